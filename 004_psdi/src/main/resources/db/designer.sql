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
