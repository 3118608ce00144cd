-- The web client's session utilities: an item's image (IMAGELIB) that the Item Master application uploads,
-- the checks of an application's options (SIGOPTFLAG: the designer's export of the whole list asks first,
-- the Logging application's SETDEBUG runs its action on the logger), and their messages.
create table imagelib (imagelibid integer primary key, refobject varchar(30), refobjectid integer, imagename varchar(256), mimetype varchar(64), image blob);
create sequence imagelibseq;
create table sigoptflag (app varchar(10), optionname varchar(25), flagname varchar(30), value varchar(50));
insert into maxobject (objectname, classname, entityname) values ('IMAGELIB', 'psdi.mbo.ImageLibSet', 'IMAGELIB'),
 ('SIGOPTFLAG', 'psdi.mbo.GenericMboSet', 'SIGOPTFLAG');
insert into maxtable (tablename, uniquecolumnname) values ('IMAGELIB', 'IMAGELIBID'), ('SIGOPTFLAG', null);
insert into maxsequence values ('IMAGELIB', 'IMAGELIBID', 'IMAGELIBSEQ', 0);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname)
 select v.c1, v.c2, v.c3, v.c4, v.c5, v.c1, v.c2 from (values ('IMAGELIB', 'IMAGELIBID', 1, 'INTEGER', 12),
 ('IMAGELIB', 'REFOBJECT', 2, 'UPPER', 30), ('IMAGELIB', 'REFOBJECTID', 3, 'INTEGER', 12), ('IMAGELIB', 'IMAGENAME', 4, 'ALN', 256),
 ('IMAGELIB', 'MIMETYPE', 5, 'ALN', 64), ('IMAGELIB', 'IMAGE', 6, 'BLOB', 0),
 ('SIGOPTFLAG', 'APP', 1, 'UPPER', 10), ('SIGOPTFLAG', 'OPTIONNAME', 2, 'UPPER', 25), ('SIGOPTFLAG', 'FLAGNAME', 3, 'UPPER', 30),
 ('SIGOPTFLAG', 'VALUE', 4, 'ALN', 50)) v;
insert into maxrelationship values ('IMAGELIB', 'ITEM', 'IMAGELIB', 'refobject = ''ITEM'' and refobjectid = :itemid', 'SINGLE');
insert into sigoption (app, optionname) values ('LOGGING', 'SETDEBUG'), ('DESIGNER', 'EXPORTALL');
insert into applicationauth values ('ADMINS', 'LOGGING', 'SETDEBUG'), ('ADMINS', 'DESIGNER', 'EXPORTALL');
insert into sigoptflag values ('DESIGNER', 'EXPORTALL', 'LISTWARNING', null), ('LOGGING', 'SETDEBUG', 'WFACTION', null);
insert into action values (900, 'SETDEBUG', 'MAXLOGGER', 'SETVALUE', 'LOGLEVEL', 'DEBUG');
-- the buttons of a message's box (1 close, 2 OK, 4 cancel, 8 yes, 16 no, added; none: close), left out of inserts without a column list
alter table maxmessages add column if not exists options integer invisible;
insert into maxmessages (msggroup, msgkey, msgid, value, options) values ('jspmessages', 'ConfirmListAction', 'BMXAA4211W', 'The action applies to all {0} records of the list. Continue?', 6);
insert into maxmessages values ('jspmessages', 'table_noselectedrows', 'BMXAA4212E', 'No rows are selected.'),
 ('jspmessages', 'nouploadfile', 'BMXAA4213E', 'Choose a file to upload.'),
 ('item', 'wrongimagefiletype', 'BMXAA4214E', 'The image must be a JPG or GIF file.');
