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
-- actual CIs: the Actual CIs application promotes one into an authorized CI of the class that its CI template gives
create table actci (actciid integer primary key, actcinum varchar(30), actciname varchar(100), classstructureid varchar(20));
create table actcispec (actcispecid integer primary key, actcinum varchar(30), assetattrid varchar(20), alnvalue varchar(254));
create table classstructure (classstructureid varchar(20) primary key, classificationid varchar(20), parent varchar(20), description varchar(100), classstructureuid integer);
create table citemplate (citemplateid integer primary key, actciclassid varchar(20), topactciclassid varchar(20), ciclassid varchar(20));
insert into maxobject (objectname, classname, entityname, servicename) values ('ACTCI', 'psdi.app.actualci.ActCISet', 'ACTCI', 'CI'),
 ('ACTCISPEC', 'psdi.mbo.GenericMboSet', 'ACTCISPEC', 'CI'), ('CLASSSTRUCTURE', 'psdi.app.assetcatalog.ClassStructureSet', 'CLASSSTRUCTURE', 'CI'),
 ('CITEMPLATE', 'psdi.mbo.GenericMboSet', 'CITEMPLATE', 'CI');
insert into maxtable (tablename, uniquecolumnname) select objectname, objectname || 'ID' from maxobject where objectname in ('ACTCI', 'ACTCISPEC', 'CLASSSTRUCTURE', 'CITEMPLATE');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname)
 select c.table_name, c.column_name, c.ordinal_position, case c.data_type when 'INTEGER' then 'INTEGER' else 'ALN' end, coalesce(c.character_maximum_length, 16),
 c.table_name, c.column_name from information_schema.columns c, maxobject o where c.table_schema = current_schema and c.table_name = o.objectname and o.objectname in ('ACTCI', 'ACTCISPEC', 'CLASSSTRUCTURE', 'CITEMPLATE');
insert into maxobject (objectname, classname, servicename, persistent) values ('PROMOTEACTCI', 'psdi.app.actualci.virtual.PromoteActCISet', 'CI', 0);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, persistent) values ('PROMOTEACTCI', 'CICLASSID', 1, 'ALN', 20, 0),
 ('PROMOTEACTCI', 'COPYATTRIBUTES', 2, 'YORN', 1, 0);
insert into maxrelationship values ('CICLASSID', 'PROMOTEACTCI', 'CLASSSTRUCTURE', 'classstructureid = :ciclassid', 'SINGLE'),
 ('ACTCISPEC', 'ACTCI', 'ACTCISPEC', 'actcinum = :actcinum', 'MULTIPLE');
-- the class chosen must be a class (its relationship CICLASSID); so must the location of the Move/Modify Assets dialog, of the site chosen there
update maxattribute set classname = 'psdi.mbo.MAXTableDomain' where objectname = 'PROMOTEACTCI' and attributename = 'CICLASSID';
insert into maxrelationship values ('DFLTNEWLOCATION', 'ASSETMOVEDFLT', 'LOCATIONS', 'location = :dfltnewlocation and siteid = :dfltnewsite', 'SINGLE');
update maxattribute set classname = 'psdi.mbo.MAXTableDomain' where objectname = 'ASSETMOVEDFLT' and attributename = 'DFLTNEWLOCATION';
insert into maxmessages values ('system', 'notvalid', 'BMXAA4191E', '{0} is not a valid value: no {1} record holds it.');
insert into maxmessages values ('actualci', 'notemplate', 'BMXAA3101E', 'No CI template promotes the class {0}.'),
 ('actualci', 'noactciusewith', 'BMXAA3102E', 'The class {0} is used with actual CIs, so it cannot be the class of an authorized CI.');
