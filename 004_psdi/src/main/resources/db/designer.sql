-- the Application Designer: its application and rights, the original application of a designed one, the toolbox's palette descriptions
alter table maxapps add column if not exists originalapp varchar(10);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) values ('MAXAPPS', 'ORIGINALAPP', 4, 'UPPER', 10, 'MAXAPPS', 'ORIGINALAPP');
insert into maxapps (app, description, restrictions) values ('DESIGNER', 'Application Designer', 'SYSTEM');
insert into applicationauth values ('ADMINS', 'DESIGNER', 'READ'), ('ADMINS', 'DESIGNER', 'SAVE');
create table paletteitem (control varchar(30), description varchar(100));
merge into maxobject (objectname, classname, entityname) key (objectname) values ('PALETTEITEM', 'psdi.mbo.GenericMboSet', 'PALETTEITEM');
merge into maxtable (tablename, uniquecolumnname) key (tablename) values ('PALETTEITEM', null);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) values
 ('PALETTEITEM', 'CONTROL', 1, 'ALN', 30, 'PALETTEITEM', 'CONTROL'), ('PALETTEITEM', 'DESCRIPTION', 2, 'ALN', 100, 'PALETTEITEM', 'DESCRIPTION');
insert into paletteitem values ('section', 'Section'), ('textbox', 'Textbox'), ('statictext', 'Text'), ('pushbutton', 'Button');
-- new and duplicated applications: the application records' class, their type and key attribute, and the module menus (MAXMENU)
alter table maxapps add column if not exists apptype varchar(10);
alter table maxapps add column if not exists keyattribute varchar(50);
update maxobject set classname = 'psdi.app.appsetup.MaxAppsSet' where objectname = 'MAXAPPS';
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname, title) values
 ('MAXAPPS', 'APPTYPE', 5, 'UPPER', 10, 'MAXAPPS', 'APPTYPE', 'Type'), ('MAXAPPS', 'KEYATTRIBUTE', 6, 'UPPER', 50, 'MAXAPPS', 'KEYATTRIBUTE', 'Key Attribute');
update maxattribute set title = 'Main Table' where objectname = 'MAXAPPS' and attributename = 'MAINTBNAME';
create table maxmenu (menutype varchar(10), moduleapp varchar(10), position integer, elementtype varchar(10), keyvalue varchar(10));
insert into maxobject (objectname, classname, entityname) values ('MAXMENU', 'psdi.mbo.GenericMboSet', 'MAXMENU');
insert into maxtable (tablename, uniquecolumnname) values ('MAXMENU', null);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) values
 ('MAXMENU', 'MENUTYPE', 1, 'UPPER', 10, 'MAXMENU', 'MENUTYPE'), ('MAXMENU', 'MODULEAPP', 2, 'UPPER', 10, 'MAXMENU', 'MODULEAPP'),
 ('MAXMENU', 'POSITION', 3, 'INTEGER', 12, 'MAXMENU', 'POSITION'), ('MAXMENU', 'ELEMENTTYPE', 4, 'UPPER', 10, 'MAXMENU', 'ELEMENTTYPE'),
 ('MAXMENU', 'KEYVALUE', 5, 'UPPER', 10, 'MAXMENU', 'KEYVALUE');
insert into maxmenu values ('MODULE', 'ASSETS', 1, 'APP', 'ASSET'), ('MODULE', 'ASSETS', 2, 'APP', 'LOCATION'),
 ('MODULE', 'SETUP', 1, 'APP', 'LOGGING'), ('MODULE', 'SETUP', 2, 'APP', 'DESIGNER');
-- the dictionary's attributes, read for the columns and fields of a new application
merge into maxobject (objectname, classname, entityname) key (objectname) values ('MAXATTRIBUTE', 'psdi.mbo.GenericMboSet', 'MAXATTRIBUTE');
merge into maxtable (tablename, uniquecolumnname) key (tablename) values ('MAXATTRIBUTE', null);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) values
 ('MAXATTRIBUTE', 'OBJECTNAME', 1, 'UPPER', 30, 'MAXATTRIBUTE', 'OBJECTNAME'), ('MAXATTRIBUTE', 'ATTRIBUTENAME', 2, 'UPPER', 50, 'MAXATTRIBUTE', 'ATTRIBUTENAME'),
 ('MAXATTRIBUTE', 'PRIMARYKEYCOLSEQ', 3, 'INTEGER', 12, 'MAXATTRIBUTE', 'PRIMARYKEYCOLSEQ'), ('MAXATTRIBUTE', 'ISLDOWNER', 4, 'YORN', 1, 'MAXATTRIBUTE', 'ISLDOWNER'),
 ('MAXATTRIBUTE', 'MAXTYPE', 5, 'UPPER', 8, 'MAXATTRIBUTE', 'MAXTYPE');
insert into maxmessages values ('system', 'null', 'BMXAA4195E', 'A value is required for the {0} field.'),
 ('system', 'duprecord', 'BMXAA4205I', 'The record was duplicated.'),
 ('designer', 'notoolbox', 'BMXAA4206E', 'The toolbox of the Application Designer cannot be found.'),
 ('designer', 'notemplate', 'BMXAA4207E', 'The toolbox has no template {0}.');
insert into maxmessages values ('designer', 'notarget', 'BMXAA4312E', 'The page shown in the canvas has no control {0} to put the new control in.');
-- the designer's editing actions in the canvas: select, cut, copy, paste, move, properties
insert into maxmessages values ('designer', 'selectcontrol', 'BMXAA4301E', 'Select a control of the application first.'),
 ('designer', 'cannotdeletecontrol', 'BMXAA4302E', 'The {0} control cannot be removed.'),
 ('designer', 'cannotdeleteinclude', 'BMXAA4303E', 'The {0} control comes from an include and cannot be removed.'),
 ('designer', 'selecttarget', 'BMXAA4304E', 'Select the control to paste at first.'),
 ('designer', 'nothingtopaste', 'BMXAA4305E', 'Nothing was cut or copied to paste.'),
 ('designer', 'invaliddrop', 'BMXAA4306E', 'A {0} control cannot be put in a {1} control.'),
 ('designer', 'nocontrol', 'BMXAA4307E', 'The application has no such control.'),
 ('designer', 'noproperties', 'BMXAA4308E', 'The control has no properties dialog.'),
 ('designer', 'cannotinsertinclude', 'BMXAA4309E', 'Nothing can be put in the {0} control of an include.'),
 ('designer', 'cannotmoveinclude', 'BMXAA4310W', 'The {0} control comes from an include and cannot be moved. Copy it instead?');
alter table maxmessages add column if not exists options integer invisible;
insert into maxmessages (msggroup, msgkey, msgid, value, options) values ('jspmessages', 'savecontinue', 'BMXAA4311W', 'Save the changes to the application first?', 28);
