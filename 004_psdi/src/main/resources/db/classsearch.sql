-- search by classification: a class's attributes (CLASSSPEC) take the values searched for (not kept, so not columns);
-- the class of the boiler room's locations BR200 and BR210, whose LOCATIONSPEC rows (db/assets.sql) hold VOLTAGE and OUTPUT
create table classspec (classspecid integer primary key, classstructureid varchar(20), assetattrid varchar(20));
insert into maxobject (objectname, classname, entityname, servicename) values ('CLASSSPEC', 'psdi.mbo.GenericMboSet', 'CLASSSPEC', 'ASSETCATALOG');
insert into maxtable (tablename, uniquecolumnname) values ('CLASSSPEC', 'CLASSSPECID');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) values
 ('CLASSSPEC', 'CLASSSPECID', 1, 'INTEGER', 16, 'CLASSSPEC', 'CLASSSPECID'), ('CLASSSPEC', 'CLASSSTRUCTUREID', 2, 'ALN', 20, 'CLASSSPEC', 'CLASSSTRUCTUREID'),
 ('CLASSSPEC', 'ASSETATTRID', 3, 'UPPER', 20, 'CLASSSPEC', 'ASSETATTRID');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, persistent) values ('CLASSSPEC', 'ALNVALUE', 4, 'ALN', 254, 0, 0),
 ('CLASSSPEC', 'NUMVALUE', 5, 'DECIMAL', 10, 2, 0);
insert into maxrelationship values ('CLASSSPEC', 'CLASSSTRUCTURE', 'CLASSSPEC', 'classstructureid = :classstructureid', 'MULTIPLE');
insert into classstructure values ('1001', 'BOILER', null, 'Boilers and burners', 3);
insert into classspec values (1, '1001', 'VOLTAGE'), (2, '1001', 'OUTPUT');
