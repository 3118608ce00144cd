-- Work orders, preventive maintenance, meters, people and person groups, workflow, communication
-- templates, the bulletin board and user reports: their tables, dictionary rows and messages.
-- Tables and objects that another script may hold too are created only when absent.
create table if not exists person (personuid integer, personid varchar(30) primary key, firstname varchar(30), lastname varchar(30), displayname varchar(62),
 addressline1 varchar(100), stateprovince varchar(30), city varchar(30), postalcode varchar(12), country varchar(20), status varchar(20), statusdate timestamp,
 transemailelection varchar(20), vip integer default 0, acceptingwfmail integer default 1, loctoservreq integer default 1, hasld integer default 0, langcode varchar(4));
create sequence if not exists personseq start with 100;
alter table person add column if not exists birthdate timestamp;
alter table person add column if not exists hiredate timestamp;
alter table person add column if not exists terminationdate timestamp;
alter table person add column if not exists lastevaldate timestamp;
alter table person add column if not exists nextevaldate timestamp;
alter table person add column if not exists delegatefromdate timestamp;
alter table person add column if not exists delegatetodate timestamp;
merge into maxobject (objectname, classname, entityname) key (objectname) values ('PERSON', 'psdi.mbo.GenericMboSet', 'PERSON');
merge into maxtable (tablename, uniquecolumnname) key (tablename) values ('PERSON', 'PERSONUID');
merge into maxsequence (tbname, name, sequencename, maxreserved) key (tbname, name) values ('PERSON', 'PERSONUID', 'PERSONSEQ', 0);
merge into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname, classname) key (objectname, attributename) values
 ('PERSON', 'PERSONUID', 1, 'INTEGER', 12, 'PERSON', 'PERSONUID', null), ('PERSON', 'PERSONID', 2, 'UPPER', 30, 'PERSON', 'PERSONID', null),
 ('PERSON', 'BIRTHDATE', 21, 'DATE', 10, 'PERSON', 'BIRTHDATE', 'psdi.app.person.FldPersonDate'),
 ('PERSON', 'HIREDATE', 22, 'DATE', 10, 'PERSON', 'HIREDATE', 'psdi.app.person.FldPersonDate'),
 ('PERSON', 'TERMINATIONDATE', 23, 'DATE', 10, 'PERSON', 'TERMINATIONDATE', 'psdi.app.person.FldPersonDate'),
 ('PERSON', 'LASTEVALDATE', 24, 'DATE', 10, 'PERSON', 'LASTEVALDATE', 'psdi.app.person.FldPersonDate'),
 ('PERSON', 'NEXTEVALDATE', 25, 'DATE', 10, 'PERSON', 'NEXTEVALDATE', 'psdi.app.person.FldPersonDate'),
 ('PERSON', 'DELEGATEFROMDATE', 26, 'DATETIME', 10, 'PERSON', 'DELEGATEFROMDATE', 'psdi.app.person.FldPersonDate'),
 ('PERSON', 'DELEGATETODATE', 27, 'DATETIME', 10, 'PERSON', 'DELEGATETODATE', 'psdi.app.person.FldPersonDate');
insert into maxmessages values ('person', 'InvalidBirthdate', 'BMXAA3921E', 'The birth date must be before today.'),
 ('person', 'InvalidBirthdateForHireDate', 'BMXAA3922E', 'The birth date must be before the hire date.'),
 ('person', 'InvalidNextEvaldate', 'BMXAA3923E', 'The next evaluation date must be after the last evaluation date.'),
 ('person', 'InvalidLastEvaldate', 'BMXAA3924E', 'The last evaluation date must be before the next evaluation date.'),
 ('person', 'InvalidTerminationdate', 'BMXAA3925E', 'The termination date must be after the hire date.'),
 ('person', 'InvalidHiredate', 'BMXAA3926E', 'The hire date must be before the termination date.'),
 ('person', 'InvalidHiredateForBirthdate', 'BMXAA3927E', 'The hire date must be after the birth date.'),
 ('person', 'InvalidDelegateFromdate', 'BMXAA3928E', 'The delegate-from date must be entered and be before the delegate-to date.'),
 ('person', 'InvalidDelegateTodate', 'BMXAA3929E', 'The delegate-to date must be after the delegate-from date.');
