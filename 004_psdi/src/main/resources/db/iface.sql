-- Integration: object structures (their objects and columns), enterprise services, publish channels,
-- end points, processing rules and controls, and the person objects that the inbound jobs load.
create table maxintobject (intobjectname varchar(20) primary key, description varchar(100), processclass varchar(256));
create table maxintobjdetail (intobjectname varchar(20), hierarchypath varchar(250), objectname varchar(30), parentobjname varchar(30), relation varchar(30), objectorder integer);
create table maxintobjcols (intobjectname varchar(20), hierarchypath varchar(250), name varchar(50), colorder integer);
create table maxifacein (ifacename varchar(20) primary key, intobjectname varchar(20), messagetype varchar(10) default 'Sync', replyrequired integer default 0, userexitclass varchar(256), ifacecontrol varchar(30));
create table maxifaceout (ifacename varchar(20) primary key, intobjectname varchar(20));
create table maxifaceinvoke (ifacename varchar(20) primary key, replyintobjname varchar(20), replyexitclass varchar(256), messagetype varchar(10) default 'Sync');
create table maxendpointdtl (endpointname varchar(20), property varchar(30), value varchar(256));
create table maxifaceproc (ifacename varchar(20), procname varchar(30), hierarchypath varchar(250), tablename varchar(30), proctype varchar(20), inbound integer default 1, objectrule integer default 0, enabled integer default 1, insertproc integer default 1, updateproc integer default 1, deleteproc integer default 0, procmessage varchar(60), procorder integer);
create table maxreplaceproc (ifacename varchar(20), procname varchar(30), fieldname varchar(50), valuetype varchar(20), value varchar(256), replacenull integer default 0, relation varchar(30));
create table maxtransformproc (ifacename varchar(20), procname varchar(30), fieldname varchar(50), transfieldname varchar(50), fieldlength integer, ifacecontrol varchar(30), combinetype varchar(20), transcontrolname varchar(30), transorder integer);
create table maxifacecond (ifacename varchar(20), procname varchar(30), condition varchar(30), field varchar(50), evaluation varchar(10) default 'EQUALS', value varchar(256));
create table maxifacecontrol (extsysname varchar(20), ifacecontrol varchar(30), controltype varchar(20), orgid varchar(8), siteid varchar(8), extvalue varchar(256), value varchar(256));
insert into synonymdomain (domainid, maxvalue, value, defaults) values ('IFACEPROCTYPE', 'SET', 'SET', 1), ('IFACEPROCTYPE', 'REPLACE', 'REPLACE', 1),
 ('IFACEPROCTYPE', 'SPLIT', 'SPLIT', 1), ('IFACEPROCTYPE', 'COMBINE', 'COMBINE', 1), ('IFACEPROCTYPE', 'SKIP', 'SKIP', 1), ('IFACEPROCTYPE', 'STOP', 'STOP', 1),
 ('IFACEPROCTYPE', 'SKIPRECORD', 'SKIPRECORD', 1), ('IFACEPROCTYPE', 'SKIPCHILDREN', 'SKIPCHILDREN', 1);
insert into maxservice values ('MIC', 'psdi.iface.mic.MicService', 1, 10);

