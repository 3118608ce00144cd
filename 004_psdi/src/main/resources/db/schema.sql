-- The database of the stand-in server, run once on first start.
create table maxmessages (msggroup varchar(30) not null, msgkey varchar(60) not null, msgid varchar(20), value varchar(4000));
create table maxobject (objectname varchar(30) primary key, classname varchar(256), description varchar(100), servicename varchar(18), siteorgtype varchar(20), eauditfilter varchar(512), esigfilter varchar(512), entityname varchar(30), extendsobject varchar(30), mainobject integer default 0, internal integer default 0, eauditenabled integer default 0, isview integer default 0, persistent integer default 1, userdefined integer default 0, imported integer default 0);
insert into maxmessages values ('system', 'invalidtype', 'BMXAA4084E', 'The value type is not valid for this field.');
insert into maxmessages values ('system', 'maximumlength', 'BMXAA4083E', 'The value {0} is longer than the field allows.');
insert into maxmessages values ('system', 'invalidnumber', 'BMXAA4086E', '{0} is not a valid number.');
insert into maxmessages values ('system', 'DecimalTooLong', 'BMXAA4087E', 'The number has more decimal places than this field allows.');
insert into maxmessages values ('system', 'version01', 'BMXAA6940E', 'Error getting version information from  product description file(s).');
insert into maxmessages values ('system', 'version02', 'BMXAA6941E', 'Error getting version information.');
