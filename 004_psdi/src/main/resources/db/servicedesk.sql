-- The service desk's solution search: the solutions with their long descriptions, the classes above each class
-- (CLASSANCESTOR), the search form SEARCHSOLUTION, and service requests (SR, a TICKET) with their class and solution.
create table solution (solutionid integer primary key, solution varchar(20), description varchar(100), status varchar(20), type varchar(20),
 selfservaccess smallint default 0, classstructureid varchar(20));
create table longdescription (ldkey integer, ldownertable varchar(30), ldownercol varchar(30), ldtext varchar(32000));
create table classancestor (classancestorid integer primary key, classstructureid varchar(20), ancestor varchar(20), hierarchylevels integer);
alter table sr add column classstructureid varchar(20); alter table sr add column solution varchar(20);
alter table classstructure add column hierarchypath varchar(250);
insert into maxobject (objectname, classname, entityname) values ('SOLUTION', 'psdi.mbo.GenericMboSet', 'SOLUTION'),
 ('LONGDESCRIPTION', 'psdi.mbo.GenericMboSet', 'LONGDESCRIPTION'), ('CLASSANCESTOR', 'psdi.mbo.GenericMboSet', 'CLASSANCESTOR');
insert into maxtable (tablename, uniquecolumnname) values ('SOLUTION', 'SOLUTIONID'), ('LONGDESCRIPTION', null), ('CLASSANCESTOR', 'CLASSANCESTORID');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname)
 select c.table_name, c.column_name, c.ordinal_position, case c.data_type when 'INTEGER' then 'INTEGER' when 'SMALLINT' then 'YORN' else 'UPPER' end,
 coalesce(c.character_maximum_length, 12), c.table_name, c.column_name from information_schema.columns c
 where c.table_schema = current_schema and c.table_name in ('SOLUTION', 'LONGDESCRIPTION', 'CLASSANCESTOR');
update maxattribute set maxtype = 'ALN' where objectname in ('SOLUTION', 'LONGDESCRIPTION') and attributename in ('DESCRIPTION', 'LDTEXT');
update maxattribute set domainid = 'SOLUTIONSTATUS' where objectname = 'SOLUTION' and attributename = 'STATUS';
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) values
 ('SR', 'CLASSSTRUCTUREID', 9, 'UPPER', 20, 'SR', 'CLASSSTRUCTUREID'), ('SR', 'SOLUTION', 10, 'UPPER', 20, 'SR', 'SOLUTION'),
 ('CLASSSTRUCTURE', 'HIERARCHYPATH', 6, 'ALN', 250, 'CLASSSTRUCTURE', 'HIERARCHYPATH');
insert into maxobject (objectname, classname, persistent) values ('SEARCHSOLUTION', 'psdi.app.solution.virtual.SearchSolutionSet', 0);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, persistent) values ('SEARCHSOLUTION', 'CLASSIFICATION', 1, 'ALN', 250, 0),
 ('SEARCHSOLUTION', 'CLASSSTRUCTUREID', 2, 'UPPER', 20, 0), ('SEARCHSOLUTION', 'DESCRIPTION', 3, 'ALN', 100, 0);
update maxobject set extendsobject = 'TICKET' where objectname = 'SR';
insert into maxrelationship values ('CLASSSTRUCTURE', 'SR', 'CLASSSTRUCTURE', 'classstructureid = :classstructureid', 'SINGLE'),
 ('CLASSANCESTOR', 'SOLUTION', 'CLASSANCESTOR', 'classstructureid = :classstructureid', 'MULTIPLE');
insert into maxdomain (domainid, domaintype, maxtype, length) values ('SOLUTIONSTATUS', 'SYNONYM', 'UPPER', 20);
insert into synonymdomain (domainid, maxvalue, value, defaults) values ('SOLUTIONSTATUS', 'ACTIVE', 'ACTIVE', 1),
 ('SOLUTIONSTATUS', 'DRAFT', 'DRAFT', 1), ('SOLUTIONSTATUS', 'INACTIVE', 'INACTIVE', 1);
insert into applicationauth (groupname, app, optionname) values ('EVERYONE', 'SR', 'READ'), ('EVERYONE', 'SR', 'SAVE');
-- the classes of appbeans.sql with their paths and ancestors (each class is its own ancestor)
update classstructure set hierarchypath = case classstructureid when 'LINUXSRV' then 'SERVER\LINUXSRV' else classificationid end;
insert into classancestor values (1, 'SERVER', 'SERVER', 0), (2, 'LINUXSRV', 'LINUXSRV', 0), (3, 'LINUXSRV', 'SERVER', 1);
insert into solution values (1, 'S1001', 'Restart the web server after a kernel update', 'ACTIVE', 'FIX', 1, 'LINUXSRV'),
 (2, 'S1002', 'Web server does not restart: check the disk', 'DRAFT', 'FIX', 0, 'LINUXSRV'),
 (3, 'S1003', 'Replace the power supply', 'ACTIVE', 'FIX', 1, 'SERVER'),
 (4, 'S1004', 'Reset a forgotten password', 'ACTIVE', 'PROCEDURE', 1, null);
insert into longdescription values (3, 'SOLUTION', 'DESCRIPTION', 'The server fan stops and the server shuts down: the power supply has failed.');
insert into sr (ticketuid, ticketid, description, status, reportedby, reportdate, classstructureid) values
 (1, '100', 'The mail server is down after the update', 'NEW', 'WILSON', timestamp '2026-01-10 09:00:00', 'LINUXSRV');
