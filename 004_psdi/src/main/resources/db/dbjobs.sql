-- Tables of the command-line database jobs (hotfix scripts, upgrade steps, change scripts,
-- system data compare, translation toolkit) and the rows they read; run again, it changes nothing.
create table if not exists maxobjectcfg (objectname varchar(30) primary key, changed varchar(1) default 'N');
create table if not exists maxattributecfg (objectname varchar(30) not null, attributename varchar(50) not null, maxtype varchar(8), defaultvalue varchar(256), changed varchar(1) default 'N');
create table if not exists maxtablecfg (tablename varchar(30) primary key, uniquecolumnname varchar(50));
create table if not exists maxsysindexes (maxsysindexesid integer, name varchar(30), tbname varchar(30), storagepartition varchar(30), uniquerule varchar(1), clusterrule integer, required integer, textsearch integer, changed varchar(1));
create table if not exists maxsyskeys (maxsyskeysid integer, ixname varchar(30), colname varchar(50), colseq integer, ordering varchar(1), changed varchar(1));
create sequence if not exists maxsysindexesseq;
create sequence if not exists maxsyskeysseq;
create table if not exists item (itemnum varchar(30) not null, itemsetid varchar(8) not null, description varchar(100), commoditygroup varchar(8), outside integer default 0);
create table if not exists itemorginfo (itemorginfoid integer not null, itemnum varchar(30) not null, itemsetid varchar(8) not null, orgid varchar(8) not null, glaccount varchar(20), controlacc varchar(20), status varchar(12), statusdate timestamp, category varchar(8));
create sequence if not exists itemorginfoseq;
create table if not exists accountdefaults (dfltgroup varchar(20), orgid varchar(8), groupvalue varchar(20), gldefault varchar(20));
create table if not exists chartofaccounts (glaccount varchar(20), orgid varchar(8), glcomp01 varchar(20), glcomp02 varchar(20), glcomp03 varchar(20), glcomp04 varchar(20), glcomp05 varchar(20), glcomp06 varchar(20), glcomp07 varchar(20), glcomp08 varchar(20), glcomp09 varchar(20), glcomp10 varchar(20), active integer default 1);
create table if not exists glcomponents (compvalue varchar(20), glorder integer, active integer default 1, orgid varchar(8), comptext varchar(100));
create table if not exists language (maxlangcode varchar(4) primary key, enabled integer default 0);
merge into maxvars (varname, varvalue) key (varname) values ('MAXUPG', 'V7114-118');
merge into synonymdomain (domainid, maxvalue, value, defaults) key (domainid, value) values ('ITEMSTATUS', 'ACTIVE', 'ACTIVE', 1);
merge into language (maxlangcode, enabled) key (maxlangcode) values ('EN', 1);
runscript from 'classpath:/db/catalogs.sql';
