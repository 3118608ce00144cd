-- The database of the stand-in server, run once on first start: the data dictionary and the
-- tables that the jobs read, with the rows they need.
create table maxmessages (msggroup varchar(30) not null, msgkey varchar(60) not null, msgid varchar(20), value varchar(4000));
create table maxobject (objectname varchar(30) primary key, classname varchar(256), description varchar(100), servicename varchar(18), siteorgtype varchar(20) default 'SYSTEM', eauditfilter varchar(512), esigfilter varchar(512), entityname varchar(30), extendsobject varchar(30), mainobject integer default 0, internal integer default 0, eauditenabled integer default 0, isview integer default 0, persistent integer default 1, userdefined integer default 0, imported integer default 0);
create table maxattribute (objectname varchar(30) not null, attributename varchar(50) not null, alias varchar(18), autokeyname varchar(40), attributeno integer, classname varchar(256), columnname varchar(50), defaultvalue varchar(256), domainid varchar(18), entityname varchar(30), scale integer default 0, length integer default 30, maxtype varchar(8) default 'ALN', primarykeycolseq integer, sameasattribute varchar(50), sameasobject varchar(30), title varchar(80), searchtype varchar(10) default 'WILDCARD', handlecolumnname varchar(30), eauditenabled integer default 0, esigenabled integer default 0, persistent integer default 1, mlsupported integer default 0, mlinuse integer default 0, isldowner integer default 0, ispositive integer default 0, required integer default 0, userdefined integer default 0, restricted integer default 0, localizable integer default 0);
create table maxtable (tablename varchar(30) primary key, addrowstamp integer default 0, eaudittbname varchar(30), isaudittable integer default 0, islangtable integer default 0, langcolumnname varchar(50), langtablename varchar(30), uniquecolumnname varchar(50), contentattribute varchar(50), altixname varchar(30), textsearchenabled integer default 0);
create table maxview (viewname varchar(30) primary key, autoselect integer default 1, viewselect varchar(4000));
create table maxviewcolumn (viewname varchar(30), viewcolumnname varchar(50), tablename varchar(30), tablecolumnname varchar(50), samestorageas varchar(30));
create table maxrelationship (name varchar(30), parent varchar(30), child varchar(30), whereclause varchar(4000), cardinality varchar(8));
create table maxdomain (domainid varchar(18) primary key, domaintype varchar(20), maxtype varchar(8), length integer);
create table synonymdomain (domainid varchar(18), maxvalue varchar(50), value varchar(50), description varchar(100), defaults integer default 0, siteid varchar(8), orgid varchar(8));
create table maxservice (servicename varchar(18) primary key, classname varchar(256), active integer default 1, initorder integer);
create table maxsequence (tbname varchar(30), name varchar(50), sequencename varchar(30), maxreserved integer);
create table organization (organizationid integer, orgid varchar(8) primary key, basecurrency1 varchar(8), itemsetid varchar(8), active integer default 1);
create table site (siteuid integer, siteid varchar(8) primary key, orgid varchar(8), active integer default 1);
create table sigoption (app varchar(10), optionname varchar(25), esigenabled integer default 0, description varchar(100));
create table appfielddefaults (app varchar(10), siteid varchar(8), objectname varchar(30), grpname varchar(30), username varchar(30), attributename varchar(50), defaultvalue varchar(256));
create table glconfigure (glorder integer, glaccountfield varchar(30), mandatory integer, delimiter varchar(1), gltype varchar(8), gllength integer);
create table maxvars (varname varchar(18), varvalue varchar(256), orgid varchar(8), siteid varchar(8));
create table maxapps (app varchar(10) primary key, description varchar(100), restrictions varchar(10));
create table maxgroup (groupname varchar(30) primary key, authallsites integer default 0, independent integer default 0);
create table groupuser (groupuserid integer, userid varchar(30), groupname varchar(30));
create table siteauth (groupname varchar(30), siteid varchar(8), orgid varchar(8));
create table applicationauth (groupname varchar(30), app varchar(10), optionname varchar(25));
create table maxlogger (maxloggerid integer primary key, logger varchar(30), logkey varchar(100), loglevel varchar(10), appenders varchar(100), parentloggerid integer, active integer default 1);
create table maxlogappender (maxlogappenderid integer primary key, appender varchar(30), appenderimpl varchar(100), convpattern varchar(100), filename varchar(100), filesize integer, backupindex integer, datepattern varchar(30));
create table maxpropvalue (propname varchar(50), propvalue varchar(256));
create sequence maxloggerseq start with 3;
create sequence siteseq start with 3;
create table dummy_table (dummy integer);
insert into dummy_table values (1);

