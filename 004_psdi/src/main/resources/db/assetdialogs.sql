-- The Assets application's Move/Modify Assets dialog: an asset with a specification to take the dialog's user, custodian and specification defaults
insert into asset (assetuid, assetnum, description, siteid, orgid, location, status) values (20, 'COMP500', 'Air compressor', 'BEDFORD', 'EAGLENA', 'BR100', 'OPERATING');
insert into assetspec (assetspecid, assetnum, siteid, orgid, assetattrid, classstructureid, numvalue) values (20, 'COMP500', 'BEDFORD', 'EAGLENA', 'PRESSURE', '1001', 6);
-- receiving: the rotating assets to enter for a PO's receipts (ASSETINPUT, no table) and the assets that an applied item assembly structure puts under each
insert into maxobject (objectname, classname, servicename, persistent) values ('ASSETINPUT', 'psdi.app.inventory.virtual.AssetInputSet', 'ASSET', 0);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, autokeyname, persistent) values ('ASSETINPUT', 'ASSETNUM', 1, 'UPPER', 30, 'ASSETNUM', 0),
 ('ASSETINPUT', 'ITEMNUM', 2, 'UPPER', 30, null, 0), ('ASSETINPUT', 'ITEMSETID', 3, 'UPPER', 8, null, 0), ('ASSETINPUT', 'SITEID', 4, 'UPPER', 8, null, 0),
 ('ASSETINPUT', 'ORGID', 5, 'UPPER', 8, null, 0), ('ASSETINPUT', 'LOCATION', 6, 'UPPER', 12, null, 0), ('ASSETINPUT', 'PARENT', 7, 'UPPER', 30, null, 0),
 ('ASSETINPUT', 'MATRECTRANSID', 8, 'INTEGER', 12, null, 0), ('ASSETINPUT', 'IASAPPLIED', 9, 'YORN', 1, null, 0);
insert into autokey (autokeyid, autokeyname, prefix, seed, orglevel) values (7, 'ASSETNUM', null, 5001, 0);
insert into maxrelationship values ('ASSETINPUT', 'PO', 'ASSETINPUT', 'ponum = :ponum and siteid = :siteid', 'MULTIPLE'),
 ('ROTATEASSET', 'ASSETINPUT', 'ASSETINPUT', 'parent = :assetnum', 'MULTIPLE');
-- a compressor received on PO P2001; its structure holds a motor and two filters (the items, RCOMP and CMOTOR rotating, are added by the test: ITEM starts empty)
insert into itemstruct values (20, 'RCOMP', 'RCOMP', 'SET1', 1), (21, 'RCOMP', 'CMOTOR', 'SET1', 1), (22, 'RCOMP', 'CFILTER', 'SET1', 2);
insert into po (poid, ponum, siteid, orgid, status, description) values (920, 'P2001', 'BEDFORD', 'EAGLENA', 'APPR', 'Compressors');
insert into poline (polineid, ponum, polinenum, siteid, orgid, itemnum, linetype, orderqty, unitcost) values (920, 'P2001', 1, 'BEDFORD', 'EAGLENA', 'RCOMP', 'ITEM', 1, 900);
insert into matrectrans (matrectransid, ponum, polinenum, siteid, positeid, orgid, itemnum, itemsetid, receiptquantity, quantity, tostoreloc, status) values
 (920, 'P2001', 1, 'BEDFORD', 'BEDFORD', 'EAGLENA', 'RCOMP', 'SET1', 1, 1, 'CENTRAL', 'COMP');
