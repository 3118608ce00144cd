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
insert into sigoption (app, optionname, description) values ('LOGGING', 'SETDEBUG', 'Set Logging Level to DEBUG'), ('DESIGNER', 'EXPORTALL', 'Export Presentations');
insert into applicationauth values ('ADMINS', 'LOGGING', 'SETDEBUG'), ('ADMINS', 'DESIGNER', 'EXPORTALL');
insert into sigoptflag values ('DESIGNER', 'EXPORTALL', 'LISTWARNING', null), ('LOGGING', 'SETDEBUG', 'WFACTION', null);
insert into action values (900, 'SETDEBUG', 'MAXLOGGER', 'SETVALUE', 'LOGLEVEL', 'DEBUG');
-- the buttons of a message's box (1 close, 2 OK, 4 cancel, 8 yes, 16 no, added; none: close), left out of inserts without a column list
alter table maxmessages add column if not exists options integer invisible;
insert into maxmessages (msggroup, msgkey, msgid, value, options) values ('jspmessages', 'ConfirmListAction', 'BMXAA4211W', 'The action applies to all {0} records of the list. Continue?', 6);
insert into maxmessages values ('jspmessages', 'table_noselectedrows', 'BMXAA4212E', 'No rows are selected.'),
 ('jspmessages', 'nouploadfile', 'BMXAA4213E', 'Choose a file to upload.'),
 ('item', 'wrongimagefiletype', 'BMXAA4214E', 'The image must be a JPG or GIF file.');
insert into maxmessages values ('jspmessages', 'maxfilesize', 'BMXAA8230E', 'The file is larger than the upload allows.'),
 ('jspmessages', 'uploaderror', 'BMXAA8231E', 'The file could not be uploaded.');
-- an asset's View Details (AssetAppBean.viewdetails) opens its deployed asset's application through an app link (execevent)
create table deployedasset (deployedassetid integer primary key, assetnum varchar(12), siteid varchar(8), assetclass varchar(20), nodeid integer, description varchar(100));
insert into maxobject (objectname, classname, entityname) values ('DEPLOYEDASSET', 'psdi.app.dpldasset.DeployedAssetSet', 'DEPLOYEDASSET');
insert into maxtable (tablename, uniquecolumnname) values ('DEPLOYEDASSET', 'DEPLOYEDASSETID');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname)
 select v.c1, v.c2, v.c3, v.c4, v.c5, v.c1, v.c2 from (values ('DEPLOYEDASSET', 'DEPLOYEDASSETID', 1, 'INTEGER', 12),
 ('DEPLOYEDASSET', 'ASSETNUM', 2, 'UPPER', 12), ('DEPLOYEDASSET', 'SITEID', 3, 'UPPER', 8), ('DEPLOYEDASSET', 'ASSETCLASS', 4, 'UPPER', 20),
 ('DEPLOYEDASSET', 'NODEID', 5, 'INTEGER', 12), ('DEPLOYEDASSET', 'DESCRIPTION', 6, 'ALN', 100)) v;
insert into maxrelationship values ('DEPLOYEDASSET', 'ASSET', 'DEPLOYEDASSET', 'assetnum = :assetnum and siteid = :siteid', 'MULTIPLE');
insert into maxapps (app, description, restrictions) values ('DPLDASSET', 'Deployed Assets', 'SYSTEM');
insert into sigoption (app, optionname, description) values ('DPLDASSET', 'DPADETAILS', 'Deployed Asset Details');
insert into applicationauth values ('EVERYONE', 'DPLDASSET', 'READ'), ('EVERYONE', 'DPLDASSET', 'DPADETAILS');
insert into deployedasset values (1, 'PUMP100', 'BEDFORD', 'COMPUTER', 7, 'Feed pump controller');
insert into maxmessages values ('asset', 'deployedAssetNotFound', 'BMXAA4215E', 'The asset has no deployed asset.');