-- the dictionary: objects, their tables, attributes, relationships and services
insert into maxobject (objectname, classname, entityname) values ('MAXLOGGER', 'psdi.util.logging.MaxLoggerSet', 'MAXLOGGER');
insert into maxobject (objectname, classname, entityname) values ('MAXLOGAPPENDER', 'psdi.util.logging.MaxLogAppenderSet', 'MAXLOGAPPENDER');
insert into maxobject (objectname, classname, entityname) values ('SITE', 'psdi.mbo.GenericMboSet', 'SITE');
insert into maxtable (tablename, uniquecolumnname) values ('MAXLOGGER', 'MAXLOGGERID');
insert into maxtable (tablename, uniquecolumnname) values ('MAXLOGAPPENDER', 'MAXLOGAPPENDERID');
insert into maxtable (tablename, uniquecolumnname) values ('SITE', 'SITEUID');
insert into maxsequence values ('MAXLOGGER', 'MAXLOGGERID', 'MAXLOGGERSEQ', 0), ('SITE', 'SITEUID', 'SITESEQ', 0);
create sequence maxlogappenderseq start with 2; insert into maxsequence values ('MAXLOGAPPENDER', 'MAXLOGAPPENDERID', 'MAXLOGAPPENDERSEQ', 0);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) values
 ('MAXLOGGER', 'MAXLOGGERID', 1, 'INTEGER', 12, 'MAXLOGGER', 'MAXLOGGERID'), ('MAXLOGGER', 'LOGGER', 2, 'ALN', 30, 'MAXLOGGER', 'LOGGER'),
 ('MAXLOGGER', 'LOGKEY', 3, 'ALN', 100, 'MAXLOGGER', 'LOGKEY'), ('MAXLOGGER', 'LOGLEVEL', 4, 'UPPER', 10, 'MAXLOGGER', 'LOGLEVEL'),
 ('MAXLOGGER', 'APPENDERS', 5, 'ALN', 100, 'MAXLOGGER', 'APPENDERS'), ('MAXLOGGER', 'PARENTLOGGERID', 6, 'INTEGER', 12, 'MAXLOGGER', 'PARENTLOGGERID'),
 ('MAXLOGGER', 'ACTIVE', 7, 'YORN', 1, 'MAXLOGGER', 'ACTIVE'),
 ('MAXLOGAPPENDER', 'MAXLOGAPPENDERID', 1, 'INTEGER', 12, 'MAXLOGAPPENDER', 'MAXLOGAPPENDERID'), ('MAXLOGAPPENDER', 'APPENDER', 2, 'ALN', 30, 'MAXLOGAPPENDER', 'APPENDER'),
 ('MAXLOGAPPENDER', 'FILENAME', 3, 'ALN', 100, 'MAXLOGAPPENDER', 'FILENAME'),
 ('SITE', 'SITEUID', 1, 'INTEGER', 12, 'SITE', 'SITEUID'), ('SITE', 'SITEID', 2, 'UPPER', 8, 'SITE', 'SITEID'), ('SITE', 'ORGID', 3, 'UPPER', 8, 'SITE', 'ORGID');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) values
 ('MAXLOGAPPENDER', 'APPENDERIMPL', 4, 'ALN', 100, 'MAXLOGAPPENDER', 'APPENDERIMPL'), ('MAXLOGAPPENDER', 'CONVPATTERN', 5, 'ALN', 100, 'MAXLOGAPPENDER', 'CONVPATTERN'),
 ('MAXLOGAPPENDER', 'FILESIZE', 6, 'INTEGER', 12, 'MAXLOGAPPENDER', 'FILESIZE'), ('MAXLOGAPPENDER', 'BACKUPINDEX', 7, 'INTEGER', 12, 'MAXLOGAPPENDER', 'BACKUPINDEX'),
 ('MAXLOGAPPENDER', 'DATEPATTERN', 8, 'ALN', 30, 'MAXLOGAPPENDER', 'DATEPATTERN');
insert into maxobject (objectname, classname, persistent) values ('DATESELECTOR', 'psdi.mbo.GenericMboSet', 0),
 ('DATESELECTORDOM', 'psdi.common.dateselector.virtual.DateSelectorDOMSet', 0), ('DATESELECTORMONTH', 'psdi.common.dateselector.virtual.DateSelectorMonthSet', 0);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, classname, persistent) values
 ('DATESELECTOR', 'YEARMONTH', 1, 'ALN', 20, 'psdi.common.dateselector.virtual.FldMonthsOfYear', 0),
 ('DATESELECTOR', 'YEARMONTHDAY', 2, 'ALN', 2, 'psdi.common.dateselector.virtual.FldDaysOfMonth', 0),
 ('DATESELECTORDOM', 'DAYOFMONTH', 1, 'ALN', 2, null, 0), ('DATESELECTORMONTH', 'MONTH', 1, 'ALN', 20, null, 0);
