-- The go-to, profile and reports menus: applications in the modules of MAXMENU (their text in MAXMODULES), the profile options
-- (MAXMENU menu type PROFILE, their text in DESCRIPTION) and the right to run the Reports application's reports.
alter table maxmenu add column if not exists description varchar(100);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) values
 ('MAXMENU', 'DESCRIPTION', 6, 'ALN', 100, 'MAXMENU', 'DESCRIPTION');
insert into maxmenu (menutype, moduleapp, position, elementtype, keyvalue) values ('MODULE', 'INVENTORY', 1, 'APP', 'ITEM'),
 ('MODULE', 'INVENTORY', 2, 'APP', 'RECEIPTS'), ('MODULE', 'SETUP', 3, 'APP', 'REPORTS');
create table maxmodules (module varchar(10) primary key, description varchar(100));
insert into maxmodules values ('ASSETS', 'Assets'), ('INVENTORY', 'Inventory'), ('SETUP', 'System Configuration');
insert into maxmenu (menutype, position, elementtype, keyvalue, description) values ('PROFILE', 1, 'OPTION', 'DEFAULT', 'Default Information'),
 ('PROFILE', 2, 'OPTION', 'PERSONAL', 'Personal Information'), ('PROFILE', 3, 'OPTION', 'PASSWORD', 'Change Password'),
 ('PROFILE', 4, 'OPTION', 'helpabout', 'About');
insert into applicationauth (groupname, app, optionname) values ('EVERYONE', 'REPORTS', 'RUNREPORTS'), ('ADMINS', 'REPORTS', 'RUNREPORTS');
