-- Assets, locations, inventory and purchasing: tables, dictionary rows and the rows the jobs run on.
create table if not exists maxuser (maxuserid integer, userid varchar(30) primary key);
alter table maxuser add column if not exists defsite varchar(8);
merge into maxuser (maxuserid, userid, defsite) key (userid) values (101, 'WILSON', 'BEDFORD');
create table locauth (groupname varchar(30), location varchar(12), siteid varchar(8));

create table locations (locationsid integer primary key, location varchar(12), description varchar(100), siteid varchar(8), orgid varchar(8),
 type varchar(16), disabled smallint default 0, isdefault smallint default 0, toolcontrolacc varchar(20), classstructureid varchar(20));
create table locsystem (locsystemid integer primary key, systemid varchar(8), description varchar(100), siteid varchar(8), orgid varchar(8),
 primarysystem smallint default 0, network smallint default 0);
create table lochierarchy (lochierarchyid integer primary key, location varchar(12), parent varchar(12), systemid varchar(8), siteid varchar(8), orgid varchar(8), children smallint default 0);
create table locancestor (locancestorid integer primary key, location varchar(12), ancestor varchar(12), systemid varchar(8), siteid varchar(8), orgid varchar(8));
create table locationspec (locationspecid integer primary key, location varchar(12), siteid varchar(8), orgid varchar(8), assetattrid varchar(20),
 classstructureid varchar(20), alnvalue varchar(254), numvalue double precision);
create table if not exists item (itemnum varchar(30), itemsetid varchar(8), description varchar(100));
alter table item add column if not exists itemid integer; alter table item add column if not exists orderunit varchar(16);
alter table item add column if not exists issueunit varchar(16); alter table item add column if not exists iskit smallint default 0;
alter table item add column if not exists conditionenabled smallint default 0; alter table item add column if not exists rotating smallint default 0;
create table if not exists itemorginfo (itemorginfoid integer, itemnum varchar(30), itemsetid varchar(8), orgid varchar(8), status varchar(12));
create table itemstruct (itemstructid integer primary key, itemid varchar(30), itemnum varchar(30), itemsetid varchar(8), quantity double precision);
create table itemcondition (itemconditionid integer primary key, itemnum varchar(30), itemsetid varchar(8), conditioncode varchar(30), condrate integer);
create table inventory (inventoryid integer primary key, itemnum varchar(30), itemsetid varchar(8), location varchar(12), siteid varchar(8), orgid varchar(8),
 status varchar(16), category varchar(16) default 'STK', orderunit varchar(16), issueunit varchar(16), minlevel double precision default 0,
 maxlevel double precision default 0, orderqty double precision default 0, vendor varchar(12), deliverytime integer default 0, controlacc varchar(20),
 glaccount varchar(20), shrinkageacc varchar(20), conditioncode varchar(30), condrate integer);
create sequence locationsseq start with 100; create sequence locsystemseq start with 100; create sequence lochierarchyseq start with 100;
create sequence locancestorseq start with 100; create sequence locationspecseq start with 100; create sequence itemseq start with 100;
create sequence if not exists itemorginfoseq; create sequence itemstructseq start with 100; create sequence itemconditionseq start with 100;
create sequence inventoryseq start with 100;

-- the dictionary: one object per table, its attributes from the table's columns (smallint columns are yes/no)
insert into maxobject (objectname, classname, entityname, servicename, siteorgtype) values
 ('LOCATIONS', 'psdi.app.location.LocationSet', 'LOCATIONS', 'LOCATION', 'SITE'), ('LOCSYSTEM', 'psdi.app.location.LocSystemSet', 'LOCSYSTEM', 'LOCATION', 'SITE'),
 ('LOCHIERARCHY', 'psdi.app.location.LocHierarchySet', 'LOCHIERARCHY', 'LOCATION', 'SITE'), ('LOCANCESTOR', 'psdi.app.location.LocAncestorSet', 'LOCANCESTOR', 'LOCATION', 'SITE'),
 ('LOCATIONSPEC', 'psdi.app.location.LocationSpecSet', 'LOCATIONSPEC', 'LOCATION', 'SITE'), ('ITEM', 'psdi.app.item.ItemSet', 'ITEM', 'ITEM', 'ITEMSET'),
 ('ITEMORGINFO', 'psdi.app.item.ItemOrgInfoSet', 'ITEMORGINFO', 'ITEM', 'ORG'), ('ITEMSTRUCT', 'psdi.mbo.GenericMboSet', 'ITEMSTRUCT', 'ITEM', 'ITEMSET'),
 ('ITEMCONDITION', 'psdi.mbo.GenericMboSet', 'ITEMCONDITION', 'ITEM', 'ITEMSET'), ('INVENTORY', 'psdi.app.inventory.InventorySet', 'INVENTORY', 'INVENTORY', 'SITE');
insert into maxtable (tablename, uniquecolumnname) select objectname, objectname || 'ID' from maxobject where servicename in ('LOCATION', 'ITEM', 'INVENTORY');
insert into maxsequence select objectname, objectname || 'ID', objectname || 'SEQ', 0 from maxobject where servicename in ('LOCATION', 'ITEM', 'INVENTORY');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, entityname, columnname)
 select c.table_name, c.column_name, c.ordinal_position, case c.data_type when 'SMALLINT' then 'YORN' when 'INTEGER' then 'INTEGER' when 'BIGINT' then 'INTEGER'
 when 'DOUBLE PRECISION' then 'DECIMAL' when 'TIMESTAMP' then 'DATETIME' else 'ALN' end, coalesce(c.character_maximum_length, 16),
 case c.data_type when 'DOUBLE PRECISION' then 2 else 0 end, c.table_name, c.column_name
 from information_schema.columns c, maxobject o where c.table_schema = current_schema and c.table_name = o.objectname and o.servicename in ('LOCATION', 'ITEM', 'INVENTORY');
-- attributes of no column
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, persistent) values ('LOCATIONS', 'SYSTEMID', 90, 'ALN', 8, 0),
 ('LOCATIONS', 'PARENT', 91, 'ALN', 12, 0), ('LOCATIONS', 'ADDTOSTORELOC', 92, 'ALN', 12, 0), ('LOCATIONS', 'ADDTOSTORESITEID', 93, 'ALN', 8, 0),
 ('ITEM', 'KITCOMPONENTTOADDTOSTORE', 90, 'YORN', 1, 0);
update maxattribute set classname = 'psdi.app.location.FldLocSystemNetwork' where objectname = 'LOCSYSTEM' and attributename = 'NETWORK';
update maxattribute set classname = 'psdi.app.location.FldLocSystemPrimarySystem' where objectname = 'LOCSYSTEM' and attributename = 'PRIMARYSYSTEM';
update maxattribute set primarykeycolseq = case attributename when 'SYSTEMID' then 1 else 2 end where objectname = 'LOCSYSTEM' and attributename in ('SYSTEMID', 'SITEID');
update maxattribute set classname = 'psdi.app.location.FldLocationParent' where objectname = 'LOCATIONS' and attributename = 'PARENT';
insert into maxrelationship values ('LOCHIERARCHY', 'LOCSYSTEM', 'LOCHIERARCHY', 'systemid = :systemid and siteid = :siteid', 'MULTIPLE'),
 ('LOCHIERARCHY', 'LOCATIONS', 'LOCHIERARCHY', 'location = :location and siteid = :siteid', 'MULTIPLE'),
 ('LOCSYSTEM', 'LOCHIERARCHY', 'LOCSYSTEM', 'systemid = :systemid and siteid = :siteid', 'SINGLE'),
 ('INSYSTEM', 'LOCHIERARCHY', 'LOCHIERARCHY', 'location = :location and systemid = :systemid and siteid = :siteid', 'MULTIPLE'),
 ('LOCANCESTOR', 'LOCHIERARCHY', 'LOCANCESTOR', 'location = :location and systemid = :systemid and siteid = :siteid', 'MULTIPLE'),
 ('INSYSTEM_PARENT', 'LOCATIONS', 'LOCHIERARCHY', 'location = :parent and systemid = :systemid and siteid = :siteid', 'MULTIPLE'),
 ('LOCATIONSPEC', 'LOCATIONS', 'LOCATIONSPEC', 'location = :location and siteid = :siteid', 'MULTIPLE'),
 ('NEW_INVENTORY', 'LOCATIONS', 'INVENTORY', 'location = :location and siteid = :siteid and 1 = 0', 'MULTIPLE'),
 ('ITEMORGINFO', 'INVENTORY', 'ITEMORGINFO', 'itemnum = :itemnum and itemsetid = :itemsetid and orgid = :orgid', 'SINGLE');
insert into maxservice values ('LOCATION', 'psdi.app.location.LocationService', 1, 10), ('SITE', 'psdi.app.site.SiteService', 1, 11),
 ('ITEM', 'psdi.server.AppService', 1, 12), ('INVENTORY', 'psdi.app.inventory.InventoryService', 1, 13), ('CI', 'psdi.server.AppService', 1, 14);
-- unit conversions (the INVENTORY service's getConversionFactor): an item's own (ITEMNUM, ITEMSETID) before the general one (no item)
create table conversion (conversionid integer primary key, frommeasureunit varchar(16), tomeasureunit varchar(16), conversion double precision,
 itemnum varchar(30), itemsetid varchar(8));
create sequence conversionseq start with 100;
insert into maxobject (objectname, classname, entityname, servicename) values ('CONVERSION', 'psdi.mbo.GenericMboSet', 'CONVERSION', 'INVENTORY');
insert into maxtable (tablename, uniquecolumnname) values ('CONVERSION', 'CONVERSIONID');
insert into maxsequence values ('CONVERSION', 'CONVERSIONID', 'CONVERSIONSEQ', 0);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, entityname, columnname) values
 ('CONVERSION', 'CONVERSIONID', 1, 'INTEGER', 12, 0, 'CONVERSION', 'CONVERSIONID'), ('CONVERSION', 'FROMMEASUREUNIT', 2, 'ALN', 16, 0, 'CONVERSION', 'FROMMEASUREUNIT'),
 ('CONVERSION', 'TOMEASUREUNIT', 3, 'ALN', 16, 0, 'CONVERSION', 'TOMEASUREUNIT'), ('CONVERSION', 'CONVERSION', 4, 'DECIMAL', 15, 7, 'CONVERSION', 'CONVERSION'),
 ('CONVERSION', 'ITEMNUM', 5, 'ALN', 30, 0, 'CONVERSION', 'ITEMNUM'), ('CONVERSION', 'ITEMSETID', 6, 'ALN', 8, 0, 'CONVERSION', 'ITEMSETID');