-- persons (shared with other scripts: made only where missing) with their keys, and their phones
create table if not exists person (personuid integer, personid varchar(30) primary key);
alter table person add column if not exists firstname varchar(30);
alter table person add column if not exists lastname varchar(30);
alter table person add column if not exists displayname varchar(62);
alter table person add column if not exists status varchar(20);
create sequence if not exists personseq start with 100;
merge into maxobject (objectname, classname, entityname) key (objectname) values ('PERSON', 'psdi.mbo.GenericMboSet', 'PERSON');
merge into maxtable (tablename, uniquecolumnname) key (tablename) values ('PERSON', 'PERSONUID');
merge into maxsequence (tbname, name, sequencename, maxreserved) key (tbname, name) values ('PERSON', 'PERSONUID', 'PERSONSEQ', 0);
create table phone (phoneid integer, personid varchar(30), phonenum varchar(30), type varchar(20));
create sequence phoneseq;
insert into maxobject (objectname, classname, entityname) values ('PHONE', 'psdi.mbo.GenericMboSet', 'PHONE');
insert into maxtable (tablename, uniquecolumnname) values ('PHONE', 'PHONEID');
insert into maxsequence (tbname, name, sequencename, maxreserved) values ('PHONE', 'PHONEID', 'PHONESEQ', 0);
merge into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname, primarykeycolseq) key (objectname, attributename) values
 ('PERSON', 'PERSONUID', 1, 'INTEGER', 12, 'PERSON', 'PERSONUID', null), ('PERSON', 'PERSONID', 2, 'UPPER', 30, 'PERSON', 'PERSONID', 1),
 ('PERSON', 'FIRSTNAME', 3, 'ALN', 30, 'PERSON', 'FIRSTNAME', null), ('PERSON', 'LASTNAME', 4, 'ALN', 30, 'PERSON', 'LASTNAME', null),
 ('PERSON', 'DISPLAYNAME', 5, 'ALN', 62, 'PERSON', 'DISPLAYNAME', null), ('PERSON', 'STATUS', 6, 'UPPER', 20, 'PERSON', 'STATUS', null),
 ('PHONE', 'PHONEID', 1, 'INTEGER', 12, 'PHONE', 'PHONEID', null), ('PHONE', 'PERSONID', 2, 'UPPER', 30, 'PHONE', 'PERSONID', 1),
 ('PHONE', 'PHONENUM', 3, 'ALN', 30, 'PHONE', 'PHONENUM', null), ('PHONE', 'TYPE', 4, 'UPPER', 20, 'PHONE', 'TYPE', 2);
insert into maxrelationship values ('PHONE', 'PERSON', 'PHONE', 'personid = :personid', 'MULTIPLE');
merge into person (personuid, personid, firstname, lastname, displayname, status) key (personid) values
 (nextval('personseq'), 'HALEY', 'Mike', 'Haley', 'Mike Haley', 'ACTIVE'), (nextval('personseq'), 'OLDHAM', 'Ann', 'Oldham', 'Ann Oldham', 'INACTIVE');
insert into phone values (nextval('phoneseq'), 'HALEY', '555-0100', 'WORK');

-- the person object structure, its enterprise service with its rules, and its publish channel
insert into maxintobject values ('MXPERSON', 'Persons with their phones', 'psdi.iface.app.person.MaxPersonProcess');
insert into maxintobjdetail values ('MXPERSON', 'PERSON', 'PERSON', null, null, 1), ('MXPERSON', 'PERSON/PHONE', 'PHONE', 'PERSON', 'PHONE', 2);
insert into maxintobjcols values ('MXPERSON', 'PERSON', 'PERSONID', 1), ('MXPERSON', 'PERSON', 'FIRSTNAME', 2), ('MXPERSON', 'PERSON', 'LASTNAME', 3),
 ('MXPERSON', 'PERSON', 'DISPLAYNAME', 4), ('MXPERSON', 'PERSON', 'STATUS', 5), ('MXPERSON', 'PERSON/PHONE', 'PHONENUM', 1), ('MXPERSON', 'PERSON/PHONE', 'TYPE', 2);
insert into maxifacein (ifacename, intobjectname) values ('MXPERSONInterface', 'MXPERSON');
insert into maxifaceout values ('MXPERSONInterface', 'MXPERSON');
insert into maxifaceproc (ifacename, procname, hierarchypath, tablename, proctype, procorder) values
 ('MXPERSONInterface', 'DISPLAYNAME', 'PERSON', 'PERSON', 'COMBINE', 1), ('MXPERSONInterface', 'NOTEMP', 'PERSON', 'PERSON', 'SKIPRECORD', 2),
 ('MXPERSONInterface', 'NOBLOCKED', 'PERSON', 'PERSON', 'STOP', 3), ('MXPERSONInterface', 'PHONETYPE', 'PERSON/PHONE', 'PHONE', 'SET', 1);
insert into maxtransformproc values ('MXPERSONInterface', 'DISPLAYNAME', 'DISPLAYNAME', 'FIRSTNAME', null, 'NAMESEP', 'FIELD', null, 1),
 ('MXPERSONInterface', 'DISPLAYNAME', 'DISPLAYNAME', 'LASTNAME', null, 'NAMESEP', 'FIELD', null, 2);
