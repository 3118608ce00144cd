-- bookmarks: the records a user marked on an application's list tab, which the query menu's All Bookmarks lists
create table bookmark (bookmarkid integer, app varchar(10), ownertable varchar(30), ownerid integer, userid varchar(30));
create sequence bookmarkseq start with 100;
merge into maxobject (objectname, classname, entityname) key (objectname) values ('BOOKMARK', 'psdi.mbo.GenericMboSet', 'BOOKMARK');
merge into maxtable (tablename, uniquecolumnname) key (tablename) values ('BOOKMARK', 'BOOKMARKID');
insert into maxsequence values ('BOOKMARK', 'BOOKMARKID', 'BOOKMARKSEQ', 0);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname)
 select 'BOOKMARK', v.c1, v.c2, v.c3, v.c4, 'BOOKMARK', v.c1 from (values ('BOOKMARKID', 1, 'INTEGER', 12), ('APP', 2, 'UPPER', 10),
 ('OWNERTABLE', 3, 'UPPER', 30), ('OWNERID', 4, 'INTEGER', 12), ('USERID', 5, 'UPPER', 30)) v;
insert into maxmessages values ('jspmessages', 'ALL_BOOKMARKS', 'BMXAA0004I', 'All Bookmarks');