insert into maxmessages values ('inventory', 'negativeBalance', 'BMXAA5101E', 'The balance of item {0} in storeroom {1} is {2}, less than the quantity to use.');
insert into synonymdomain (domainid, maxvalue, value, defaults) values ('SITEORGTYPE', 'ITEMSET', 'ITEMSET', 1), ('LOCTYPE', 'STOREROOM', 'STOREROOM', 1), ('LOCTYPE', 'OPERATING', 'OPERATING', 1),
 ('LOCTYPE', 'COURIER', 'COURIER', 1), ('LOCTYPE', 'LABOR', 'LABOR', 1), ('LOCTYPE', 'HOLDING', 'HOLDING', 1), ('LOCTYPE', 'VENDOR', 'VENDOR', 1),
 ('LOCTYPE', 'REPAIR', 'REPAIR', 1);
insert into maxmessages values ('locations', 'notprimary', 'BMXAA2611E', 'The primary system cannot be a network.'),
 ('locations', 'notnetwork', 'BMXAA2612E', 'A network cannot be the primary system.'),
 ('locations', 'needoneprimarysystem', 'BMXAA2613E', 'Each site must have one and only one primary system.'),
 ('locations', 'deletelocsystem', 'BMXAA2614E', 'The system cannot be deleted while it holds a hierarchy.'),
 ('locations', 'invalidprocess', 'BMXAA2615E', 'The primary system cannot be made a network.'),
 ('locations', 'addlocation', 'BMXAA2616E', 'An ancestor can only be added under a location hierarchy.'),
 ('locations', 'LocHierarchyNoAdd', 'BMXAA2617E', 'A hierarchy row can only be added under a location, a hierarchy row or a system.'),
 ('locations', 'mayMakeNetworkMultiParents', 'BMXAA2618E', 'A location can have only one parent in system {0}; make the system a network first.'),
 ('locations', 'locationIsNotInSystem', 'BMXAA2619E', 'Location {0} is not in system {1}.'),
 ('locations', 'invalidlocation', 'BMXAA2620E', 'Location {0} does not exist in this site.'),
 ('locations', 'noDefaultStoreroom', 'BMXAA2621E', 'There is no default storeroom.'),
 ('locations', 'noAddItemsToStore', 'BMXAA2622E', 'There are no storerooms to add items to.'),
 ('locations', 'inventoryNotCreated', 'BMXAA2623W', 'Items {0} are already in storeroom {1}; no inventory was created for them.'),
 ('item', 'CouldNotAddItems', 'BMXAA2624E', 'The {0} {1} could not be added to the storeroom.');

-- site BEDFORD: the primary system with three levels, a network, an empty system, two storerooms; NASHUA: its primary system and a storeroom
insert into locations (locationsid, location, description, siteid, orgid, type, isdefault, classstructureid) values
 (1, 'BR100', 'Boiler room', 'BEDFORD', 'EAGLENA', 'OPERATING', 0, null), (2, 'BR200', 'Boiler', 'BEDFORD', 'EAGLENA', 'OPERATING', 0, '1001'),
 (3, 'BR210', 'Burner', 'BEDFORD', 'EAGLENA', 'OPERATING', 0, '1001'), (4, 'CENTRAL', 'Central storeroom', 'BEDFORD', 'EAGLENA', 'STOREROOM', 1, null),
 (5, 'TOOLCRIB', 'Tool crib', 'BEDFORD', 'EAGLENA', 'STOREROOM', 0, null), (6, 'NSTORE', 'Nashua storeroom', 'NASHUA', 'EAGLENA', 'STOREROOM', 0, null);
insert into locsystem values (1, 'PRIMARY', 'Primary system', 'BEDFORD', 'EAGLENA', 1, 0), (2, 'PIPES', 'Pipe network', 'BEDFORD', 'EAGLENA', 0, 1),
 (3, 'ELECTRIC', 'Electrical system', 'BEDFORD', 'EAGLENA', 0, 0), (4, 'PRIMARY', 'Primary system', 'NASHUA', 'EAGLENA', 1, 0);
insert into lochierarchy values (1, 'BR100', null, 'PRIMARY', 'BEDFORD', 'EAGLENA', 1), (2, 'BR200', 'BR100', 'PRIMARY', 'BEDFORD', 'EAGLENA', 1),
 (3, 'BR210', 'BR200', 'PRIMARY', 'BEDFORD', 'EAGLENA', 0);
insert into locancestor values (1, 'BR100', 'BR100', 'PRIMARY', 'BEDFORD', 'EAGLENA'), (2, 'BR200', 'BR200', 'PRIMARY', 'BEDFORD', 'EAGLENA'),
 (3, 'BR200', 'BR100', 'PRIMARY', 'BEDFORD', 'EAGLENA'), (4, 'BR210', 'BR210', 'PRIMARY', 'BEDFORD', 'EAGLENA'),
 (5, 'BR210', 'BR200', 'PRIMARY', 'BEDFORD', 'EAGLENA'), (6, 'BR210', 'BR100', 'PRIMARY', 'BEDFORD', 'EAGLENA');
insert into locationspec values (1, 'BR200', 'BEDFORD', 'EAGLENA', 'VOLTAGE', '1001', '220V', null), (2, 'BR210', 'BEDFORD', 'EAGLENA', 'VOLTAGE', '1001', '110V', null),
 (3, 'BR210', 'BEDFORD', 'EAGLENA', 'OUTPUT', '1001', null, 40);

-- configuration items: specifications with their history, relations checked against the rules of their classes
create table ci (ciid integer primary key, cinum varchar(30), description varchar(100), classstructureid varchar(20));
create table cispec (cispecid integer primary key, cinum varchar(30), refobjectid integer, refobjectname varchar(30), classstructureid varchar(20),
 assetattrid varchar(20), alnvalue varchar(254), numvalue double precision, measureunitid varchar(16), tablevalue varchar(254), section varchar(20),
 displaysequence integer, changedate timestamp, changeby varchar(30));
create table cispechis (cispechisid integer primary key, cinum varchar(30), assetattrid varchar(20), alnvalue varchar(254), numvalue double precision,
 measureunitid varchar(16), tablevalue varchar(254), section varchar(20), changeby varchar(30), startdate timestamp, enddate timestamp);
create table cirelation (cirelationid integer primary key, sourceci varchar(30), targetci varchar(30), relationnum varchar(30), parentci varchar(30),
 ancestorci varchar(30), changedate timestamp, changeby varchar(30));
create table cirelationhis (cirelationhisid integer primary key, sourceci varchar(30), targetci varchar(30), relationnum varchar(30), startdate timestamp,
 enddate timestamp, changeby varchar(30));
create table relation (relationid integer primary key, relationnum varchar(30), description varchar(100));
create table relationrules (relationrulesid integer primary key, relationnum varchar(30), sourceclass varchar(20), targetclass varchar(20),
 cardinality varchar(8), containment smallint default 0, revrelationship smallint default 0);
create table classusewith (classusewithid integer primary key, classstructureid varchar(20), objectname varchar(30), toplevel smallint default 0);
create sequence ciseq start with 100; create sequence cispecseq start with 100; create sequence cispechisseq start with 100;
create sequence cirelationseq start with 100; create sequence cirelationhisseq start with 100; create sequence relationseq start with 100;
create sequence relationrulesseq start with 100; create sequence classusewithseq start with 100;
insert into maxobject (objectname, classname, entityname, servicename) values ('CI', 'psdi.app.ci.CISet', 'CI', 'CI'),
 ('CISPEC', 'psdi.app.ci.CISpecSet', 'CISPEC', 'CI'), ('CISPECHIS', 'psdi.app.ci.CISpecHisSet', 'CISPECHIS', 'CI'),
 ('CIRELATION', 'psdi.app.ci.CIRelationSet', 'CIRELATION', 'CI'), ('CIRELATIONHIS', 'psdi.app.ci.CIRelationHisSet', 'CIRELATIONHIS', 'CI'),
 ('RELATION', 'psdi.mbo.GenericMboSet', 'RELATION', 'CI'), ('RELATIONRULES', 'psdi.mbo.GenericMboSet', 'RELATIONRULES', 'CI'),
 ('CLASSUSEWITH', 'psdi.mbo.GenericMboSet', 'CLASSUSEWITH', 'CI');
insert into maxtable (tablename, uniquecolumnname) select objectname, objectname || 'ID' from maxobject where servicename = 'CI';
insert into maxsequence select objectname, objectname || 'ID', objectname || 'SEQ', 0 from maxobject where servicename = 'CI';
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, entityname, columnname)
 select c.table_name, c.column_name, c.ordinal_position, case c.data_type when 'SMALLINT' then 'YORN' when 'INTEGER' then 'INTEGER' when 'BIGINT' then 'INTEGER'
 when 'DOUBLE PRECISION' then 'DECIMAL' when 'TIMESTAMP' then 'DATETIME' else 'ALN' end, coalesce(c.character_maximum_length, 16),
 case c.data_type when 'DOUBLE PRECISION' then 2 else 0 end, c.table_name, c.column_name
 from information_schema.columns c, maxobject o where c.table_schema = current_schema and c.table_name = o.objectname and o.servicename = 'CI';
insert into maxrelationship values ('CISPEC', 'CI', 'CISPEC', 'cinum = :cinum', 'MULTIPLE'),
 ('CISPECHIS', 'CISPEC', 'CISPECHIS', 'cinum = :cinum and assetattrid = :assetattrid and enddate is null', 'MULTIPLE'),
 ('SOURCERELATIONS', 'CI', 'CIRELATION', 'sourceci = :cinum', 'MULTIPLE'), ('TARGETRELATIONS', 'CI', 'CIRELATION', 'targetci = :cinum', 'MULTIPLE'),
 ('CIRELATIONHIS', 'CIRELATION', 'CIRELATIONHIS', 'sourceci = :sourceci and targetci = :targetci and relationnum = :relationnum and enddate is null', 'MULTIPLE'),
 ('RELATION', 'CIRELATION', 'RELATION', 'relationnum = :relationnum', 'SINGLE'), ('RELATIONRULES', 'RELATION', 'RELATIONRULES', 'relationnum = :relationnum', 'MULTIPLE'),
 ('SOURCECI', 'CIRELATION', 'CI', 'cinum = :sourceci', 'SINGLE'), ('TARGETCI', 'CIRELATION', 'CI', 'cinum = :targetci', 'SINGLE'),
 ('CLASSUSEWITH', 'CI', 'CLASSUSEWITH', 'classstructureid = :classstructureid and objectname = ''CI''', 'MULTIPLE');