insert into maxifacecond values ('MXPERSONInterface', 'NOTEMP', 'TEMP', 'STATUS', 'EQUALS', 'TEMP'), ('MXPERSONInterface', 'NOBLOCKED', 'BLOCKED', 'STATUS', 'EQUALS', 'BLOCKED');
insert into maxreplaceproc values ('MXPERSONInterface', 'PHONETYPE', 'TYPE', 'VALUE', 'WORK', 1, null);
insert into maxifacecontrol values ('EXTSYS1', 'NAMESEP', 'VALUE', null, null, null, ' ');
insert into maxendpointdtl values ('MXFLATFILE', 'FILEDIR', null), ('MXFLATFILE', 'FLATFILESEP', ','), ('MXFLATFILE', 'TEXTQUALIFIER', '"');
insert into maxmessages values ('iface', 'skip_transaction', 'BMXAA1541E', 'The transaction was skipped by a processing rule.');
insert into maxmessages values ('iface', 'assignproc', 'BMXAA1542E', 'Processing rule {0} stopped the transaction (condition {1}).');
insert into maxmessages (msggroup, msgkey, value) values ('iface', 'invalidxml', 'The message is not well-formed XML.'),
 ('iface', 'invalidinterface', 'There is no integration interface {0}.'), ('iface', 'invalidextsystem', '{0} is not an enabled external system.'),
 ('iface', 'invalid_interface', 'The enterprise service {0} is not one of the sender''s services.'),
 ('iface', 'Interfaceindisabled', 'The enterprise service {0} is disabled for the external system {1}.');
insert into maxmessages values ('iface', 'no_compdata', 'BMXAA8133E', 'The relationship that gives a processing rule its value finds no record.'),
 ('iface', 'invalidcomptype', 'BMXAA8134E', '{0} is not a kind of processing rule value.'),
 ('iface', 'invalidclass', 'BMXAA8135E', 'The processing class {0} cannot be loaded.'),
 ('iface', 'invalidexitclass', 'BMXAA8136E', 'The exit class {0} cannot be loaded.'),
 ('iface', 'mosnotfound', 'BMXAA8137E', 'There is no object structure {0}.'),
 ('iface', 'invaliddate', 'BMXAA8138E', '{0} is not a valid date.'),
 ('iface', 'createxmlerror', 'BMXAA8139E', 'The integration XML could not be written.'),
 ('iface', 'could_not_write', 'BMXAA8140E', 'The file could not be written.'),
 ('iface', 'could_not_convert_structure_to_flat', 'BMXAA8141E', 'The message has no records to write as a flat file.'),
 ('iface', 'no_data_for_interface_table', 'BMXAA8142E', 'A record of the message has no data, so no flat file is written.'),
 ('iface', 'nulllistener', 'BMXAA8143E', 'The XML splitter needs a listener.'),
 ('iface', 'invalidxpath', 'BMXAA8144E', 'The path {0} names an attribute: a stream is split on elements.'),
 ('iface', 'invalidExpression', 'BMXAA8145E', 'The stream has the element {1} where the path expects {0}.'),
 ('iface', 'xmlstrm', 'BMXAA8146E', 'The XML stream could not be read.');

-- purchase orders, their lines and receipts (made only where missing), for inbound receipts
create table if not exists po (poid integer, ponum varchar(8), siteid varchar(8), orgid varchar(8), status varchar(12), description varchar(100));
create table if not exists poline (polineid integer, ponum varchar(8), polinenum integer, siteid varchar(8), orgid varchar(8), itemnum varchar(30),
 linetype varchar(15), orderqty decimal(15,2), receivedqty decimal(15,2) default 0, unitcost decimal(10,2), conversion decimal(15,2) default 1, inspectionrequired integer default 0);
create table if not exists matrectrans (matrectransid integer, ponum varchar(8), polinenum integer, siteid varchar(8), orgid varchar(8), itemnum varchar(30),
 issuetype varchar(20), receiptquantity decimal(15,2), quantity decimal(15,2), acceptedqty decimal(15,2), rejectqtydisplay decimal(15,2), unitcost decimal(10,2),
 currencyunitcost decimal(10,2), currencylinecost decimal(10,2), status varchar(12), statusdate timestamp, transdate timestamp, ownersysid varchar(10), remark varchar(254));