insert into maxapps (app, description, restrictions) values ('ACTCI', 'Actual CIs', 'SYSTEM');
insert into applicationauth (groupname, app, optionname) values ('EVERYONE', 'ACTCI', 'READ');
insert into classstructure values ('SERVER', 'SERVER', null, 'Servers', 1), ('LINUXSRV', 'LINUXSRV', 'SERVER', 'Linux servers', 2);
update maxtable set uniquecolumnname = 'CLASSSTRUCTUREUID' where tablename = 'CLASSSTRUCTURE';
insert into actci values (1, 'DISC-SRV9', 'Discovered server 9', 'LINUXSRV');
insert into actcispec values (1, 'DISC-SRV9', 'OS', 'LINUX');
insert into citemplate values (1, 'LINUXSRV', 'LINUXSRV', 'SERVER');
insert into classusewith values (2, 'LINUXSRV', 'ACTCI', 0);
-- the Assets application's downtime report: the asset's stops and starts with the hours it was down
create table assetstatus (assetstatusid integer primary key, assetnum varchar(30), siteid varchar(8), orgid varchar(8), isrunning smallint default 1,
 changedate timestamp, code varchar(8), downtime double precision);
create sequence assetstatusseq start with 1;
insert into maxobject (objectname, classname, entityname, servicename) values ('ASSETSTATUS', 'psdi.mbo.GenericMboSet', 'ASSETSTATUS', 'ASSET');
insert into maxtable (tablename, uniquecolumnname) values ('ASSETSTATUS', 'ASSETSTATUSID');
insert into maxsequence (tbname, name, sequencename, maxreserved) values ('ASSETSTATUS', 'ASSETSTATUSID', 'ASSETSTATUSSEQ', 0);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, entityname, columnname) values
 ('ASSETSTATUS', 'ASSETSTATUSID', 1, 'INTEGER', 12, 0, 'ASSETSTATUS', 'ASSETSTATUSID'), ('ASSETSTATUS', 'ASSETNUM', 2, 'UPPER', 30, 0, 'ASSETSTATUS', 'ASSETNUM'),
 ('ASSETSTATUS', 'SITEID', 3, 'UPPER', 8, 0, 'ASSETSTATUS', 'SITEID'), ('ASSETSTATUS', 'ORGID', 4, 'UPPER', 8, 0, 'ASSETSTATUS', 'ORGID'),
 ('ASSETSTATUS', 'ISRUNNING', 5, 'YORN', 1, 0, 'ASSETSTATUS', 'ISRUNNING'), ('ASSETSTATUS', 'CHANGEDATE', 6, 'DATETIME', 10, 0, 'ASSETSTATUS', 'CHANGEDATE'),
 ('ASSETSTATUS', 'CODE', 7, 'UPPER', 8, 0, 'ASSETSTATUS', 'CODE'), ('ASSETSTATUS', 'DOWNTIME', 8, 'DECIMAL', 10, 2, 'ASSETSTATUS', 'DOWNTIME');
insert into maxobject (objectname, classname, servicename, persistent) values ('DOWNTIMEREPORT', 'psdi.app.asset.virtual.DowntimeReportSet', 'ASSET', 0);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, persistent) values ('DOWNTIMEREPORT', 'STARTDATE', 1, 'DATETIME', 10, 0),
 ('DOWNTIMEREPORT', 'ENDDATE', 2, 'DATETIME', 10, 0), ('DOWNTIMEREPORT', 'CODE', 3, 'UPPER', 8, 0);
update maxattribute set required = 1 where objectname = 'DOWNTIMEREPORT' and attributename in ('STARTDATE', 'ENDDATE');
insert into maxrelationship values ('ASSETSTATUS', 'ASSET', 'ASSETSTATUS', 'assetnum = :assetnum and siteid = :siteid', 'MULTIPLE'),
 ('DOWNTIMEREPORT', 'ASSET', 'DOWNTIMEREPORT', '1 = 1', 'MULTIPLE');
-- the Item Master application: items have a status and a type; its list leaves obsolete items out
alter table item add column if not exists status varchar(12) default 'ACTIVE'; alter table item add column if not exists itemtype varchar(12) default 'ITEM';
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname, domainid) values
 ('ITEM', 'STATUS', 41, 'UPPER', 12, 'ITEM', 'STATUS', 'ITEMSTATUS'), ('ITEM', 'ITEMTYPE', 42, 'UPPER', 12, 'ITEM', 'ITEMTYPE', 'ITEMTYPE');