update maxattribute set primarykeycolseq = case attributename when 'SOURCECI' then 1 when 'TARGETCI' then 2 else 3 end
 where objectname = 'CIRELATION' and attributename in ('SOURCECI', 'TARGETCI', 'RELATIONNUM');
insert into synonymdomain (domainid, maxvalue, value, defaults) values ('CARDINALITY', '1:1', '1:1', 1), ('CARDINALITY', '1:N', '1:N', 1),
 ('CARDINALITY', 'N:1', 'N:1', 1), ('CARDINALITY', 'N:N', 'N:N', 1);
insert into maxmessages values ('ci', 'RelationRuleViolation', 'BMXAA2701E', 'No rule of relation {0} joins the classes of these CIs.'),
 ('ci', 'RelationRuleViolation1', 'BMXAA2702E', 'No rule of relation {0} joins the classes of the source and target CIs.'),
 ('ci', 'ViolationOfCardinality', 'BMXAA2703E', 'CI {0} already has relation {1}, whose cardinality is {2}.');
insert into ci values (1, 'SRV1', 'Server 1', 'SERVER'), (2, 'SRV2', 'Server 2', 'SERVER'), (3, 'APP1', 'Billing application', 'APP'), (4, 'RACK1', 'Rack 1', 'RACK'),
 (5, 'APP2', 'Payroll application', 'APP'), (6, 'SRV3', 'Server 3', 'SERVER');
insert into cirelation (cirelationid, sourceci, targetci, relationnum, changedate, changeby) values (1, 'APP2', 'SRV2', 'RUNSON', timestamp '2026-01-05 08:00:00', 'WILSON');
insert into cirelationhis values (1, 'APP2', 'SRV2', 'RUNSON', timestamp '2026-01-05 08:00:00', null, 'WILSON');
insert into cispec (cispecid, cinum, refobjectid, refobjectname, classstructureid, assetattrid, alnvalue, displaysequence) values
 (1, 'SRV1', 1, 'CI', 'SERVER', 'OS', 'LINUX', 1);
insert into cispechis (cispechisid, cinum, assetattrid, alnvalue, startdate) values (1, 'SRV1', 'OS', 'LINUX', timestamp '2026-01-05 08:00:00');
insert into relation values (1, 'RUNSON', 'Runs on'), (2, 'CONTAINS', 'Contains');
insert into relationrules values (1, 'RUNSON', 'APP', 'SERVER', 'N:1', 0, 0), (2, 'CONTAINS', 'RACK', 'SERVER', '1:N', 1, 0);
insert into classusewith values (1, 'RACK', 'CI', 1);

-- assets: moves with their transactions, users and custodians, specifications, collections; the defaults of the asset dialogs
create table asset (assetuid integer primary key, assetnum varchar(30), description varchar(100), siteid varchar(8), orgid varchar(8), location varchar(12),
 parent varchar(30), itemnum varchar(30), itemsetid varchar(8), status varchar(20), moved smallint default 0, binnum varchar(8), children smallint default 0,
 invcost double precision default 0, ytdcost double precision default 0, totalcost double precision default 0, islinear smallint default 0,
 classstructureid varchar(20), changedate timestamp, changeby varchar(30));
create unique index asset_ndx1 on asset (assetnum, siteid);
create table assetspec (assetspecid integer primary key, assetnum varchar(30), siteid varchar(8), orgid varchar(8), assetattrid varchar(20),
 classstructureid varchar(20), section varchar(20), measureunitid varchar(16), alnvalue varchar(254), numvalue double precision, tablevalue varchar(254),
 inheritedfromitem smallint default 0, itemspecvalchanged smallint default 0, displaysequence integer, mandatory smallint default 0,
 continuous smallint default 0, linearassetspecid integer default 0, changedate timestamp, changeby varchar(30));
create table assetusercust (assetusercustid integer primary key, assetnum varchar(30), siteid varchar(8), orgid varchar(8), personid varchar(30),
 isuser smallint default 0, iscustodian smallint default 0, isprimary smallint default 0);
create table assettrans (assettransid integer primary key, assetnum varchar(30), siteid varchar(8), orgid varchar(8), fromloc varchar(12), toloc varchar(12),
 fromparent varchar(30), toparent varchar(30), fromsiteid varchar(8), tositeid varchar(8), memo varchar(254), datemoved timestamp, enterby varchar(30), wonum varchar(12));
create table collectdetails (collectdetailsid integer primary key, collectionnum varchar(20), siteid varchar(8), orgid varchar(8), assetnum varchar(30),
 cinum varchar(30), location varchar(12));
create sequence assetseq start with 100; create sequence assetspecseq start with 100; create sequence assetusercustseq start with 100;
create sequence assettransseq start with 100; create sequence collectdetailsseq start with 100;
insert into maxobject (objectname, classname, entityname, servicename, siteorgtype) values ('ASSET', 'psdi.app.asset.AssetSet', 'ASSET', 'ASSET', 'SITE'),
 ('ASSETSPEC', 'psdi.app.asset.AssetSpecSet', 'ASSETSPEC', 'ASSET', 'SITE'), ('ASSETUSERCUST', 'psdi.app.asset.AssetUserCustSet', 'ASSETUSERCUST', 'ASSET', 'SITE'),
 ('ASSETTRANS', 'psdi.mbo.GenericMboSet', 'ASSETTRANS', 'ASSET', 'SITE'), ('COLLECTDETAILS', 'psdi.mbo.GenericMboSet', 'COLLECTDETAILS', 'ASSET', 'SITE');
insert into maxtable (tablename, uniquecolumnname) select objectname, objectname || 'ID' from maxobject where servicename = 'ASSET';
update maxtable set uniquecolumnname = 'ASSETUID' where tablename = 'ASSET';
insert into maxsequence select objectname, objectname || 'ID', objectname || 'SEQ', 0 from maxobject where servicename = 'ASSET';
update maxsequence set name = 'ASSETUID' where tbname = 'ASSET';
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, entityname, columnname)
 select c.table_name, c.column_name, c.ordinal_position, case c.data_type when 'SMALLINT' then 'YORN' when 'INTEGER' then 'INTEGER' when 'BIGINT' then 'INTEGER'
 when 'DOUBLE PRECISION' then 'DECIMAL' when 'TIMESTAMP' then 'DATETIME' else 'ALN' end, coalesce(c.character_maximum_length, 16),
 case c.data_type when 'DOUBLE PRECISION' then 2 else 0 end, c.table_name, c.column_name
 from information_schema.columns c, maxobject o where c.table_schema = current_schema and c.table_name = o.objectname and o.servicename = 'ASSET';
insert into maxobject (objectname, classname, servicename, persistent) values ('NPCOLLECTION', 'psdi.mbo.GenericMboSet', 'ASSET', 0),
 ('ASSETMOVEDFLT', 'psdi.app.asset.virtual.AssetMoveDfltSet', 'ASSET', 0), ('ASSETUSERCUSDFLT', 'psdi.app.asset.virtual.AssetUserCusDfltSet', 'ASSET', 0),
 ('ASSETMODIFYDFLT', 'psdi.app.asset.virtual.AssetModifyDfltSet', 'ASSET', 0);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, persistent) values ('ASSET', 'NEWSITE', 90, 'ALN', 8, 0),
 ('ASSET', 'NEWLOCATION', 91, 'ALN', 12, 0), ('ASSET', 'NEWPARENT', 92, 'ALN', 30, 0), ('ASSET', 'NEWSTATUS', 93, 'ALN', 20, 0),
 ('ASSET', 'NEWASSETNUM', 94, 'ALN', 30, 0), ('ASSET', 'NEWREPLACEASSETNUM', 95, 'ALN', 30, 0), ('ASSET', 'REPLACEASSETNUM', 96, 'ALN', 30, 0),
 ('ASSET', 'MOVEMEMO', 97, 'ALN', 254, 0), ('ASSET', 'MOVEDATE', 98, 'DATETIME', 10, 0), ('ASSET', 'MOVEDBY', 99, 'ALN', 30, 0),
 ('ASSET', 'WONUM', 100, 'ALN', 12, 0), ('ASSET', 'GLDEBITACCT', 101, 'ALN', 20, 0), ('ASSET', 'GLCREDITACCT', 102, 'ALN', 20, 0),
 ('ASSET', 'MOVEMODIFYBINNUM', 103, 'ALN', 8, 0), ('ASSET', 'MULTIID', 104, 'INTEGER', 12, 0), ('ASSET', 'HASCHILDREN', 105, 'YORN', 1, 0),
 ('NPCOLLECTION', 'COLLECTIONNUM', 1, 'ALN', 20, 0), ('ASSETMOVEDFLT', 'DFLTNEWSITE', 1, 'ALN', 8, 0), ('ASSETMOVEDFLT', 'DFLTNEWLOCATION', 2, 'ALN', 12, 0),
 ('ASSETMOVEDFLT', 'DFLTNEWPARENT', 3, 'ALN', 30, 0), ('ASSETMOVEDFLT', 'DFLTNEWBINNUM', 4, 'ALN', 8, 0),
 ('ASSETUSERCUSDFLT', 'DFLTPERSON', 1, 'ALN', 30, 0), ('ASSETUSERCUSDFLT', 'DFLTISUSER', 2, 'YORN', 1, 0), ('ASSETUSERCUSDFLT', 'DFLTISCUSTODIAN', 3, 'YORN', 1, 0),
 ('ASSETUSERCUSDFLT', 'DFLTISPRIMARY', 4, 'YORN', 1, 0), ('ASSETUSERCUSDFLT', 'CANDELETE', 5, 'YORN', 1, 0),
 ('ASSETMODIFYDFLT', 'DFLTASSETATTRID', 1, 'ALN', 20, 0), ('ASSETMODIFYDFLT', 'DFLTNUMVALUE', 2, 'DECIMAL', 10, 0), ('ASSETMODIFYDFLT', 'DFLTALNVALUE', 3, 'ALN', 254, 0);
