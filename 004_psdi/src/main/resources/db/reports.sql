-- Reports: the report table, the rows of the report file dialogs (not stored) and the Reports application.
create table report (reportnum integer primary key, reportname varchar(100), appname varchar(10), description varchar(254));
insert into maxobject (objectname, classname, entityname) values ('REPORT', 'psdi.mbo.GenericMboSet', 'REPORT');
insert into maxtable (tablename, uniquecolumnname) values ('REPORT', 'REPORTNUM');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) values
 ('REPORT', 'REPORTNUM', 1, 'INTEGER', 12, 'REPORT', 'REPORTNUM'), ('REPORT', 'REPORTNAME', 2, 'ALN', 100, 'REPORT', 'REPORTNAME'),
 ('REPORT', 'APPNAME', 3, 'UPPER', 10, 'REPORT', 'APPNAME'), ('REPORT', 'DESCRIPTION', 4, 'ALN', 254, 'REPORT', 'DESCRIPTION');
insert into maxobject (objectname, classname, persistent) values ('REPORTLIST', 'psdi.mbo.GenericMboSet', 0);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, defaultvalue, persistent) values
 ('REPORTLIST', 'FILENAME', 1, 'ALN', 254, null, 0), ('REPORTLIST', 'RUNDATE', 2, 'DATETIME', 10, null, 0),
 ('REPORTLIST', 'DESCRIPTION', 3, 'ALN', 254, null, 0), ('REPORTLIST', 'REPORTNUM', 4, 'INTEGER', 12, null, 0),
 ('REPORTLIST', 'FILEFORMAT', 5, 'ALN', 20, 'DHTML', 0);
insert into report values (1, 'assetlist.rox', 'REPORTS', 'Asset list'), (2, 'wocost.rox', 'REPORTS', 'Work order costs');
insert into maxapps (app, description, restrictions) values ('REPORTS', 'Reports', 'SYSTEM');
insert into applicationauth (groupname, app, optionname) values ('EVERYONE', 'REPORTS', 'READ'), ('ADMINS', 'REPORTS', 'READ');