create table if not exists servrectrans (servrectransid integer, ponum varchar(8), polinenum integer, siteid varchar(8), orgid varchar(8), issuetype varchar(20),
 qtytoreceive decimal(15,2), quantity decimal(15,2), acceptedqty decimal(15,2), rejectqtydisplay decimal(15,2), unitcost decimal(10,2), currencyunitcost decimal(10,2),
 currencylinecost decimal(10,2), status varchar(12), statusdate timestamp, transdate timestamp, ownersysid varchar(10), remark varchar(254));
create sequence if not exists poseq;
create sequence if not exists polineseq;
create sequence if not exists matrectransseq;
create sequence if not exists servrectransseq;
merge into maxobject (objectname, classname, entityname) key (objectname) values ('PO', 'psdi.app.po.POSet', 'PO'), ('POLINE', 'psdi.app.po.POLineSet', 'POLINE'),
 ('MATRECTRANS', 'psdi.app.inventory.MatRecTransSet', 'MATRECTRANS'), ('SERVRECTRANS', 'psdi.app.labor.ServRecTransSet', 'SERVRECTRANS');
merge into maxtable (tablename, uniquecolumnname) key (tablename) values ('PO', 'POID'), ('POLINE', 'POLINEID'), ('MATRECTRANS', 'MATRECTRANSID'), ('SERVRECTRANS', 'SERVRECTRANSID');
merge into maxsequence (tbname, name, sequencename, maxreserved) key (tbname, name) values ('PO', 'POID', 'POSEQ', 0), ('POLINE', 'POLINEID', 'POLINESEQ', 0),
 ('MATRECTRANS', 'MATRECTRANSID', 'MATRECTRANSSEQ', 0), ('SERVRECTRANS', 'SERVRECTRANSID', 'SERVRECTRANSSEQ', 0);
merge into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, entityname, columnname) key (objectname, attributename)
 select c.table_name, c.column_name, c.ordinal_position, case when c.data_type = 'INTEGER' then 'INTEGER' when c.data_type like 'DECIMAL%' or c.data_type = 'NUMERIC' then 'DECIMAL'
  when c.data_type like 'TIMESTAMP%' then 'DATETIME' else 'ALN' end, coalesce(c.character_maximum_length, c.numeric_precision, 12), coalesce(c.numeric_scale, 0), c.table_name, c.column_name
 from information_schema.columns c where c.table_schema = current_schema and c.table_name in ('PO', 'POLINE', 'MATRECTRANS', 'SERVRECTRANS');
update maxattribute set maxtype = 'YORN' where objectname = 'POLINE' and attributename = 'INSPECTIONREQUIRED';
insert into maxrelationship values ('POLINE', 'MATRECTRANS', 'POLINE', 'ponum = :ponum and polinenum = :polinenum and siteid = :siteid', 'SINGLE'),
 ('POLINE', 'SERVRECTRANS', 'POLINE', 'ponum = :ponum and polinenum = :polinenum and siteid = :siteid', 'SINGLE'),
 ('PARENTMATRECTRANS', 'PO', 'MATRECTRANS', 'ponum = :ponum and siteid = :siteid', 'MULTIPLE'), ('SERVRECTRANS', 'PO', 'SERVRECTRANS', 'ponum = :ponum and siteid = :siteid', 'MULTIPLE');
merge into maxservice (servicename, classname, active, initorder) key (servicename) values ('PO', 'psdi.app.po.POService', 1, 11);
insert into synonymdomain (domainid, maxvalue, value, defaults) values ('ISSUETYP', 'RECEIPT', 'RECEIPT', 1), ('ISSUETYP', 'RETURN', 'RETURN', 1),
 ('RECEIPTSTATUS', 'WINSP', 'WINSP', 1), ('RECEIPTSTATUS', 'COMP', 'COMP', 1), ('LINETYPE', 'ITEM', 'ITEM', 1), ('LINETYPE', 'SERVICE', 'SERVICE', 1), ('LINETYPE', 'STDSERVICE', 'STDSERVICE', 1);