insert into maxobject (objectname, classname, entityname) values ('DUMMY_TABLE', 'psdi.mbo.GenericMboSet', 'DUMMY_TABLE');
insert into maxtable (tablename) values ('DUMMY_TABLE');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) values ('DUMMY_TABLE', 'DUMMY', 1, 'INTEGER', 12, 'DUMMY_TABLE', 'DUMMY');
insert into maxrelationship values ('CHILDLOGGERS', 'MAXLOGGER', 'MAXLOGGER', 'parentloggerid = :maxloggerid', 'MULTIPLE');
update maxattribute set required = 1 where objectname = 'MAXLOGGER' and attributename in ('LOGGER', 'LOGKEY', 'LOGLEVEL');
insert into maxservice values ('MAXVARS', 'psdi.server.MaxVarService', 1, 1), ('LOGGING', 'psdi.util.logging.LoggingService', 1, 2),
 ('PARSER', 'psdi.common.parse.ParserService', 1, 3);
insert into synonymdomain (domainid, maxvalue, value, defaults) values ('DOMTYPE', 'SYNONYM', 'SYNONYM', 1), ('SITEORGTYPE', 'SYSTEM', 'SYSTEM', 1),
 ('SITEORGTYPE', 'SITE', 'SITE', 1), ('SITEORGTYPE', 'ORG', 'ORG', 1);
insert into maxdomain values ('SITEORGTYPE', 'SYNONYM', 'UPPER', 20);

-- organizations, sites, groups and their rights
insert into organization values (1, 'EAGLENA', 'USD', 'SET1', 1);
insert into site values (1, 'BEDFORD', 'EAGLENA', 1), (2, 'NASHUA', 'EAGLENA', 1);
insert into maxvars values ('LOGINTRACKING', '0', null, null);
insert into maxapps values ('ASSET', 'Assets', 'SITE'), ('LOGGING', 'Logging', 'SYSTEM');
insert into maxgroup values ('EVERYONE', 0, 0), ('ADMINS', 1, 0);
insert into groupuser values (1, 'WILSON', 'EVERYONE'), (2, 'MAXADMIN', 'ADMINS');
insert into siteauth values ('EVERYONE', 'BEDFORD', 'EAGLENA');
insert into applicationauth values ('EVERYONE', 'ASSET', 'READ'), ('ADMINS', 'ASSET', 'READ');

-- logging: the root logger and its children, written as log4j settings at start
insert into maxlogappender values (1, 'Console', 'org.apache.log4j.ConsoleAppender', '%d{dd MMM yyyy HH:mm:ss:SSS} [%-2p] %m%n', null, null, null, null);
insert into maxlogger values (1, 'psdi', 'log4j.logger.psdi', 'ERROR', 'Console', null, 1), (2, 'sql', 'log4j.logger.psdi.sql', 'WARN', null, 1, 1);
insert into maxpropvalue values ('mxe.logging.rootfolder', null);

insert into maxmessages values ('system', 'invalidtype', 'BMXAA4084E', 'The value type is not valid for this field.');
insert into maxmessages values ('system', 'maximumlength', 'BMXAA4083E', 'The value {0} is longer than the field allows.');
insert into maxmessages values ('access', 'UnrecogStatus', 'BMXAA4724E', '{0} is not a status of this record.'),
 ('item', 'ActionNotAllowedInvalidStatus', 'BMXAA4725E', 'Item {0} cannot be requested: its {1} status does not allow it.'), ('PM', 'SelectAssetLocation', 'BMXAA4726E', 'Select an asset or a location for the PM.');
insert into maxmessages values ('access', 'samestatus', 'BMXAA8180E', 'The record is already in that status.'),
 ('access', 'readonly', 'BMXAA8181E', 'The field {0} is read-only.'),
 ('system', 'historyrecord', 'BMXAA8182E', 'The record is history and cannot be changed.'),
 ('doclink', 'cannotdelete', 'BMXAA8183E', 'The attachments of a history record cannot be deleted.');
insert into maxmessages values ('access', 'invaliduser', 'BMXAA4727E', 'The user cannot sign in: no such user, or the user may open no application.');
insert into maxmessages values ('system', 'invalidnumber', 'BMXAA4086E', '{0} is not a valid number.');
insert into maxmessages values ('system', 'DecimalTooLong', 'BMXAA4087E', 'The number has more decimal places than this field allows.');
insert into maxmessages values ('system', 'unknownerror', 'BMXAA4088E', 'An unexpected error stopped the action; the server''s log shows it.');
insert into maxmessages (msggroup, msgkey, value) values ('system', 'sql', 'A database error: {0}'), ('system', 'invaliddate', '{0} is not a valid date.'),
 ('access', 'notauthorized', 'You are not authorized to do this.');
