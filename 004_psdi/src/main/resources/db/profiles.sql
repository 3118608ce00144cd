-- The user's profile dialogs (library.xml): the default site of MAXUSER, and WILSON's person.
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname)
 select 'MAXUSER', 'DEFSITE', 5, 'UPPER', 8, 'MAXUSER', 'DEFSITE' from dual
 where not exists (select 1 from maxattribute where objectname = 'MAXUSER' and attributename = 'DEFSITE');
update maxuser set personid = userid where userid = 'WILSON' and personid is null;