insert into maxrelationship values ('REPLACEASSET', 'ASSET', 'ASSET', 'assetnum = :replaceassetnum and siteid = :siteid', 'SINGLE'),
 ('NEWPARENT', 'ASSET', 'ASSET', 'assetnum = :newparent and siteid = :newsite', 'SINGLE'),
 ('MOVEDASSET', 'ASSET', 'ASSET', 'assetnum = :assetnum and siteid = :newsite and moved = 1', 'SINGLE'),
 ('PARENT', 'ASSET', 'ASSET', 'assetnum = :parent and siteid = :siteid', 'SINGLE'), ('CHILDREN', 'ASSET', 'ASSET', 'parent = :assetnum and siteid = :siteid', 'MULTIPLE'),
 ('LOCATION', 'ASSET', 'LOCATIONS', 'location = :location and siteid = :siteid', 'SINGLE'),
 ('NEWLOCATION', 'ASSET', 'LOCATIONS', 'location = :newlocation and siteid = :newsite', 'SINGLE'),
 ('ASSETSPECCLASS', 'ASSET', 'ASSETSPEC', 'assetnum = :assetnum and siteid = :siteid', 'MULTIPLE'),
 ('ASSETUSERCUST', 'ASSET', 'ASSETUSERCUST', 'assetnum = :assetnum and siteid = :siteid', 'MULTIPLE'),
 ('ASSETTRANS', 'ASSET', 'ASSETTRANS', 'assetnum = :assetnum and siteid = :siteid', 'MULTIPLE');
insert into maxservice values ('ASSET', 'psdi.app.asset.AssetService', 1, 15);
insert into synonymdomain (domainid, maxvalue, value, defaults) values ('LOCASSETSTATUS', 'OPERATING', 'OPERATING', 1),
 ('LOCASSETSTATUS', 'NOT READY', 'NOT READY', 1), ('LOCASSETSTATUS', 'DECOMMISSIONED', 'DECOMMISSIONED', 1);
insert into maxmessages values ('asset', 'AssetMoveWasSuccess', 'BMXAA2801I', 'Asset {0} at site {1} was moved.'),
 ('asset', 'AssetMoveWasFailure', 'BMXAA2802E', 'Asset {0} at site {1} could not be moved.'),
 ('asset', 'assetExistsInSite', 'BMXAA2803E', 'Asset {0} already exists at site {1}.'),
 ('asset', 'newsiteundefined', 'BMXAA2804E', 'Enter the site to move the asset to.'), ('asset', 'newstatusundefined', 'BMXAA2805E', 'Enter the new status of the asset.'),
 ('asset', 'cantmovemodify', 'BMXAA2806E', 'An asset in an inventory location cannot be moved here.'),
 ('asset', 'decommissionedNewStatus', 'BMXAA2807E', 'An asset cannot be moved to another site as decommissioned.'),
 ('asset', 'nullsite', 'BMXAA2808E', 'Enter the site to move the assets to.'), ('locations', 'neitherusernorcustodian', 'BMXAA2809E', 'The person must be a user or a custodian.'),
 ('asset', 'Decommissioned_Asset', 'BMXAA2810W', 'Asset {0} is decommissioned and was not added.'),
 ('asset', 'AssetRecord_Exists', 'BMXAA2811W', 'Asset {0} is already in collection {1}.'), ('asset', 'AssetAddedTo_Collection', 'BMXAA2812I', 'Asset {0} was added to collection {1}.'),
 ('asset', 'assetMoved', 'BMXAA2813E', 'Asset {0} was moved to another site.'), ('asset', 'noItemForIAS', 'BMXAA2814E', 'Asset {0} has no rotating item.'),
 ('asset', 'noItemToInventory', 'BMXAA2815E', 'Asset {0} has no item and cannot go into a storeroom.'), ('assetcatalog', 'ASSET', 'BMXAA2816I', 'assets'),
 ('jspmessages', 'DrillDownOverFlowLine', 'BMXAA2817I', 'Only the first {0} {1} are shown.');
insert into asset (assetuid, assetnum, description, siteid, orgid, location, parent, status, children) values
 (1, 'PUMP100', 'Feed pump', 'BEDFORD', 'EAGLENA', 'BR200', null, 'OPERATING', 1), (2, 'MOTOR110', 'Pump motor', 'BEDFORD', 'EAGLENA', 'BR200', 'PUMP100', 'OPERATING', 0),
 (3, 'FAN200', 'Burner fan', 'BEDFORD', 'EAGLENA', 'BR210', null, 'OPERATING', 0), (4, 'OLD300', 'Old boiler', 'BEDFORD', 'EAGLENA', 'BR100', null, 'DECOMMISSIONED', 0),
 (5, 'TRUCK1', 'Truck', 'BEDFORD', 'EAGLENA', 'BR100', null, 'NOT READY', 0), (6, 'FAN200', 'Spare fan', 'NASHUA', 'EAGLENA', null, null, 'OPERATING', 0);
insert into assetspec (assetspecid, assetnum, siteid, orgid, assetattrid, classstructureid, numvalue) values (1, 'PUMP100', 'BEDFORD', 'EAGLENA', 'FLOW', '1001', 10),
 (2, 'FAN200', 'BEDFORD', 'EAGLENA', 'FLOW', '1001', 20);
insert into collectdetails (collectdetailsid, collectionnum, siteid, orgid, assetnum) values (1, 'COL1', 'BEDFORD', 'EAGLENA', 'FAN200');

-- linear assets: the reference method of a linear asset gives the measure units and offset references of its features
create table linearrefmethod (linearrefmethodid integer primary key, linearrefmethod varchar(20), basemeasureunitid varchar(16), measureunitid varchar(16),
 offsetmeasureunitid varchar(16), yoffsetref varchar(20), zoffsetref varchar(20));
alter table asset add column linearrefmethod varchar(20);
insert into maxobject (objectname, classname, entityname, servicename) values ('LINEARREFMETHOD', 'psdi.mbo.GenericMboSet', 'LINEARREFMETHOD', 'ASSET');
insert into maxtable (tablename, uniquecolumnname) values ('LINEARREFMETHOD', 'LINEARREFMETHODID');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) values
 ('LINEARREFMETHOD', 'LINEARREFMETHODID', 1, 'INTEGER', 12, 'LINEARREFMETHOD', 'LINEARREFMETHODID'), ('LINEARREFMETHOD', 'LINEARREFMETHOD', 2, 'ALN', 20, 'LINEARREFMETHOD', 'LINEARREFMETHOD'),
 ('LINEARREFMETHOD', 'BASEMEASUREUNITID', 3, 'ALN', 16, 'LINEARREFMETHOD', 'BASEMEASUREUNITID'), ('LINEARREFMETHOD', 'MEASUREUNITID', 4, 'ALN', 16, 'LINEARREFMETHOD', 'MEASUREUNITID'),
 ('LINEARREFMETHOD', 'OFFSETMEASUREUNITID', 5, 'ALN', 16, 'LINEARREFMETHOD', 'OFFSETMEASUREUNITID'), ('LINEARREFMETHOD', 'YOFFSETREF', 6, 'ALN', 20, 'LINEARREFMETHOD', 'YOFFSETREF'),
 ('LINEARREFMETHOD', 'ZOFFSETREF', 7, 'ALN', 20, 'LINEARREFMETHOD', 'ZOFFSETREF'), ('ASSET', 'LINEARREFMETHOD', 30, 'ALN', 20, 'ASSET', 'LINEARREFMETHOD');
insert into maxobject (objectname, classname, servicename, persistent) values ('ASSETFEATURE', 'psdi.mbo.GenericMboSet', 'ASSET', 0);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, persistent)
 select 'ASSETFEATURE', x, rownum, case when x like '%OFFSET' or x = 'ENDMEASURE' then 'DECIMAL' else 'ALN' end, 20, 0 from (values ('ASSETNUM'), ('SITEID'),
 ('BASEMEASUREUNITID'), ('STARTMEASUREUNITID'), ('ENDMEASUREUNITID'), ('STARTOFFSETUNITID'), ('ENDOFFSETUNITID'), ('STARTYOFFSETREF'), ('STARTZOFFSETREF'),
 ('ENDYOFFSETREF'), ('ENDZOFFSETREF'), ('STARTOFFSET'), ('STARTYOFFSET'), ('STARTZOFFSET'), ('ENDOFFSET'), ('ENDYOFFSET'), ('ENDZOFFSET'),
 ('STARTFEATURELABEL'), ('ENDFEATURELABEL'), ('ENDMEASURE')) v(x);
insert into maxrelationship values ('LINEARREFMETHOD', 'ASSET', 'LINEARREFMETHOD', 'linearrefmethod = :linearrefmethod', 'SINGLE'),
 ('LINEARASSET', 'ASSETFEATURE', 'ASSET', 'assetnum = :assetnum and siteid = :siteid', 'SINGLE');
insert into linearrefmethod values (1, 'MILEPOST', 'KM', 'KM', 'M', 'CENTERLINE', 'GROUND');
insert into asset (assetuid, assetnum, description, siteid, orgid, status, islinear, linearrefmethod) values (7, 'PIPE1', 'Gas main', 'BEDFORD', 'EAGLENA', 'OPERATING', 1, 'MILEPOST');

-- item specifications: a changed value of a rotating item's specification goes to the specifications of its assets and locations
create table itemspec (itemspecid integer primary key, itemnum varchar(30), itemsetid varchar(8), orgid varchar(8), assetattrid varchar(20),
 classstructureid varchar(20), section varchar(20), measureunitid varchar(16), alnvalue varchar(254), numvalue double precision, tablevalue varchar(254),
 displaysequence integer, mandatory smallint default 0, rotating smallint default 0, is01 varchar(20), is02 varchar(20), is03 varchar(20),
 is04 varchar(20), is05 varchar(20), changedate timestamp, changeby varchar(30));