insert into maxmessages values ('system', 'noobject', 'BMXAA8184E', 'There is no object {0}.'),
 ('system', 'noattribute', 'BMXAA8185E', 'The object has no such attribute.'),
 ('system', 'norelationship', 'BMXAA8186E', 'The object {1} has no relationship {0}.'),
 ('system', 'noservice', 'BMXAA8187E', 'There is no service {0}.'),
 ('system', 'ServiceInitFailed', 'BMXAA8188E', 'A service did not start in full; the log shows why.'),
 ('system', 'nocache', 'BMXAA8189E', 'There is no cache {0}.'),
 ('system', 'fieldclass', 'BMXAA8190E', 'The field class {0} cannot be loaded.'),
 ('system', 'unresolvedbind', 'BMXAA8191E', 'The where clause names :{0}, which has no value here.'),
 ('system', 'notintransaction', 'BMXAA8192E', 'The object is not in a transaction.'),
 ('system', 'invalidboolean', 'BMXAA8193E', '{0} is not a yes or no value.'),
 ('system', 'booleannull', 'BMXAA8194E', 'The yes or no value is empty.'),
 ('system', 'invalidSiteOrgType', 'BMXAA8195E', '{0} is not a site or organization type.'),
 ('system', 'siteorgproblem', 'BMXAA8196E', 'The site and organization limits of the query could not be made.'),
 ('system', 'sendemail', 'BMXAA8197E', 'The e-mail could not be sent: {0}'),
 ('system', 'remote', 'BMXAA8198E', 'A call to the server failed.'),
 ('system', 'major', 'BMXAA8199E', 'A serious error stopped the action; the log shows why.'),
 ('logging', 'FailedToLoadDBProps', 'BMXAA8200E', 'The logging settings could not be read from the database.'),
 ('logging', 'applySettingsForFile', 'BMXAA8201E', 'The logging settings come from a file, so they cannot be applied from the database.');
insert into maxmessages values ('system', 'version01', 'BMXAA6940E', 'Error getting version information from  product description file(s).');
insert into maxmessages values ('system', 'version02', 'BMXAA6941E', 'Error getting version information.');
insert into maxmessages values ('dateselector', 'invaliddom', 'BMXAA5712E', 'The day of the month is not valid for the month.');
insert into maxmessages values ('dateselector', 'invalidmonth', 'BMXAA8202E', '{0} is not the name of a month.'),
 ('dateselector', 'invalidschedule', 'BMXAA8203E', 'The schedule {0} is not a count and a unit such as 30s, 5m, 1h, 1d or 1w.');
runscript from 'classpath:/db/dbjobs.sql';
insert into maxmessages values ('parse', 'TestingExpression', 'BMXAA5001I', 'Testing the expression {0}.');
insert into maxmessages values ('parse', 'RewriteExpression', 'BMXAA5002W', 'The expression {0} was run against the object''s own table.');
insert into maxmessages values ('parse', 'parseError', 'BMXAA8204E', 'The expression could not be read.');
runscript from 'classpath:/db/assets.sql';
runscript from 'classpath:/db/iface.sql';
runscript from 'classpath:/db/reports.sql';
runscript from 'classpath:/db/workorder.sql';
runscript from 'classpath:/db/cron.sql';
runscript from 'classpath:/db/appbeans.sql';
runscript from 'classpath:/db/webclient.sql';
runscript from 'classpath:/db/purchasing.sql';
runscript from 'classpath:/db/designer.sql';
runscript from 'classpath:/db/classsearch.sql';
runscript from 'classpath:/db/assetdialogs.sql';
runscript from 'classpath:/db/servicedesk.sql';
runscript from 'classpath:/db/attachments.sql';
runscript from 'classpath:/db/bookmarks.sql';
runscript from 'classpath:/db/sessionfiles.sql';
runscript from 'classpath:/db/profiles.sql';
runscript from 'classpath:/db/controlevents.sql';
runscript from 'classpath:/db/appactions.sql';
runscript from 'classpath:/db/selorditems.sql';
runscript from 'classpath:/db/menus.sql';
update maxattribute set required = 1 where primarykeycolseq > 0;
-- a new object takes its attributes' defaults from the dictionary: here those of their columns that are plain values
update maxattribute a set defaultvalue = (select case when c.column_default like '''%' then substring(c.column_default, 2, length(c.column_default) - 2) else c.column_default end
 from information_schema.columns c
 where c.table_schema = current_schema and c.table_name = a.entityname and c.column_name = a.columnname and regexp_like(c.column_default, '^(''[^'']*''|-?[0-9.]+)$'))
 where a.defaultvalue is null and a.persistent = 1;
-- the stored presentation of each application (MAXPRESENTATION, which the designer exports and saves) is the one that ships
insert into maxpresentation (maxpresentationid, app, presentation) select maxpresentationseq.nextval, app,
 file_read('classpath:/webclient/presentations/' || lower(app) || '.xml', 'UTF-8') from maxapps;