insert into po values (nextval('poseq'), 'IF1001', 'BEDFORD', 'EAGLENA', 'APPR', 'Pumps and their installation');
insert into poline (polineid, ponum, polinenum, siteid, orgid, itemnum, linetype, orderqty, unitcost) values
 (nextval('polineseq'), 'IF1001', 1, 'BEDFORD', 'EAGLENA', 'PUMP100', 'ITEM', 10, 25.5), (nextval('polineseq'), 'IF1001', 2, 'BEDFORD', 'EAGLENA', null, 'SERVICE', 4, 80);
insert into pocost (pocostid, polineid, percentage) select nextval('pocostseq'), polineid, 100 from poline where ponum = 'IF1001' and polinenum = 2;

-- the receipt object structure and its enterprise service
insert into maxintobject values ('MXRECEIPT', 'Receipts of PO lines', 'psdi.iface.app.rcv.MaxRCVProcess');
insert into maxintobjdetail values ('MXRECEIPT', 'MATRECTRANS', 'MATRECTRANS', null, null, 1);
insert into maxintobjcols values ('MXRECEIPT', 'MATRECTRANS', 'RECEIPTQUANTITY', 1), ('MXRECEIPT', 'MATRECTRANS', 'REMARK', 2);
insert into maxifacein (ifacename, intobjectname) values ('MXRECEIPTInterface', 'MXRECEIPT');

-- a line of a rotating item (IFROT1, an item that the receipt test adds) on the PO, and the receipt structure whose receipts carry the item's assets
insert into poline (polineid, ponum, polinenum, siteid, orgid, itemnum, linetype, orderqty, unitcost) values (nextval('polineseq'), 'IF1001', 3, 'BEDFORD', 'EAGLENA', 'IFROT1', 'ITEM', 2, 300);
insert into maxrelationship values ('ITEM', 'MATRECTRANS', 'ITEM', 'itemnum = :itemnum', 'SINGLE');
insert into maxintobject values ('MXRCVROTITM', 'Receipts of PO lines with the assets of rotating items', 'psdi.iface.app.rcv.MaxRcvRotItmMProcess');
insert into maxintobjdetail values ('MXRCVROTITM', 'MATRECTRANS', 'MATRECTRANS', null, null, 1), ('MXRCVROTITM', 'MATRECTRANS/ASSET', 'ASSET', 'MATRECTRANS', 'ASSET', 2);
insert into maxintobjcols values ('MXRCVROTITM', 'MATRECTRANS', 'RECEIPTQUANTITY', 1), ('MXRCVROTITM', 'MATRECTRANS', 'REMARK', 2), ('MXRCVROTITM', 'MATRECTRANS/ASSET', 'SERIALNUM', 1);
insert into maxifacein (ifacename, intobjectname) values ('MXRCVROTITMInterface', 'MXRCVROTITM');
alter table asset add column serialnum varchar(64);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) values ('ASSET', 'SERIALNUM', 41, 'ALN', 64, 'ASSET', 'SERIALNUM');
insert into maxmessages values ('iface', 'assetrcptqtymustmatch', 'BMXAA1581E', 'The number of assets must equal the quantity received.');
insert into maxmessages (msggroup, msgkey, value) values ('iface', 'mboexists', 'The {0} of the message exists already.'), ('iface', 'mbonotfound', 'The {0} of the message does not exist.'),
 ('iface', 'unsupportedrcpttype', 'A receipt message may only receive (RECEIPT) or return (RETURN).'), ('iface', 'assetaccqtymustmatch', 'The number of assets must equal the quantity accepted.'),
 ('iface', 'rcptqtymustmatch', 'The quantity received ({0}) must equal the quantity accepted ({1}) plus the quantity rejected ({2}).'),
 ('iface', 'invalidActionInd', 'The action {0} is not supported: a receipt can only be added.'), ('iface', 'missingdatafortxn', 'The message has no {0}.');
insert into maxmessages values ('inventory', 'OrderCostExceeded', 'BMXAA8147W', 'The cost received, {0}, is {3} more than what remains of line {1} (line cost {2}).');