create table assetattribute (assetattributeid integer primary key, assetattrid varchar(20), description varchar(100), datatype varchar(10));
create table classspecusewith (classspecusewithid integer primary key, classstructureid varchar(20), assetattrid varchar(20), objectname varchar(30),
 sequence integer, mandatory smallint default 0, useindesc smallint default 0, defaultalnvalue varchar(254), defaultnumvalue double precision, defaulttablevalue varchar(254));
alter table locationspec add column itemspecvalchanged smallint default 0; alter table locations add column itemnum varchar(30);
create sequence itemspecseq start with 100; create sequence assetattributeseq start with 100; create sequence classspecusewithseq start with 100;
insert into maxobject (objectname, classname, entityname, servicename, siteorgtype) values ('ITEMSPEC', 'psdi.app.item.ItemSpecSet', 'ITEMSPEC', 'ITEMSPEC', 'ITEMSET'),
 ('ASSETATTRIBUTE', 'psdi.mbo.GenericMboSet', 'ASSETATTRIBUTE', 'ITEMSPEC', 'SYSTEM'), ('CLASSSPECUSEWITH', 'psdi.mbo.GenericMboSet', 'CLASSSPECUSEWITH', 'ITEMSPEC', 'SYSTEM');
insert into maxtable (tablename, uniquecolumnname) select objectname, objectname || 'ID' from maxobject where servicename = 'ITEMSPEC';
insert into maxsequence select objectname, objectname || 'ID', objectname || 'SEQ', 0 from maxobject where servicename = 'ITEMSPEC';
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, entityname, columnname)
 select c.table_name, c.column_name, c.ordinal_position, case c.data_type when 'SMALLINT' then 'YORN' when 'INTEGER' then 'INTEGER'
 when 'DOUBLE PRECISION' then 'DECIMAL' when 'TIMESTAMP' then 'DATETIME' else 'ALN' end, coalesce(c.character_maximum_length, 16),
 case c.data_type when 'DOUBLE PRECISION' then 2 else 0 end, c.table_name, c.column_name
 from information_schema.columns c, maxobject o where c.table_schema = current_schema and c.table_name = o.objectname and o.servicename = 'ITEMSPEC';
update maxobject set servicename = 'ITEM' where servicename = 'ITEMSPEC';
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) values
 ('LOCATIONSPEC', 'ITEMSPECVALCHANGED', 20, 'YORN', 1, 'LOCATIONSPEC', 'ITEMSPECVALCHANGED'), ('LOCATIONS', 'ITEMNUM', 20, 'ALN', 30, 'LOCATIONS', 'ITEMNUM');
-- the classification of an item, which its new specifications take
alter table item add column if not exists classstructureid varchar(20);
merge into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) key (objectname, attributename) values
 ('ITEM', 'CLASSSTRUCTUREID', 21, 'ALN', 20, 'ITEM', 'CLASSSTRUCTUREID');
insert into maxrelationship values ('ITEMSPEC', 'ITEM', 'ITEMSPEC', 'itemnum = :itemnum and itemsetid = :itemsetid', 'MULTIPLE'),
 ('ROTATINGASSETSPEC', 'ITEMSPEC', 'ASSETSPEC', 'assetattrid = :assetattrid and classstructureid = :classstructureid and assetnum in (select assetnum from asset where itemnum = :itemnum and itemsetid = :itemsetid)', 'MULTIPLE'),
 ('ROTATINGLOCATIONSPEC', 'ITEMSPEC', 'LOCATIONSPEC', 'assetattrid = :assetattrid and classstructureid = :classstructureid and location in (select location from locations where itemnum = :itemnum)', 'MULTIPLE');
insert into synonymdomain (domainid, maxvalue, value, defaults) values ('DATATYPE', 'ALN', 'ALN', 1), ('DATATYPE', 'NUMERIC', 'NUMERIC', 1), ('DATATYPE', 'TABLE', 'TABLE', 1);
insert into maxmessages values ('item', 'notAnItemRecord', 'BMXAA2901E', 'The record is not an item.'),
 ('item', 'noDeleteItemSpec', 'BMXAA2902E', 'An item specification can only be deleted from its item or classification.');
insert into assetattribute values (1, 'FLOW', 'Flow rate', 'NUMERIC'), (2, 'VOLTAGE', 'Voltage', 'ALN'), (3, 'OUTPUT', 'Output', 'NUMERIC');
insert into asset (assetuid, assetnum, description, siteid, orgid, status, itemnum, itemsetid) values (8, 'RPUMP1', 'Rotating pump 1', 'BEDFORD', 'EAGLENA', 'OPERATING', 'RPUMP', 'SET1'),
 (9, 'RPUMP2', 'Rotating pump 2', 'BEDFORD', 'EAGLENA', 'OPERATING', 'RPUMP', 'SET1');
insert into assetspec (assetspecid, assetnum, siteid, orgid, assetattrid, classstructureid, numvalue, inheritedfromitem, itemspecvalchanged) values
 (3, 'RPUMP1', 'BEDFORD', 'EAGLENA', 'FLOW', '1001', 100, 1, 0), (4, 'RPUMP2', 'BEDFORD', 'EAGLENA', 'FLOW', '1001', 120, 1, 1);

-- inventory balances: physical counts, balance adjustments and reconciliation write INVTRANS
alter table item add column if not exists lottype varchar(8);
create table invbalances (invbalancesid integer primary key, itemnum varchar(30), itemsetid varchar(8), location varchar(12), binnum varchar(8), lotnum varchar(8),
 conditioncode varchar(30), curbal double precision default 0, physcnt double precision default 0, physcntdate timestamp, reconciled smallint default 1,
 siteid varchar(8), orgid varchar(8), shelflife double precision, useby timestamp, controlacc varchar(20), shrinkageacc varchar(20), itemtype varchar(12));
create table invtrans (invtransid integer primary key, itemnum varchar(30), itemsetid varchar(8), storeloc varchar(12), binnum varchar(8), lotnum varchar(8),
 conditioncode varchar(30), transtype varchar(16), quantity double precision, transdate timestamp, physcnt double precision, curbal double precision,
 oldcost double precision, newcost double precision, linecost double precision, gldebitacct varchar(20), glcreditacct varchar(20), memo varchar(254), siteid varchar(8), orgid varchar(8));
create table invcost (invcostid integer primary key, itemnum varchar(30), itemsetid varchar(8), location varchar(12), siteid varchar(8), orgid varchar(8),
 conditioncode varchar(30), avgcost double precision default 0, condrate integer);
create table invlot (invlotid integer primary key, itemnum varchar(30), itemsetid varchar(8), location varchar(12), lotnum varchar(8), siteid varchar(8), orgid varchar(8),
 shelflife double precision, useby timestamp);
create table if not exists matrectrans (matrectransid integer, ponum varchar(8), polinenum integer, siteid varchar(8), orgid varchar(8), itemnum varchar(30),
 issuetype varchar(20), receiptquantity decimal(15,2), quantity decimal(15,2), acceptedqty decimal(15,2), rejectqtydisplay decimal(15,2), unitcost decimal(10,2),
 currencyunitcost decimal(10,2), currencylinecost decimal(10,2), status varchar(12), statusdate timestamp, transdate timestamp, ownersysid varchar(10), remark varchar(254),
 itemsetid varchar(8), tostoreloc varchar(12), fromstoreloc varchar(12), tobin varchar(8), tolot varchar(8), frombin varchar(8), fromlot varchar(8), actualdate timestamp);
create table matusetrans (matusetransid integer primary key, itemnum varchar(30), itemsetid varchar(8), storeloc varchar(12), binnum varchar(8), lotnum varchar(8),
 issuetype varchar(16), actualdate timestamp, quantity double precision, siteid varchar(8), orgid varchar(8));
create sequence invbalancesseq start with 100; create sequence invtransseq start with 100; create sequence invcostseq start with 100;
create sequence invlotseq start with 100; create sequence if not exists matrectransseq start with 1000; create sequence matusetransseq start with 100;
insert into maxobject (objectname, classname, entityname, servicename, siteorgtype) values ('INVBALANCES', 'psdi.app.inventory.InvBalancesSet', 'INVBALANCES', 'INVBAL', 'SITE'),
 ('INVTRANS', 'psdi.mbo.GenericMboSet', 'INVTRANS', 'INVBAL', 'SITE'), ('INVCOST', 'psdi.mbo.GenericMboSet', 'INVCOST', 'INVBAL', 'SITE'),
 ('INVLOT', 'psdi.app.inventory.InvLotSet', 'INVLOT', 'INVBAL', 'SITE'), ('MATRECTRANS', 'psdi.mbo.GenericMboSet', 'MATRECTRANS', 'INVBAL', 'SITE'),
 ('MATUSETRANS', 'psdi.mbo.GenericMboSet', 'MATUSETRANS', 'INVBAL', 'SITE');
insert into maxtable (tablename, uniquecolumnname) select objectname, objectname || 'ID' from maxobject where servicename = 'INVBAL';
insert into maxsequence select objectname, objectname || 'ID', objectname || 'SEQ', 0 from maxobject where servicename = 'INVBAL';
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, entityname, columnname)
 select c.table_name, c.column_name, c.ordinal_position, case c.data_type when 'SMALLINT' then 'YORN' when 'INTEGER' then 'INTEGER'
 when 'DOUBLE PRECISION' then 'DECIMAL' when 'TIMESTAMP' then 'DATETIME' else 'ALN' end, coalesce(c.character_maximum_length, 16),
 case c.data_type when 'DOUBLE PRECISION' then 2 else coalesce(c.numeric_scale, 0) end, c.table_name, c.column_name
 from information_schema.columns c, maxobject o where c.table_schema = current_schema and c.table_name = o.objectname and o.servicename = 'INVBAL';
update maxattribute set maxtype = 'DECIMAL' where objectname = 'MATRECTRANS' and columnname in (select column_name from information_schema.columns
 where table_name = 'MATRECTRANS' and data_type in ('DECIMAL', 'NUMERIC'));
update maxobject set servicename = 'INVENTORY' where servicename = 'INVBAL';
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, persistent) values ('INVBALANCES', 'NEWCURBAL', 90, 'DECIMAL', 10, 2, 0),
 ('INVBALANCES', 'ADJUSTEDPHYSCNT', 91, 'DECIMAL', 10, 2, 0), ('INVBALANCES', 'ADJUSTEDPHYSCNTDATE', 92, 'DATETIME', 10, 0, 0), ('INVBALANCES', 'MEMO', 93, 'ALN', 254, 0, 0);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) values ('ITEM', 'LOTTYPE', 40, 'ALN', 8, 'ITEM', 'LOTTYPE');
