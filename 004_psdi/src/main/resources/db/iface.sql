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