merge into synonymdomain (domainid, maxvalue, value, defaults) key (domainid, value) values ('ITEMSTATUS', 'ACTIVE', 'ACTIVE', 1),
 ('ITEMSTATUS', 'PLANNING', 'PLANNING', 1), ('ITEMSTATUS', 'OBSOLETE', 'OBSOLETE', 1), ('ITEMTYPE', 'ITEM', 'ITEM', 1), ('ITEMTYPE', 'TOOL', 'TOOL', 1);
insert into maxapps (app, description, restrictions) values ('ITEM', 'Item Master', 'ITEMSET');
insert into applicationauth (groupname, app, optionname) values ('EVERYONE', 'ITEM', 'READ'), ('EVERYONE', 'ITEM', 'ADDITEMS');
-- start center templates: a template's portlet layouts; a layout deleted from a template takes its portlet labels along
create table scconfig (scconfigid integer primary key, description varchar(100), sctemplate smallint default 0);
create table layout (layoutid integer primary key, scconfigid integer, portletid varchar(18), layoutcolumn varchar(10), rownumber integer);
create table portletlabel (portletlabelid integer primary key, layoutid integer, label varchar(100));
insert into maxobject (objectname, classname, entityname, servicename) values ('SCCONFIG', 'psdi.app.scconfig.SCConfigSet', 'SCCONFIG', 'CI'),
 ('LAYOUT', 'psdi.app.scconfig.LayoutSet', 'LAYOUT', 'CI'), ('PORTLETLABEL', 'psdi.mbo.GenericMboSet', 'PORTLETLABEL', 'CI');
insert into maxtable (tablename, uniquecolumnname) values ('SCCONFIG', 'SCCONFIGID'), ('LAYOUT', 'LAYOUTID'), ('PORTLETLABEL', 'PORTLETLABELID');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname)
 select c.table_name, c.column_name, c.ordinal_position, case c.data_type when 'INTEGER' then 'INTEGER' when 'SMALLINT' then 'YORN' else 'ALN' end,
 coalesce(c.character_maximum_length, 12), c.table_name, c.column_name from information_schema.columns c
 where c.table_schema = current_schema and c.table_name in ('SCCONFIG', 'LAYOUT', 'PORTLETLABEL');
insert into maxrelationship values ('LAYOUT', 'SCCONFIG', 'LAYOUT', 'scconfigid = :scconfigid', 'MULTIPLE'),
 ('PORTLETLABELS', 'LAYOUT', 'PORTLETLABEL', 'layoutid = :layoutid', 'MULTIPLE');
insert into maxapps (app, description, restrictions) values ('SCTEMPLATE', 'Start Center Templates', 'SYSTEM');
insert into applicationauth (groupname, app, optionname) values ('EVERYONE', 'SCTEMPLATE', 'READ'), ('EVERYONE', 'SCTEMPLATE', 'SAVE');
insert into scconfig values (1, 'Maintenance planners', 1);
insert into layout values (1, 1, 'BBOARD', 'RIGHT', 1), (2, 1, 'INBOX', 'LEFT', 2), (3, 1, 'FAVORITES', 'LEFT', 1);
insert into portletlabel values (1, 2, 'My assignments');
-- search by attributes: the classification service turns the entered attribute values into a where clause on the object's key
insert into maxservice values ('ASSETCATALOG', 'psdi.app.assetcatalog.AssetCatalogService', 1, 19);
insert into maxobject (objectname, classname, servicename, persistent) values ('SEARCHATTRIBUTE', 'psdi.mbo.GenericMboSet', 'ASSETCATALOG', 0);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, persistent) values ('SEARCHATTRIBUTE', 'ASSETATTRID', 1, 'UPPER', 20, 0, 0),
 ('SEARCHATTRIBUTE', 'ALNVALUE', 2, 'ALN', 254, 0, 0), ('SEARCHATTRIBUTE', 'NUMVALUE', 3, 'DECIMAL', 10, 2, 0);
update maxattribute set primarykeycolseq = 1 where objectname = 'LOCATIONS' and attributename = 'LOCATION';
update maxattribute set primarykeycolseq = 2 where objectname = 'LOCATIONS' and attributename = 'SITEID';