update maxattribute set required = 1, primarykeycolseq = case attributename when 'ITEMNUM' then 1 else 2 end where objectname = 'ITEM' and attributename in ('ITEMNUM', 'ITEMSETID');
insert into maxrelationship values ('INVBALANCES', 'INVENTORY', 'INVBALANCES', 'itemnum = :itemnum and itemsetid = :itemsetid and location = :location and siteid = :siteid', 'MULTIPLE'),
 ('INVCOST', 'INVENTORY', 'INVCOST', 'itemnum = :itemnum and itemsetid = :itemsetid and location = :location and siteid = :siteid', 'MULTIPLE'),
 ('INVENTORY', 'INVBALANCES', 'INVENTORY', 'itemnum = :itemnum and itemsetid = :itemsetid and location = :location and siteid = :siteid', 'SINGLE'),
 ('ITEM', 'INVBALANCES', 'ITEM', 'itemnum = :itemnum and itemsetid = :itemsetid', 'SINGLE'),
 ('INVTRANS', 'INVBALANCES', 'INVTRANS', 'itemnum = :itemnum and storeloc = :location and siteid = :siteid', 'MULTIPLE');
insert into synonymdomain (domainid, maxvalue, value, defaults) values ('ITTYPE', 'PCOUNTADJ', 'PCOUNTADJ', 1), ('ITTYPE', 'CURBALADJ', 'CURBALADJ', 1),
 ('ITTYPE', 'RECBALADJ', 'RECBALADJ', 1), ('ISSUETYP', 'ISSUE', 'ISSUE', 1), ('ISSUETYP', 'RETURN', 'RETURN', 1), ('LOTTYPE', 'LOT', 'LOT', 1), ('LOTTYPE', 'NOLOT', 'NOLOT', 1);
insert into maxmessages values ('inventory', 'adjPhysCntItemRotating', 'BMXAA3001E', 'The physical count of a rotating item cannot be adjusted.'),
 ('inventory', 'adjCurBalItemRotating', 'BMXAA3002E', 'The balance of a rotating item cannot be adjusted.'),
 ('inventory', 'invbalCannotReconcile', 'BMXAA3003E', 'The balance is already reconciled.'),
 ('inventory', 'noConditionCode', 'BMXAA3004E', 'Item {0} needs a condition code.'), ('inventory', 'invbalAlreadyExists', 'BMXAA3005E', 'The balance already exists.'),
 ('inventory', 'noDeleteInvalidOwner', 'BMXAA3006E', 'A balance can only be deleted from its inventory.'),
 ('inventory', 'noDeleteInvBal', 'BMXAA3007E', 'A balance that is not zero cannot be deleted.'),
 ('inventory', 'noDeleteInvBalPhycnt', 'BMXAA3008E', 'A balance whose count is not reconciled cannot be deleted.');

-- purchase orders and their lines (the integration script adds its own rows after these): order quantities against receipts
create table if not exists po (poid integer, ponum varchar(8), siteid varchar(8), orgid varchar(8), status varchar(12), description varchar(100));
create table if not exists poline (polineid integer, ponum varchar(8), polinenum integer, siteid varchar(8), orgid varchar(8), itemnum varchar(30),
 linetype varchar(15), orderqty decimal(15,2), receivedqty decimal(15,2) default 0, unitcost decimal(10,2), conversion decimal(15,2) default 1, inspectionrequired integer default 0,
 linecost decimal(10,2), receivedtotalcost decimal(10,2) default 0, storeloc varchar(12), tax1code varchar(8), tax2code varchar(8), tax3code varchar(8),
 tax4code varchar(8), tax5code varchar(8), tax1 decimal(10,2), tax2 decimal(10,2), tax3 decimal(10,2), tax4 decimal(10,2), tax5 decimal(10,2), loadedcost decimal(10,2));
alter table matrectrans add column if not exists belongsto integer; alter table matrectrans add column if not exists positeid varchar(8);
alter table matrectrans add column if not exists issue varchar(1) default '0';
create sequence if not exists poseq start with 1000; create sequence if not exists polineseq start with 1000;
-- a line's cost distribution
create table pocost (pocostid integer primary key, polineid integer, gldebitacct varchar(20), percentage decimal(15,2), linecost decimal(10,2), quantity decimal(15,2));
create sequence pocostseq start with 100;
insert into maxobject (objectname, classname, entityname, servicename, siteorgtype) values ('PO', 'psdi.app.po.POSet', 'PO', 'PURCH', 'SITE'),
 ('POLINE', 'psdi.app.po.POLineSet', 'POLINE', 'PURCH', 'SITE'), ('POCOST', 'psdi.mbo.GenericMboSet', 'POCOST', 'PURCH', 'SITE');
insert into maxtable (tablename, uniquecolumnname) select objectname, objectname || 'ID' from maxobject where servicename = 'PURCH';
insert into maxsequence select objectname, objectname || 'ID', objectname || 'SEQ', 0 from maxobject where servicename = 'PURCH';
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, entityname, columnname)
 select c.table_name, c.column_name, c.ordinal_position, case when c.data_type = 'SMALLINT' then 'YORN' when c.data_type = 'INTEGER' then 'INTEGER'
 when c.data_type in ('DECIMAL', 'NUMERIC') then 'DECIMAL' when c.data_type = 'TIMESTAMP' then 'DATETIME' else 'ALN' end, coalesce(c.character_maximum_length, 16),
 coalesce(c.numeric_scale, 0), c.table_name, c.column_name
 from information_schema.columns c, maxobject o where c.table_schema = current_schema and c.table_name = o.objectname and o.servicename = 'PURCH';
update maxobject set servicename = 'PO' where servicename = 'PURCH';
-- the integration script gives these tables' columns its own types (no yes/no), so these flags and the PO's receipt state are kept on the objects only
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, persistent) values ('PO', 'RECEIPTS', 90, 'ALN', 20, 0),
 ('POLINE', 'RECEIPTSCOMPLETE', 90, 'YORN', 1, 0), ('POLINE', 'ISSUE', 91, 'YORN', 1, 0);
update maxattribute set classname = 'psdi.app.common.purchasing.FldPurOrderQty' where objectname = 'POLINE' and attributename = 'ORDERQTY';
update maxattribute set classname = 'psdi.app.common.receipt.FldMatServLineCost' where objectname = 'POLINE' and attributename = 'LINECOST';
create table tax (taxid integer primary key, taxcode varchar(8), orgid varchar(8), taxrate double precision);
insert into maxobject (objectname, classname, entityname, servicename, siteorgtype) values ('TAX', 'psdi.mbo.GenericMboSet', 'TAX', 'PO', 'ORG');
insert into maxtable (tablename, uniquecolumnname) values ('TAX', 'TAXID');
create sequence taxseq start with 100; insert into maxsequence values ('TAX', 'TAXID', 'TAXSEQ', 0);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, entityname, columnname) values ('TAX', 'TAXID', 1, 'INTEGER', 12, 0, 'TAX', 'TAXID'),
 ('TAX', 'TAXCODE', 2, 'ALN', 8, 0, 'TAX', 'TAXCODE'), ('TAX', 'ORGID', 3, 'ALN', 8, 0, 'TAX', 'ORGID'), ('TAX', 'TAXRATE', 4, 'DECIMAL', 10, 2, 'TAX', 'TAXRATE');
insert into tax values (1, 'NH', 'EAGLENA', 5), (2, 'FREIGHT', 'EAGLENA', 2);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) select 'MATRECTRANS', column_name, 90 + ordinal_position,
 case when data_type = 'INTEGER' then 'INTEGER' else 'ALN' end, 8, 'MATRECTRANS', column_name
 from information_schema.columns where table_name = 'MATRECTRANS' and column_name in ('BELONGSTO', 'POSITEID', 'ISSUE');
insert into maxrelationship values ('POLINE', 'PO', 'POLINE', 'ponum = :ponum and siteid = :siteid', 'MULTIPLE');
insert into maxrelationship values ('POCOST', 'POLINE', 'POCOST', 'polineid = :polineid', 'MULTIPLE'),
 ('SERVRECTRANS', 'POLINE', 'SERVRECTRANS', 'ponum = :ponum and polinenum = :polinenum and siteid = :siteid', 'MULTIPLE');
insert into maxmessages values ('po', 'qtycannotlessthanreceived', 'BMXAA3101E', 'The quantity ordered cannot be less than the quantity received.');
insert into maxmessages values ('po', 'vendorIsNull', 'BMXAA8130E', 'Enter a vendor.'),
 ('po', 'contractrefisnotnull', 'BMXAA8131E', 'The record already refers to a contract.'),
 ('po', 'invalidpoline', 'BMXAA8132E', 'Purchase order {0} has no line {1}.');
insert into po values (901, 'P1001', 'BEDFORD', 'EAGLENA', 'APPR', 'Pumps for the central storeroom'), (902, 'P1002', 'BEDFORD', 'EAGLENA', 'APPR', 'Seals');
insert into poline (polineid, ponum, polinenum, siteid, orgid, itemnum, linetype, orderqty, receivedqty, unitcost, linecost, storeloc, tax1code, tax2code) values
 (901, 'P1001', 1, 'BEDFORD', 'EAGLENA', 'PUMP-10', 'ITEM', 5, 3, 10, 50, 'CENTRAL', null, null), (902, 'P1002', 1, 'BEDFORD', 'EAGLENA', 'SEAL-20', 'ITEM', 10, 0, 2, 20, 'CENTRAL', 'NH', 'FREIGHT');
insert into matrectrans (matrectransid, ponum, polinenum, siteid, orgid, itemnum, quantity, positeid, tostoreloc) values
 (901, 'P1001', 1, 'BEDFORD', 'EAGLENA', 'PUMP-10', 3, 'BEDFORD', 'CENTRAL');

