-- The web client's application beans: the messages of the checks their actions make.
insert into maxmessages values ('item', 'kitNoComponents', 'BMXAA3001E', 'Kit {0} has no components and cannot be added to a storeroom.'),
 ('item', 'kitInStore', 'BMXAA3002E', 'Kit {0} is stocked in a storeroom; its structure cannot be changed.');
insert into maxapps (app, description, restrictions) values ('LOCATION', 'Locations', 'SITE');
insert into applicationauth (groupname, app, optionname) values ('EVERYONE', 'LOCATION', 'READ'), ('EVERYONE', 'LOCATION', 'SAVE');
-- integration controls: the controls of external systems as objects, their types, and the application that adds them
alter table maxifacecontrol add column if not exists maxifacecontrolid integer;
create sequence maxifacecontrolseq start with 100;
insert into maxobject (objectname, classname, entityname) values ('MAXIFACECONTROL', 'psdi.iface.app.control.MaxIfaceControlSet', 'MAXIFACECONTROL');
insert into maxtable (tablename, uniquecolumnname) values ('MAXIFACECONTROL', 'MAXIFACECONTROLID');
insert into maxsequence (tbname, name, sequencename, maxreserved) values ('MAXIFACECONTROL', 'MAXIFACECONTROLID', 'MAXIFACECONTROLSEQ', 0);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname, domainid) values
 ('MAXIFACECONTROL', 'MAXIFACECONTROLID', 1, 'INTEGER', 12, 'MAXIFACECONTROL', 'MAXIFACECONTROLID', null),
 ('MAXIFACECONTROL', 'EXTSYSNAME', 2, 'UPPER', 20, 'MAXIFACECONTROL', 'EXTSYSNAME', null),
 ('MAXIFACECONTROL', 'IFACECONTROL', 3, 'UPPER', 30, 'MAXIFACECONTROL', 'IFACECONTROL', null),
 ('MAXIFACECONTROL', 'CONTROLTYPE', 4, 'UPPER', 20, 'MAXIFACECONTROL', 'CONTROLTYPE', 'CONTROLTYPE'),
 ('MAXIFACECONTROL', 'VALUE', 5, 'ALN', 256, 'MAXIFACECONTROL', 'VALUE', null);
insert into maxdomain (domainid, domaintype, maxtype, length) values ('CONTROLTYPE', 'SYNONYM', 'UPPER', 20);
insert into synonymdomain (domainid, maxvalue, value, defaults) values ('CONTROLTYPE', 'VALUE', 'VALUE', 1), ('CONTROLTYPE', 'BOOLEAN', 'BOOLEAN', 1),
 ('CONTROLTYPE', 'LIST', 'LIST', 1), ('CONTROLTYPE', 'CROSSREFERENCE', 'CROSSREFERENCE', 1);
insert into maxapps (app, description, restrictions) values ('IFACECTRL', 'Integration Controls', 'SYSTEM');
insert into applicationauth (groupname, app, optionname) values ('EVERYONE', 'IFACECTRL', 'READ'), ('EVERYONE', 'IFACECTRL', 'SAVE'), ('EVERYONE', 'IFACECTRL', 'INSERT');
-- receiving: everyone reads, administrators receive and select ordered items
insert into maxapps (app, description, restrictions) values ('RECEIPTS', 'Receiving', 'SITE');
insert into applicationauth (groupname, app, optionname) values ('EVERYONE', 'RECEIPTS', 'READ'), ('ADMINS', 'RECEIPTS', 'READ'),
 ('ADMINS', 'RECEIPTS', 'SAVE'), ('ADMINS', 'RECEIPTS', 'SELORDITEM');
-- the Move/Modify Assets dialog moves the asset that the application shows
insert into maxrelationship values ('MOVEASSETS', 'ASSET', 'ASSET', 'assetnum = :assetnum and siteid = :siteid', 'MULTIPLE');
-- the Apply Item Assembly Structure dialog lists the structure of the asset's rotating item
update maxobject set classname = 'psdi.app.item.ItemStructSet' where objectname = 'ITEMSTRUCT';
insert into itemstruct values (3, 'RPUMP', 'RPUMP', 'SET1', 1), (4, 'RPUMP', 'IMPELLER', 'SET1', 1);
