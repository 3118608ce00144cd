-- the web client: the applications, options and messages tables, the rights and messages of the Logging application
merge into maxobject (objectname, classname, entityname) key (objectname) values ('MAXAPPS', 'psdi.mbo.GenericMboSet', 'MAXAPPS'),
 ('SIGOPTION', 'psdi.mbo.GenericMboSet', 'SIGOPTION'), ('MAXMESSAGES', 'psdi.mbo.GenericMboSet', 'MAXMESSAGES');
merge into maxtable (tablename, uniquecolumnname) key (tablename) values ('MAXAPPS', null), ('SIGOPTION', null), ('MAXMESSAGES', null);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname)
 select v.c1, v.c2, v.c3, v.c4, v.c5, v.c1, v.c2 from (values ('MAXAPPS', 'APP', 1, 'UPPER', 10), ('MAXAPPS', 'DESCRIPTION', 3, 'ALN', 100),
 ('SIGOPTION', 'APP', 1, 'UPPER', 10), ('SIGOPTION', 'OPTIONNAME', 2, 'UPPER', 25), ('SIGOPTION', 'DESCRIPTION', 3, 'ALN', 100),
 ('MAXMESSAGES', 'MSGGROUP', 1, 'ALN', 30), ('MAXMESSAGES', 'MSGKEY', 2, 'ALN', 60), ('MAXMESSAGES', 'VALUE', 3, 'ALN', 4000)) v
 where not exists (select 1 from maxattribute a where a.objectname = v.c1 and a.attributename = v.c2);
insert into sigoption (app, optionname, description) values ('LOGGING', 'SEARCHMORE', 'More Search Fields');
insert into applicationauth values ('ADMINS', 'LOGGING', 'READ'), ('ADMINS', 'LOGGING', 'SAVE'), ('ADMINS', 'LOGGING', 'INSERT'), ('ADMINS', 'LOGGING', 'SEARCHMORE');
insert into maxmessages values ('jspmessages', 'searchmorelabelparam', 'BMXAA0001I', ': {0}'), ('jspmessages', 'ALL_RECORDS', 'BMXAA0002I', 'All Records'),
 ('system', 'norecord', 'BMXAA4186E', 'No records were found that match the specified query.'),
 ('system', 'saveyesno', 'BMXAA0003I', 'Do you want to save your changes before continuing?');
insert into maxmessages values ('jspmessages', 'noaccesstoapp', 'BMXAA4216E', 'You do not have access to the {0} application.');
insert into maxmessages values ('system', 'remoteexception', 'BMXAA8220E', 'The server did not answer the request.'),
 ('system', 'noquery', 'BMXAA8221E', 'You have no saved query of that name.'),
 ('designer', 'generic', 'BMXAA8222E', 'The presentation could not be loaded: {0}'),
 ('importApp', 'generic', 'BMXAA8223E', 'The application could not be imported: {0}');
-- presentations and their labels as imported, exported and saved by the web client
create table maxpresentation (maxpresentationid integer, app varchar(30), presentation varchar(1000000));
create table maxlabels (maxlabelsid integer, app varchar(30), id varchar(100), property varchar(50), value varchar(4000));
create sequence maxpresentationseq;
create sequence maxlabelsseq;
merge into maxobject (objectname, classname, entityname) key (objectname) values ('MAXPRESENTATION', 'psdi.mbo.GenericMboSet', 'MAXPRESENTATION'),
 ('MAXLABELS', 'psdi.mbo.GenericMboSet', 'MAXLABELS');
merge into maxtable (tablename, uniquecolumnname) key (tablename) values ('MAXPRESENTATION', 'MAXPRESENTATIONID'), ('MAXLABELS', 'MAXLABELSID');
insert into maxsequence values ('MAXPRESENTATION', 'MAXPRESENTATIONID', 'MAXPRESENTATIONSEQ', 0), ('MAXLABELS', 'MAXLABELSID', 'MAXLABELSSEQ', 0);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname)
 select v.c1, v.c2, v.c3, v.c4, v.c5, v.c1, v.c2 from (values ('MAXPRESENTATION', 'MAXPRESENTATIONID', 1, 'INTEGER', 12),
 ('MAXPRESENTATION', 'APP', 2, 'UPPER', 30), ('MAXPRESENTATION', 'PRESENTATION', 3, 'ALN', 1000000), ('MAXLABELS', 'MAXLABELSID', 1, 'INTEGER', 12),
 ('MAXLABELS', 'APP', 2, 'UPPER', 30), ('MAXLABELS', 'ID', 3, 'ALN', 100), ('MAXLABELS', 'PROPERTY', 4, 'ALN', 50), ('MAXLABELS', 'VALUE', 5, 'ALN', 4000)) v;
-- the start center: its application and who may open it
insert into maxapps (app, description, restrictions) values ('STARTCNTR', 'Start Center', 'SYSTEM');
insert into applicationauth values ('ADMINS', 'STARTCNTR', 'READ'), ('EVERYONE', 'STARTCNTR', 'READ');
-- saved queries: a user's named where clauses for an application
create table query (queryid integer, app varchar(10), clausename varchar(50), owner varchar(30), description varchar(100), clause varchar(4000), ispublic integer default 0);
create sequence queryseq start with 100;
merge into maxobject (objectname, classname, entityname) key (objectname) values ('QUERY', 'psdi.app.signature.QuerySet', 'QUERY');
merge into maxtable (tablename, uniquecolumnname) key (tablename) values ('QUERY', 'QUERYID');
insert into maxsequence values ('QUERY', 'QUERYID', 'QUERYSEQ', 0);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname)
 select 'QUERY', v.c1, v.c2, v.c3, v.c4, 'QUERY', v.c1 from (values ('QUERYID', 1, 'INTEGER', 12), ('APP', 2, 'UPPER', 10), ('CLAUSENAME', 3, 'UPPER', 50),
 ('OWNER', 4, 'UPPER', 30), ('DESCRIPTION', 5, 'ALN', 100), ('CLAUSE', 6, 'ALN', 4000), ('ISPUBLIC', 7, 'YORN', 1)) v;
insert into query values (1, 'LOGGING', 'SQLLOGGERS', 'MAXADMIN', 'The SQL loggers', 'logger like ''sql%''', 0);
