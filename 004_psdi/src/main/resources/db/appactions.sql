-- The Assets and Item Master applications' toolbar actions: the asset's meters, work orders and PMs that their checks and dialogs read,
-- an asset moved to another site, the rights to delete assets, the actions' messages and the relationships of their dialogs.
insert into asset (assetuid, assetnum, description, siteid, orgid, location, status, ytdcost, totalcost, moved) values
 (40, 'GEN500', 'Standby generator', 'BEDFORD', 'EAGLENA', 'BR100', 'OPERATING', 1200, 5400, 0),
 (41, 'COMP600', 'Compressor moved to Nashua', 'BEDFORD', 'EAGLENA', 'BR100', 'OPERATING', 0, 0, 1),
 (42, 'SCRAP800', 'Scrapped heater', 'BEDFORD', 'EAGLENA', 'BR100', 'DECOMMISSIONED', 0, 0, 0);
insert into assetmeter (assetmeterid, assetnum, metername, siteid, previousreading, lastreadingdate) values
 (40, 'GEN500', 'RUNHOURS', 'BEDFORD', 120, timestamp '2026-11-30 08:00:00');
insert into workorder (workorderid, wonum, siteid, orgid, description, status, assetnum) values (40, '1040', 'BEDFORD', 'EAGLENA', 'Load test', 'WAPPR', 'GEN500');
insert into pm (pmuid, pmnum, siteid, orgid, description, status, frequency, frequnit, assetnum) values
 (40, 'PM640', 'BEDFORD', 'EAGLENA', 'Generator run', 'DRAFT', 1, 'MONTHS', 'GEN500');
insert into maxrelationship values ('ASSETMETER', 'ASSET', 'ASSETMETER', 'assetnum = :assetnum and siteid = :siteid', 'MULTIPLE'),
 ('ASSETWO', 'ASSET', 'WORKORDER', 'assetnum = :assetnum and siteid = :siteid', 'MULTIPLE'),
 ('ASSETPM', 'ASSET', 'PM', 'assetnum = :assetnum and siteid = :siteid', 'MULTIPLE'),
 ('ITEMSTRUCT', 'ITEM', 'ITEMSTRUCT', 'itemid = :itemnum and itemsetid = :itemsetid', 'MULTIPLE'),
 ('INVENTORY', 'ITEM', 'INVENTORY', 'itemnum = :itemnum and itemsetid = :itemsetid', 'MULTIPLE'),
 ('ITEMORGINFO', 'ITEM', 'ITEMORGINFO', 'itemnum = :itemnum and itemsetid = :itemsetid', 'MULTIPLE');
insert into applicationauth (groupname, app, optionname) values ('ADMINS', 'ASSET', 'DELETE'), ('ADMINS', 'ASSET', 'SAVE');
insert into maxmessages (msggroup, msgkey, msgid, value) values ('asset', 'noMeters', 'BMXAA3201E', 'Asset {0} has no meters.'),
 ('asset', 'noReadings', 'BMXAA3202E', 'No readings were entered on the meters of asset {0}.'),
 ('inventory', 'savecontinue', 'BMXAA3203E', 'Save the item before you continue.'),
 ('jspmessages', 'closestatus', 'BMXAA3204E', 'The status of an obsolete item cannot be changed.');