-- purchase contracts (PURCHVIEW over CONTRACT) and their lines: defaults, checks and the contract's total
create table contract (contractid integer primary key, contractnum varchar(8), revisionnum integer default 0, orgid varchar(8), description varchar(100),
 contracttype varchar(16), status varchar(12), vendor varchar(12), porequired smallint default 0, paymentsched smallint default 0, inspectionrequired smallint default 0,
 chgpriceonuse smallint default 0, chgqtyonuse smallint default 0, totalcost double precision default 0, shipvia varchar(20), fob varchar(20),
 freightterms varchar(50), currencycode varchar(8));
create table contractline (contractlineid integer primary key, contractnum varchar(8), revisionnum integer default 0, orgid varchar(8), contractlinenum integer,
 contracttype varchar(16), linetype varchar(15), linestatus varchar(12), revstatus varchar(12), itemnum varchar(30), itemsetid varchar(8), description varchar(100),
 orderqty double precision, orderunit varchar(16), unitcost double precision, linecost double precision, linecost2 double precision, enterby varchar(30), enterdate timestamp,
 inspectionrequired smallint default 0, porequired smallint default 0, chgqtyonuse smallint default 0, chgpriceonuse smallint default 0, haspaymentsched smallint default 0,
 refwo varchar(12), leaseendvalue double precision);
create table schpurchview (scheduleid integer primary key, contractlineid integer, orgid varchar(8));
create table scheduleline (schedulelineid integer primary key, scheduleid integer);
create table contractstatus (contractstatusid integer primary key, contractnum varchar(8), revisionnum integer, orgid varchar(8), status varchar(12), changedate timestamp,
 changeby varchar(30), memo varchar(254));
create sequence contractseq start with 100; create sequence contractlineseq start with 100; create sequence schpurchviewseq start with 100; create sequence contractstatusseq start with 100; create sequence schedulelineseq start with 100;
-- the days a contract is in force, what its lines sell, and the sites (with their vendor) that may order from it (CONTRACTAUTH)
alter table contract add column if not exists startdate timestamp; alter table contract add column if not exists enddate timestamp;
-- a new contract waits for approval
alter table contract alter column status set default 'WAPPR';
alter table contractline add column if not exists manufacturer varchar(12); alter table contractline add column if not exists modelnum varchar(8);
alter table contractline add column if not exists catalogcode varchar(30); alter table contractline add column if not exists conditioncode varchar(30);
create table contractauth (contractauthid integer primary key, contractnum varchar(8), revisionnum integer default 0, orgid varchar(8), authsiteid varchar(8),
 vendor varchar(12), isdefault smallint default 0, billto varchar(12), billtoattn varchar(30));
create sequence contractauthseq start with 100;
insert into maxobject (objectname, classname, entityname, servicename, siteorgtype) values ('CONTRACTLINE', 'psdi.app.contract.ContractLineSet', 'CONTRACTLINE', 'CONTRACT', 'ORG'),
 ('SCHPURCHVIEW', 'psdi.mbo.GenericMboSet', 'SCHPURCHVIEW', 'CONTRACT', 'ORG'), ('CONTRACTSTATUS', 'psdi.mbo.GenericMboSet', 'CONTRACTSTATUS', 'CONTRACT', 'ORG'),
 ('CONTRACT', 'psdi.app.contract.ContractSet', 'CONTRACT', 'CONTRACT', 'ORG'), ('SCHEDULELINE', 'psdi.mbo.GenericMboSet', 'SCHEDULELINE', 'CONTRACT', 'ORG');
insert into maxobject (objectname, classname, entityname, servicename, siteorgtype) values ('CONTRACTAUTH', 'psdi.app.contract.ContractAuthSet', 'CONTRACTAUTH', 'CONTRACT', 'ORG');
insert into maxtable (tablename, uniquecolumnname) select objectname, objectname || 'ID' from maxobject where servicename = 'CONTRACT';
insert into maxsequence select objectname, objectname || 'ID', objectname || 'SEQ', 0 from maxobject where servicename = 'CONTRACT';
-- a payment schedule is keyed by its SCHEDULEID, which its lines (SCHEDULELINE) carry
update maxtable set uniquecolumnname = 'SCHEDULEID' where tablename = 'SCHPURCHVIEW'; update maxsequence set name = 'SCHEDULEID' where tbname = 'SCHPURCHVIEW';
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, entityname, columnname)
 select c.table_name, c.column_name, c.ordinal_position, case c.data_type when 'SMALLINT' then 'YORN' when 'INTEGER' then 'INTEGER'
 when 'DOUBLE PRECISION' then 'DECIMAL' when 'TIMESTAMP' then 'DATETIME' else 'ALN' end, coalesce(c.character_maximum_length, 16),
 case c.data_type when 'DOUBLE PRECISION' then 2 else 0 end, c.table_name, c.column_name
 from information_schema.columns c, maxobject o where c.table_schema = current_schema and c.table_name = o.objectname and o.servicename = 'CONTRACT';
insert into maxobject (objectname, classname, entityname, servicename, siteorgtype, extendsobject) values ('PURCHVIEW', 'psdi.app.contract.ContractSet', 'CONTRACT', 'CONTRACT', 'ORG', 'CONTRACT');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, entityname, columnname)
 select 'PURCHVIEW', attributename, attributeno, maxtype, length, scale, entityname, columnname from maxattribute where objectname = 'CONTRACT';
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, persistent) values ('CONTRACTLINE', 'NEWORDERUNIT', 90, 'ALN', 16, 0, 0),
 ('CONTRACTLINE', 'NEWORDERQTY', 91, 'DECIMAL', 10, 2, 0);
insert into maxrelationship values ('CONTRACTLINE', 'PURCHVIEW', 'CONTRACTLINE', 'contractnum = :contractnum and revisionnum = :revisionnum and orgid = :orgid', 'MULTIPLE'),
 ('SCHPURCHVIEW', 'CONTRACTLINE', 'SCHPURCHVIEW', 'contractlineid = :contractlineid', 'SINGLE'),
 ('SCHEDULELINE', 'SCHPURCHVIEW', 'SCHEDULELINE', 'scheduleid = :scheduleid', 'MULTIPLE'), ('SCHEDULE', 'CONTRACTLINE', 'SCHPURCHVIEW', 'contractlineid = :contractlineid', 'MULTIPLE'),
 ('CONTRACTSTATUS', 'PURCHVIEW', 'CONTRACTSTATUS', 'contractnum = :contractnum and revisionnum = :revisionnum and orgid = :orgid', 'MULTIPLE');
insert into maxrelationship values ('CONTRACT', 'CONTRACTAUTH', 'CONTRACT', 'contractnum = :contractnum and revisionnum = :revisionnum and orgid = :orgid', 'SINGLE');
insert into maxservice values ('CONTRACT', 'psdi.app.contract.ContractService', 1, 16);
insert into synonymdomain (domainid, maxvalue, value, defaults) values ('CONTRACTSTATUS', 'WAPPR', 'WAPPR', 1), ('CONTRACTSTATUS', 'APPR', 'APPR', 1),
 ('CONTRACTSTATUS', 'CAN', 'CAN', 1), ('CONTRACTSTATUS', 'CLOSE', 'CLOSE', 1), ('CONTRACTTYPE', 'PURCHASE', 'PURCHASE', 1), ('CONTRACTTYPE', 'LEASE', 'LEASE', 1),
 ('CONTRACTTYPE', 'RENTAL', 'RENTAL', 1), ('CONTRACTTYPE', 'BLANKET', 'BLANKET', 1), ('CONTRACTTYPE', 'PRICE', 'PRICE', 1), ('LINETYPE', 'MATERIAL', 'MATERIAL', 1),
 ('LINETYPE', 'TOOL', 'TOOL', 1), ('LINETYPE', 'SPORDER', 'SPORDER', 1), ('LINETYPE', 'EXTERNAL', 'EXTERNAL', 1), ('REVSTATUS', 'ADDED', 'ADDED', 1),
 ('REVSTATUS', 'CHANGED', 'CHANGED', 1), ('POSTATUS', 'WAPPR', 'WAPPR', 1), ('POSTATUS', 'APPR', 'APPR', 1), ('POSTATUS', 'CAN', 'CAN', 1), ('POSTATUS', 'CLOSE', 'CLOSE', 1);
insert into maxmessages values ('po', 'ItemOrDescIsRequired', 'BMXAA3201E', 'Line {0} needs an item or a description.'),
 ('po', 'NoItemForLineType', 'BMXAA3202E', 'Enter an item for this line type.'), ('po', 'NoQtyForLineType', 'BMXAA3203E', 'Enter a quantity for this line type.'),
 ('contract', 'cannotDelCancelLine', 'BMXAA3204E', 'An approved, canceled or closed line cannot be deleted.'),
 ('contract', 'PORequired', 'BMXAA3205E', 'Payment schedules are used only for contracts that require a PO.'),
 ('contract', 'CannotCreatePmtSchedule', 'BMXAA3206E', 'The contract has no payment schedule.'),
 ('contract', 'CannotCreatePmtApprContact', 'BMXAA3207E', 'A payment schedule cannot be created on an approved contract.'),
 ('contract', 'LineCostZero', 'BMXAA3208E', 'The line cost must be more than zero.'),
 ('contract', 'cannotChangeLineStatus', 'BMXAA3209E', 'Contract {0} is closed or canceled.');
insert into contract (contractid, contractnum, revisionnum, orgid, description, contracttype, status, vendor, porequired, paymentsched) values
 (1, 'C100', 0, 'EAGLENA', 'Pump supply', 'PURCHASE', 'WAPPR', 'PUMPCO', 1, 1);
insert into contractline (contractlineid, contractnum, revisionnum, orgid, contractlinenum, contracttype, linetype, linestatus, itemnum, itemsetid, orderqty,
 unitcost, linecost) values (1, 'C100', 0, 'EAGLENA', 1, 'PURCHASE', 'ITEM', 'APPR', 'SEAL-20', 'SET1', 10, 4, 40);

