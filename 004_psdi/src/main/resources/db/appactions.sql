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
-- meter groups: an asset's group (GROUPNAME) gives it the group's meters; two meters of a group with one sequence number are a warning on save
alter table asset add column groupname varchar(10);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) values ('ASSET', 'GROUPNAME', 40, 'UPPER', 10, 'ASSET', 'GROUPNAME');
create table meteringroup (meteringroupid integer primary key, groupname varchar(10), metername varchar(10), sequence integer);
insert into maxobject (objectname, classname, entityname) values ('METERINGROUP', 'psdi.mbo.GenericMboSet', 'METERINGROUP');
insert into maxtable (tablename, uniquecolumnname) values ('METERINGROUP', 'METERINGROUPID');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) values
 ('METERINGROUP', 'METERINGROUPID', 1, 'INTEGER', 12, 'METERINGROUP', 'METERINGROUPID'), ('METERINGROUP', 'GROUPNAME', 2, 'UPPER', 10, 'METERINGROUP', 'GROUPNAME'),
 ('METERINGROUP', 'METERNAME', 3, 'UPPER', 10, 'METERINGROUP', 'METERNAME'), ('METERINGROUP', 'SEQUENCE', 4, 'INTEGER', 12, 'METERINGROUP', 'SEQUENCE');
create sequence assetmeterseq start with 100;
insert into maxsequence (tbname, name, sequencename, maxreserved) values ('ASSETMETER', 'ASSETMETERID', 'ASSETMETERSEQ', 0);
insert into meteringroup values (1, 'GENSET', 'RUNHOURS', 1), (2, 'GENSET', 'COLOR', 1);
insert into maxmessages (msggroup, msgkey, msgid, value) values ('meter', 'dupseqnum', 'BMXAA3206W', 'Meters {1} and {2} of meter group {0} have the same sequence number {3}.'),
 ('meter', 'dupseqnumResolution', 'BMXAA3207I', 'Give each meter of the group its own sequence number, then apply the group again.');