-- organizations: a new one gets its variables, auto-keys, work-plan edit settings, tax types, account defaults, contract types and item
-- details; deactivating one deactivates its sites; one with sites stays
alter table organization add column if not exists description varchar(100); alter table organization add column if not exists basecurrency2 varchar(8);
alter table organization add column if not exists clearingacct varchar(20); alter table organization add column if not exists enterby varchar(30);
alter table organization add column if not exists enterdate timestamp; alter table organization add column if not exists companysetid varchar(8);
alter table organization add column if not exists dfltitemstatus varchar(12);
create table maxvartype (varname varchar(18), vartype varchar(8), defaultvalue varchar(256));
create table autokey (autokeyid integer primary key, autokeyname varchar(40), prefix varchar(10), seed integer, orgid varchar(8), siteid varchar(8), orglevel smallint default 0);
create table wpeditsetting (wpeditsettingid integer primary key, orgid varchar(8), status varchar(12), editglaccount smallint default 0, editasset smallint default 0,
 editloc smallint default 0, editwplab smallint default 0, editwpmat smallint default 0, editwpser smallint default 0, editwptool smallint default 0, editsafety smallint default 0);
create table taxtype (taxtypeid integer primary key, orgid varchar(8), typecode varchar(8));
create table contracttype (contracttypeuid integer primary key, orgid varchar(8), contracttypeid varchar(16), maxcontracttype varchar(16), description varchar(100));
create table contractdefault (contractdefaultid integer primary key, propertyid varchar(30), maxcontracttype varchar(16), defaultvalue varchar(50), editable smallint default 1);
create table propertydefault (propertydefaultid integer primary key, orgid varchar(8), propertyid varchar(30), defaultvalue varchar(50), editable smallint default 1,
 contracttypeid varchar(16));
create sequence if not exists organizationseq start with 100; create sequence autokeyseqid start with 100; create sequence wpeditsettingseq start with 100;
create sequence taxtypeseq start with 100; create sequence contracttypeseq start with 100; create sequence contractdefaultseq start with 100;
create sequence propertydefaultseq start with 100;
insert into maxobject (objectname, classname, entityname, servicename, siteorgtype) values ('ORGANIZATION', 'psdi.app.site.OrganizationSet', 'ORGANIZATION', 'ORGSITE', 'SYSTEM'),
 ('MAXVARS', 'psdi.app.system.MaxVarsSet', 'MAXVARS', 'ORGSITE', 'SYSTEM'), ('AUTOKEY', 'psdi.app.system.AutoKeySet', 'AUTOKEY', 'ORGSITE', 'SYSTEM'),
 ('WPEDITSETTING', 'psdi.mbo.GenericMboSet', 'WPEDITSETTING', 'ORGSITE', 'ORG'), ('TAXTYPE', 'psdi.app.financial.TaxTypeSet', 'TAXTYPE', 'ORGSITE', 'ORG'),
 ('ACCOUNTDEFAULTS', 'psdi.app.financial.AccountDefaultsSet', 'ACCOUNTDEFAULTS', 'ORGSITE', 'ORG'), ('CONTRACTTYPE', 'psdi.mbo.GenericMboSet', 'CONTRACTTYPE', 'ORGSITE', 'ORG'),
 ('CONTRACTDEFAULT', 'psdi.mbo.GenericMboSet', 'CONTRACTDEFAULT', 'ORGSITE', 'SYSTEM'), ('PROPERTYDEFAULT', 'psdi.mbo.GenericMboSet', 'PROPERTYDEFAULT', 'ORGSITE', 'ORG'),
 ('MAXVARTYPE', 'psdi.mbo.GenericMboSet', 'MAXVARTYPE', 'ORGSITE', 'SYSTEM'), ('SYNONYMDOMAIN', 'psdi.mbo.GenericMboSet', 'SYNONYMDOMAIN', 'ORGSITE', 'SYSTEM');
merge into maxtable (tablename) key (tablename) values ('MAXVARS'), ('ACCOUNTDEFAULTS'), ('MAXVARTYPE'), ('SYNONYMDOMAIN');
insert into maxtable (tablename, uniquecolumnname) values ('ORGANIZATION', 'ORGANIZATIONID'), ('AUTOKEY', 'AUTOKEYID'), ('WPEDITSETTING', 'WPEDITSETTINGID'),
 ('TAXTYPE', 'TAXTYPEID'), ('CONTRACTTYPE', 'CONTRACTTYPEUID'), ('CONTRACTDEFAULT', 'CONTRACTDEFAULTID'), ('PROPERTYDEFAULT', 'PROPERTYDEFAULTID');
insert into maxsequence values ('ORGANIZATION', 'ORGANIZATIONID', 'ORGANIZATIONSEQ', 0), ('AUTOKEY', 'AUTOKEYID', 'AUTOKEYSEQID', 0),
 ('WPEDITSETTING', 'WPEDITSETTINGID', 'WPEDITSETTINGSEQ', 0), ('TAXTYPE', 'TAXTYPEID', 'TAXTYPESEQ', 0), ('CONTRACTTYPE', 'CONTRACTTYPEUID', 'CONTRACTTYPESEQ', 0),
 ('CONTRACTDEFAULT', 'CONTRACTDEFAULTID', 'CONTRACTDEFAULTSEQ', 0), ('PROPERTYDEFAULT', 'PROPERTYDEFAULTID', 'PROPERTYDEFAULTSEQ', 0);
-- the rows that go with a deleted organization (Organization.delete), of these objects too
create table if not exists financialperiods (financialperiodsid integer primary key, orgid varchar(8));
create table if not exists fincntrl (fincntrlid integer primary key, orgid varchar(8));
create table if not exists address (addressid integer primary key, orgid varchar(8));
create table if not exists hazard (hazardid integer primary key, orgid varchar(8));
create table if not exists limittolerance (limittoleranceid integer primary key, orgid varchar(8));
merge into maxobject (objectname, classname, entityname, servicename, siteorgtype) key (objectname)
 select v.c1, 'psdi.mbo.GenericMboSet', v.c1, 'ORGSITE', 'ORG' from (values ('FINANCIALPERIODS'), ('FINCNTRL'), ('GLCOMPONENTS'), ('ADDRESS'), ('CHARTOFACCOUNTS'),
 ('HAZARD'), ('LIMITTOLERANCE')) v;
merge into maxtable (tablename, uniquecolumnname) key (tablename) values ('FINANCIALPERIODS', 'FINANCIALPERIODSID'), ('FINCNTRL', 'FINCNTRLID'),
 ('GLCOMPONENTS', null), ('ADDRESS', 'ADDRESSID'), ('CHARTOFACCOUNTS', null), ('HAZARD', 'HAZARDID'), ('LIMITTOLERANCE', 'LIMITTOLERANCEID');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, entityname, columnname)
 select c.table_name, c.column_name, c.ordinal_position, case c.data_type when 'SMALLINT' then 'YORN' when 'INTEGER' then 'INTEGER'
 when 'DOUBLE PRECISION' then 'DECIMAL' when 'TIMESTAMP' then 'DATETIME' else 'ALN' end, coalesce(c.character_maximum_length, 16), 0, c.table_name, c.column_name
 from information_schema.columns c, maxobject o where c.table_schema = current_schema and c.table_name = o.objectname and o.servicename = 'ORGSITE';
update maxattribute set maxtype = 'YORN' where objectname = 'ORGANIZATION' and attributename = 'ACTIVE';
update maxobject set servicename = 'SITE' where servicename = 'ORGSITE';
update maxobject set classname = 'psdi.app.site.SiteSet', servicename = 'SITE' where objectname = 'SITE';
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) values ('SITE', 'ACTIVE', 4, 'YORN', 1, 'SITE', 'ACTIVE');
insert into maxrelationship values ('SITE', 'ORGANIZATION', 'SITE', 'orgid = :orgid', 'MULTIPLE'), ('MAXVARS', 'ORGANIZATION', 'MAXVARS', 'orgid = :orgid', 'MULTIPLE'),
 ('AUTOKEYALL', 'ORGANIZATION', 'AUTOKEY', 'orgid = :orgid', 'MULTIPLE'), ('WPEDITSETTING', 'ORGANIZATION', 'WPEDITSETTING', 'orgid = :orgid', 'MULTIPLE'),
 ('TAXTYPE', 'ORGANIZATION', 'TAXTYPE', 'orgid = :orgid', 'MULTIPLE'), ('ACCOUNTDEFAULTS', 'ORGANIZATION', 'ACCOUNTDEFAULTS', 'orgid = :orgid', 'MULTIPLE'),
 ('CONTRACTTYPE', 'ORGANIZATION', 'CONTRACTTYPE', 'orgid = :orgid', 'MULTIPLE'),
 ('ITEMORGINFO', 'ORGANIZATION', 'ITEMORGINFO', 'orgid = :orgid and itemsetid = :itemsetid', 'MULTIPLE');
insert into maxrelationship select v.c1, 'ORGANIZATION', v.c1, 'orgid = :orgid', 'MULTIPLE' from (values ('FINANCIALPERIODS'), ('FINCNTRL'), ('GLCOMPONENTS'),
 ('ADDRESS'), ('AUTOKEY'), ('CHARTOFACCOUNTS'), ('HAZARD'), ('TAX'), ('WORKTYPE'), ('LIMITTOLERANCE')) v;
insert into maxmessages values ('site', 'baseCurrenciesEqual', 'BMXAA3301E', 'The two base currencies of an organization must differ.'),
 ('site', 'clearingacct', 'BMXAA3302E', 'An active organization needs a clearing account.'), ('site', 'cannotDelete', 'BMXAA3303E', 'An organization with sites cannot be deleted.'),
 ('site', 'siteNotInOrg', 'BMXAA3304E', 'Site {0} is not in organization {1}.');
insert into maxvartype values ('MRPARTIALISSUE', 'ORG', '1'), ('ISEXACTVALUESEARCH', 'ORG', '0'), ('LOGINTRACKING', 'SYSTEM', '0');
insert into autokey (autokeyid, autokeyname, prefix, seed, orglevel) values (1, 'PONUM', null, 1000, 1), (2, 'CONTRACTNUM', 'C', 100, 1), (3, 'TICKETID', null, 1000, 0), (4, 'LOTNUM', null, 1001, 0);
update maxattribute set autokeyname = 'LOTNUM' where objectname = 'INVLOT' and attributename = 'LOTNUM';
insert into maxmessages values ('system', 'noautokey', 'BMXAA4721E', 'There is no AUTOKEY row for the key {0}.');
insert into contractdefault values (1, 'PAYMENTSCHED', 'PURCHASE', '0', 1), (2, 'PAYMENTSCHED', 'LEASE', '1', 1);
