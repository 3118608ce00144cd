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

-- work orders and their predecessors
create table if not exists workorder (workorderid integer primary key, wonum varchar(10) not null, siteid varchar(8), orgid varchar(8), description varchar(100),
 status varchar(20), statusdate timestamp, istask integer default 0, taskid integer, parent varchar(10));
create sequence if not exists workorderseq start with 100;
create table wotaskrelation (wotaskrelationid integer primary key, wonum varchar(10), siteid varchar(8), predrefwonum varchar(10), predwonum varchar(10), predtaskid integer);
merge into maxobject (objectname, classname, entityname) key (objectname) values ('WORKORDER', 'psdi.app.workorder.WOSet', 'WORKORDER');
insert into maxobject (objectname, classname, entityname) values ('WOTASKRELATION', 'psdi.mbo.GenericMboSet', 'WOTASKRELATION');
merge into maxtable (tablename, uniquecolumnname) key (tablename) values ('WORKORDER', 'WORKORDERID'), ('WOTASKRELATION', 'WOTASKRELATIONID');
merge into maxsequence (tbname, name, sequencename, maxreserved) key (tbname, name) values ('WORKORDER', 'WORKORDERID', 'WORKORDERSEQ', 0);
merge into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname, classname, persistent) key (objectname, attributename) values
 ('WORKORDER', 'WORKORDERID', 1, 'INTEGER', 12, 'WORKORDER', 'WORKORDERID', null, 1), ('WORKORDER', 'WONUM', 2, 'UPPER', 10, 'WORKORDER', 'WONUM', null, 1),
 ('WORKORDER', 'SITEID', 3, 'UPPER', 8, 'WORKORDER', 'SITEID', null, 1), ('WORKORDER', 'ORGID', 4, 'UPPER', 8, 'WORKORDER', 'ORGID', null, 1),
 ('WORKORDER', 'DESCRIPTION', 5, 'ALN', 100, 'WORKORDER', 'DESCRIPTION', null, 1), ('WORKORDER', 'STATUS', 6, 'UPPER', 20, 'WORKORDER', 'STATUS', null, 1),
 ('WORKORDER', 'STATUSDATE', 7, 'DATETIME', 10, 'WORKORDER', 'STATUSDATE', null, 1), ('WORKORDER', 'ISTASK', 8, 'YORN', 1, 'WORKORDER', 'ISTASK', null, 1),
 ('WORKORDER', 'TASKID', 9, 'INTEGER', 12, 'WORKORDER', 'TASKID', null, 1), ('WORKORDER', 'PARENT', 10, 'UPPER', 10, 'WORKORDER', 'PARENT', null, 1),
 ('WORKORDER', 'PREDESSORWOS', 40, 'ALN', 200, null, null, 'psdi.app.workorder.virtual.FldPredessorWOs', 0),
 ('WOTASKRELATION', 'WOTASKRELATIONID', 1, 'INTEGER', 12, 'WOTASKRELATION', 'WOTASKRELATIONID', null, 1),
 ('WOTASKRELATION', 'WONUM', 2, 'UPPER', 10, 'WOTASKRELATION', 'WONUM', null, 1), ('WOTASKRELATION', 'SITEID', 3, 'UPPER', 8, 'WOTASKRELATION', 'SITEID', null, 1),
 ('WOTASKRELATION', 'PREDREFWONUM', 4, 'UPPER', 10, 'WOTASKRELATION', 'PREDREFWONUM', null, 1),
 ('WOTASKRELATION', 'PREDWONUM', 5, 'UPPER', 10, 'WOTASKRELATION', 'PREDWONUM', null, 1),
 ('WOTASKRELATION', 'PREDTASKID', 6, 'INTEGER', 12, 'WOTASKRELATION', 'PREDTASKID', null, 1);
insert into maxrelationship values ('WOTASKRELATION', 'WORKORDER', 'WOTASKRELATION', 'wonum = :wonum and siteid = :siteid', 'MULTIPLE');
-- a new predecessor takes its key from its sequence; WOACTIVITY: the tasks of a work order, and of an asset's work orders
create sequence wotaskrelationseq start with 100;
insert into maxsequence values ('WOTASKRELATION', 'WOTASKRELATIONID', 'WOTASKRELATIONSEQ', 0);
insert into maxrelationship values ('WOACTIVITY', 'WORKORDER', 'WORKORDER', 'parent = :wonum and siteid = :siteid and istask = 1', 'MULTIPLE'),
 ('WOACTIVITY', 'ASSET', 'WORKORDER', 'istask = 1 and siteid = :siteid and parent in (select wonum from workorder where assetnum = :assetnum and siteid = :siteid)', 'MULTIPLE');
insert into workorder (workorderid, wonum, siteid, orgid, description, status, istask, taskid, parent) values
 (1, '1001', 'BEDFORD', 'EAGLENA', 'Inspect pump', 'APPR', 0, null, null), (2, '1002', 'BEDFORD', 'EAGLENA', 'Replace seal', 'APPR', 0, null, null),
 (3, '1003', 'BEDFORD', 'EAGLENA', 'Restart line', 'WAPPR', 0, null, null), (4, '1003-20', 'BEDFORD', 'EAGLENA', 'Test run', 'WAPPR', 1, 20, '1003');
insert into wotaskrelation values (1, '1003', 'BEDFORD', '1003', '1001', null), (2, '1003', 'BEDFORD', '1003', '1002', null),
 (3, '1003-20', 'BEDFORD', '1003', '1003-10', 10);

-- meters deployed on assets, with the readings entered on them
create table if not exists assetmeter (assetmeterid integer primary key, assetnum varchar(12), metername varchar(10), siteid varchar(8));
alter table assetmeter add column if not exists rollover double;
alter table assetmeter add column if not exists rollovernew double;
alter table assetmeter add column if not exists lastreadingnew double;
alter table assetmeter add column if not exists lastreadingdatenew timestamp;
alter table assetmeter add column if not exists lastreadinginspctrnew varchar(30);
merge into maxobject (objectname, classname, entityname) key (objectname) values ('ASSETMETER', 'psdi.app.meter.DeployedMeterSet', 'ASSETMETER');
merge into maxtable (tablename, uniquecolumnname) key (tablename) values ('ASSETMETER', 'ASSETMETERID');
merge into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, entityname, columnname, classname) key (objectname, attributename) values
 ('ASSETMETER', 'ASSETMETERID', 1, 'INTEGER', 12, 0, 'ASSETMETER', 'ASSETMETERID', null), ('ASSETMETER', 'ASSETNUM', 2, 'UPPER', 12, 0, 'ASSETMETER', 'ASSETNUM', null),
 ('ASSETMETER', 'METERNAME', 3, 'UPPER', 10, 0, 'ASSETMETER', 'METERNAME', null), ('ASSETMETER', 'SITEID', 4, 'UPPER', 8, 0, 'ASSETMETER', 'SITEID', null),
 ('ASSETMETER', 'ROLLOVER', 20, 'DECIMAL', 15, 2, 'ASSETMETER', 'ROLLOVER', null), ('ASSETMETER', 'ROLLOVERNEW', 21, 'DECIMAL', 15, 2, 'ASSETMETER', 'ROLLOVERNEW', null),
 ('ASSETMETER', 'LASTREADINGNEW', 22, 'DECIMAL', 15, 2, 'ASSETMETER', 'LASTREADINGNEW', 'psdi.app.meter.FldDeployedMeterLastReadingNew'),
 ('ASSETMETER', 'LASTREADINGDATENEW', 23, 'DATETIME', 10, 0, 'ASSETMETER', 'LASTREADINGDATENEW', null),
 ('ASSETMETER', 'LASTREADINGINSPCTRNEW', 24, 'UPPER', 30, 0, 'ASSETMETER', 'LASTREADINGINSPCTRNEW', null);
alter table assetmeter add column if not exists domainid varchar(18);
alter table assetmeter add column if not exists newreading varchar(40);
alter table assetmeter add column if not exists newreadingdate timestamp;
alter table assetmeter add column if not exists previousreading double;
alter table assetmeter add column if not exists lastreadingdate timestamp;
alter table assetmeter add column if not exists deltavalue double;
alter table assetmeter add column if not exists isdelta integer default 0;
alter table assetmeter add column if not exists dorollover integer default 0;
alter table assetmeter add column if not exists inspector varchar(30);
alter table assetmeter add column if not exists changeby varchar(30);
merge into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, entityname, columnname, classname) key (objectname, attributename) values
 ('ASSETMETER', 'DOMAINID', 5, 'UPPER', 18, 0, 'ASSETMETER', 'DOMAINID', null),
 ('ASSETMETER', 'NEWREADING', 30, 'ALN', 40, 0, 'ASSETMETER', 'NEWREADING', 'psdi.app.meter.FldDeployedMeterNewReading'),
 ('ASSETMETER', 'NEWREADINGDATE', 31, 'DATETIME', 10, 0, 'ASSETMETER', 'NEWREADINGDATE', null),
 ('ASSETMETER', 'PREVIOUSREADING', 32, 'DECIMAL', 15, 2, 'ASSETMETER', 'PREVIOUSREADING', null),
 ('ASSETMETER', 'LASTREADINGDATE', 33, 'DATETIME', 10, 0, 'ASSETMETER', 'LASTREADINGDATE', null),
 ('ASSETMETER', 'DELTAVALUE', 34, 'DECIMAL', 15, 2, 'ASSETMETER', 'DELTAVALUE', null), ('ASSETMETER', 'ISDELTA', 35, 'YORN', 1, 0, 'ASSETMETER', 'ISDELTA', null),
 ('ASSETMETER', 'DOROLLOVER', 36, 'YORN', 1, 0, 'ASSETMETER', 'DOROLLOVER', null), ('ASSETMETER', 'INSPECTOR', 37, 'UPPER', 30, 0, 'ASSETMETER', 'INSPECTOR', null),
 ('ASSETMETER', 'CHANGEBY', 38, 'UPPER', 30, 0, 'ASSETMETER', 'CHANGEBY', null);
-- the meter definitions live in METERDEF: the upgrade test makes a scratch table named METER
create table meterdef (meterid integer primary key, metername varchar(10), metertype varchar(16), domainid varchar(18));
create table if not exists alndomain (alndomainid integer primary key, domainid varchar(18), value varchar(254), description varchar(100), siteid varchar(8), orgid varchar(8));
alter table alndomain add column if not exists valueid varchar(256);
insert into maxobject (objectname, classname, entityname) values ('METER', 'psdi.app.meter.MeterSet', 'METERDEF');
merge into maxobject (objectname, classname, entityname) key (objectname) values ('ALNDOMAIN', 'psdi.mbo.GenericMboSet', 'ALNDOMAIN');
insert into maxtable (tablename, uniquecolumnname) values ('METERDEF', 'METERID');
merge into maxtable (tablename, uniquecolumnname) key (tablename) values ('ALNDOMAIN', 'ALNDOMAINID');
merge into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) key (objectname, attributename) values
 ('METER', 'METERID', 1, 'INTEGER', 12, 'METERDEF', 'METERID'), ('METER', 'METERNAME', 2, 'UPPER', 10, 'METERDEF', 'METERNAME'),
 ('METER', 'METERTYPE', 3, 'UPPER', 16, 'METERDEF', 'METERTYPE'), ('METER', 'DOMAINID', 4, 'UPPER', 18, 'METERDEF', 'DOMAINID'),
 ('ALNDOMAIN', 'ALNDOMAINID', 1, 'INTEGER', 12, 'ALNDOMAIN', 'ALNDOMAINID'), ('ALNDOMAIN', 'DOMAINID', 2, 'UPPER', 18, 'ALNDOMAIN', 'DOMAINID'),
 ('ALNDOMAIN', 'VALUE', 3, 'ALN', 254, 'ALNDOMAIN', 'VALUE'), ('ALNDOMAIN', 'VALUEID', 4, 'ALN', 256, 'ALNDOMAIN', 'VALUEID');
insert into meterdef values (1, 'RUNHOURS', 'CONTINUOUS', null), (2, 'COLOR', 'CHARACTERISTIC', 'METERCOLOR');
insert into alndomain (alndomainid, domainid, value) values (1, 'METERCOLOR', 'RED'), (2, 'METERCOLOR', 'GREEN');
-- the names under which the cron task manager records its activities (CRONTASKHISTORY.ACTIVITY), read at its start
insert into alndomain (alndomainid, domainid, value, valueid) values (3, 'CRONACTIVITY', 'INIT', 'CRONACTIVITY|INIT'), (4, 'CRONACTIVITY', 'START', 'CRONACTIVITY|START'),
 (5, 'CRONACTIVITY', 'STOP', 'CRONACTIVITY|STOP'), (6, 'CRONACTIVITY', 'ACTION', 'CRONACTIVITY|ACTION'), (7, 'CRONACTIVITY', 'SHUTDOWN', 'CRONACTIVITY|SHUTDOWN');
insert into assetmeter (assetmeterid, assetnum, metername, siteid, rollover, previousreading, lastreadingdate) values
 (1, '11430', 'RUNHOURS', 'BEDFORD', 1000, 500, timestamp '2020-01-01 08:00:00');
insert into assetmeter (assetmeterid, assetnum, metername, siteid, domainid) values (2, '11430', 'COLOR', 'BEDFORD', 'METERCOLOR');
insert into maxmessages values ('meter', 'cantExceedRollover', 'BMXAA4470E', 'The reading {0} cannot exceed the rollover value {1}.'),
 ('meter', 'invalidForMeterDomain', 'BMXAA4471E', 'The reading {0} is not a value of the meter''s domain.');

-- people, their calendars and e-mail addresses, person groups and their members
merge into maxobject (objectname, classname, entityname) key (objectname) values ('PERSON', 'psdi.app.person.PersonSet', 'PERSON');
merge into person (personuid, personid, firstname, lastname, displayname, status) key (personid) values
 (1, 'WILSON', 'Mike', 'Wilson', 'Mike Wilson', 'ACTIVE'), (2, 'JONES', 'Ann', 'Jones', 'Ann Jones', 'ACTIVE');
create table personcal (personcalid integer primary key, personid varchar(30), orgid varchar(8), calnum varchar(8), shiftnum varchar(8), isprimary integer default 0);
create table if not exists email (emailid integer, personid varchar(30), emailaddress varchar(100), type varchar(20), isprimary integer default 0);
create table persongroup (persongroupid integer primary key, persongroup varchar(8), description varchar(100));
create table persongroupteam (persongroupteamid integer primary key, persongroup varchar(8), respparty varchar(30), resppartyseq integer,
 resppartygroup varchar(30), resppartygroupseq integer, usefororg varchar(8), useforsite varchar(8), groupdefault integer default 0,
 orgdefault integer default 0, sitedefault integer default 0, calnum varchar(8), shiftnum varchar(8));
create sequence persongroupseq start with 100;
create sequence persongroupteamseq start with 100;
insert into maxobject (objectname, classname, entityname) values ('PERSONCAL', 'psdi.mbo.GenericMboSet', 'PERSONCAL'),
 ('PERSONGROUP', 'psdi.app.persongroup.PersonGroupSet', 'PERSONGROUP'), ('PERSONGROUPTEAM', 'psdi.app.persongroup.PersonGroupTeamSet', 'PERSONGROUPTEAM');
merge into maxobject (objectname, classname, entityname) key (objectname) values ('EMAIL', 'psdi.mbo.GenericMboSet', 'EMAIL');
insert into maxtable (tablename, uniquecolumnname) values ('PERSONCAL', 'PERSONCALID'), ('PERSONGROUP', 'PERSONGROUPID'), ('PERSONGROUPTEAM', 'PERSONGROUPTEAMID');
merge into maxtable (tablename, uniquecolumnname) key (tablename) values ('EMAIL', 'EMAILID');
insert into maxsequence values ('PERSONGROUP', 'PERSONGROUPID', 'PERSONGROUPSEQ', 0), ('PERSONGROUPTEAM', 'PERSONGROUPTEAMID', 'PERSONGROUPTEAMSEQ', 0);
merge into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname, classname) key (objectname, attributename) values
 ('EMAIL', 'EMAILID', 1, 'INTEGER', 12, 'EMAIL', 'EMAILID', null), ('EMAIL', 'PERSONID', 2, 'UPPER', 30, 'EMAIL', 'PERSONID', null),
 ('EMAIL', 'EMAILADDRESS', 3, 'ALN', 100, 'EMAIL', 'EMAILADDRESS', null), ('EMAIL', 'ISPRIMARY', 4, 'YORN', 1, 'EMAIL', 'ISPRIMARY', null),
 ('PERSONCAL', 'PERSONCALID', 1, 'INTEGER', 12, 'PERSONCAL', 'PERSONCALID', null), ('PERSONCAL', 'PERSONID', 2, 'UPPER', 30, 'PERSONCAL', 'PERSONID', null),
 ('PERSONCAL', 'ORGID', 3, 'UPPER', 8, 'PERSONCAL', 'ORGID', null), ('PERSONCAL', 'CALNUM', 4, 'UPPER', 8, 'PERSONCAL', 'CALNUM', null),
 ('PERSONCAL', 'SHIFTNUM', 5, 'UPPER', 8, 'PERSONCAL', 'SHIFTNUM', null), ('PERSONCAL', 'ISPRIMARY', 6, 'YORN', 1, 'PERSONCAL', 'ISPRIMARY', null),
 ('PERSONGROUP', 'PERSONGROUPID', 1, 'INTEGER', 12, 'PERSONGROUP', 'PERSONGROUPID', null), ('PERSONGROUP', 'PERSONGROUP', 2, 'UPPER', 8, 'PERSONGROUP', 'PERSONGROUP', null),
 ('PERSONGROUP', 'DESCRIPTION', 3, 'ALN', 100, 'PERSONGROUP', 'DESCRIPTION', null),
 ('PERSONGROUPTEAM', 'PERSONGROUPTEAMID', 1, 'INTEGER', 12, 'PERSONGROUPTEAM', 'PERSONGROUPTEAMID', null),
 ('PERSONGROUPTEAM', 'PERSONGROUP', 2, 'UPPER', 8, 'PERSONGROUPTEAM', 'PERSONGROUP', null),
 ('PERSONGROUPTEAM', 'RESPPARTY', 3, 'UPPER', 30, 'PERSONGROUPTEAM', 'RESPPARTY', 'psdi.app.persongroup.FldRespParty'),
 ('PERSONGROUPTEAM', 'RESPPARTYSEQ', 4, 'INTEGER', 12, 'PERSONGROUPTEAM', 'RESPPARTYSEQ', null),
 ('PERSONGROUPTEAM', 'RESPPARTYGROUP', 5, 'UPPER', 30, 'PERSONGROUPTEAM', 'RESPPARTYGROUP', 'psdi.app.persongroup.FldRespPartyGroup'),
 ('PERSONGROUPTEAM', 'RESPPARTYGROUPSEQ', 6, 'INTEGER', 12, 'PERSONGROUPTEAM', 'RESPPARTYGROUPSEQ', null),
 ('PERSONGROUPTEAM', 'USEFORORG', 7, 'UPPER', 8, 'PERSONGROUPTEAM', 'USEFORORG', null), ('PERSONGROUPTEAM', 'USEFORSITE', 8, 'UPPER', 8, 'PERSONGROUPTEAM', 'USEFORSITE', null),
 ('PERSONGROUPTEAM', 'GROUPDEFAULT', 9, 'YORN', 1, 'PERSONGROUPTEAM', 'GROUPDEFAULT', null), ('PERSONGROUPTEAM', 'ORGDEFAULT', 10, 'YORN', 1, 'PERSONGROUPTEAM', 'ORGDEFAULT', null),
 ('PERSONGROUPTEAM', 'SITEDEFAULT', 11, 'YORN', 1, 'PERSONGROUPTEAM', 'SITEDEFAULT', null),
 ('PERSONGROUPTEAM', 'CALNUM', 12, 'UPPER', 8, 'PERSONGROUPTEAM', 'CALNUM', null), ('PERSONGROUPTEAM', 'SHIFTNUM', 13, 'UPPER', 8, 'PERSONGROUPTEAM', 'SHIFTNUM', null);
insert into maxrelationship values ('PERSONGROUP_PRIMARYMEMBERS', 'PERSONGROUP', 'PERSONGROUPTEAM', 'persongroup = :persongroup and resppartygroup = respparty', 'MULTIPLE'),
 ('PRIMARYMEMBER_ALTERNATES', 'PERSONGROUPTEAM', 'PERSONGROUPTEAM', 'persongroup = :persongroup and resppartygroup = :resppartygroup and respparty != resppartygroup', 'MULTIPLE');
insert into personcal values (1, 'WILSON', 'EAGLENA', 'DAY', 'FIRST', 1), (2, 'JONES', 'EAGLENA', 'NIGHT', 'THIRD', 1);
insert into email (emailid, personid, emailaddress, type, isprimary) values (1, 'WILSON', 'mike.wilson@127.0.0.1', 'Work', 1), (2, 'JONES', 'ann.jones@127.0.0.1', 'Work', 1);
insert into maxmessages values ('person', 'invalidperson', 'BMXAA3930E', 'Person {0} does not exist.'),
 ('persongroup', 'groupmemberAlreadyExists', 'BMXAA3931E', 'The member already exists in the group for that site and organization.'),
 ('persongroup', 'groupalternatecantbesameasprimary', 'BMXAA3932E', 'An alternate cannot be the primary person.'),
 ('persongroup', 'MoreThanOneGroupDefault', 'BMXAA3933E', 'Only one member can be the group default.'),
 ('persongroup', 'AtLeastGroupDefaultRequired', 'BMXAA3934E', 'One member must be the group default.');
insert into maxmessages values ('PersonGroup', 'invaliddateforcalendarcheck', 'BMXAA8000E', 'Enter a date to check the calendar on.'),
 ('persongroup', 'cannotdeletegroupdefault', 'BMXAA8001E', 'The group default member cannot be deleted.'),
 ('persongroup', 'deletepersongroupofworkorder', 'BMXAA8002E', 'Work orders use the person group, so it cannot be deleted.'),
 ('persongroup', 'deletepersongroupofpm', 'BMXAA8003E', 'PMs use the person group, so it cannot be deleted.'),
 ('persongroup', 'deletepersongroupofjobplan', 'BMXAA8004E', 'Job plans use the person group, so it cannot be deleted.'),
 ('persongroup', 'deletepersongroupofticket', 'BMXAA8005E', 'Tickets use the person group, so it cannot be deleted.'),
 ('persongroup', 'deletepersongroupoftktemplate', 'BMXAA8006E', 'Ticket templates use the person group, so it cannot be deleted.'),
 ('persongroup', 'deletepersongroupoftktemplateactivity', 'BMXAA8007E', 'Activities of ticket templates use the person group, so it cannot be deleted.'),
 ('persongroup', 'deletepersongroupofcommodityowner', 'BMXAA8008E', 'The person group owns commodities, so it cannot be deleted.'),
 ('persongroup', 'deletepersongroupofsiteowner', 'BMXAA8009E', 'The person group owns sites, so it cannot be deleted.'),
 ('persongroup', 'deletepersongroupofcommunicationstemplat', 'BMXAA8010E', 'Communication templates use the person group, so it cannot be deleted.'),
 ('persongroup', 'incompatibleusefororg', 'BMXAA8011E', 'A member of the whole group cannot also be a member for one organization.'),
 ('persongroup', 'incompatibleuseforsite', 'BMXAA8012E', 'A member of the whole group cannot also be a member for one site.');
-- a group's key reaches its members and their alternates (a copy's members take the copy's group); the records that name a group keep it
-- from deletion (PersonGroup.canDelete; the tickets are the SR rows of db/cron.sql)
update maxattribute set primarykeycolseq = 1 where objectname in ('PERSONGROUP', 'PERSONGROUPTEAM') and attributename = 'PERSONGROUP';
alter table workorder add column if not exists persongroup varchar(8);
alter table site add column if not exists ownergroup varchar(8);
create table if not exists jobplan (jobplanid integer primary key, persongroup varchar(8));
create table if not exists tktemplate (tktemplateid integer primary key, ownergroup varchar(8));
create table if not exists tktemplateactivity (tktemplateactivityid integer primary key, ownergroup varchar(8));
create table if not exists commodities (commoditiesid integer primary key, ownergroup varchar(8));
merge into maxobject (objectname, classname, entityname) key (objectname) values ('JOBPLAN', 'psdi.mbo.GenericMboSet', 'JOBPLAN'),
 ('TKTEMPLATE', 'psdi.mbo.GenericMboSet', 'TKTEMPLATE'), ('TKTEMPLATEACTIVITY', 'psdi.mbo.GenericMboSet', 'TKTEMPLATEACTIVITY'),
 ('COMMODITIES', 'psdi.mbo.GenericMboSet', 'COMMODITIES');
merge into maxtable (tablename, uniquecolumnname) key (tablename) values ('JOBPLAN', 'JOBPLANID'), ('TKTEMPLATE', 'TKTEMPLATEID'),
 ('TKTEMPLATEACTIVITY', 'TKTEMPLATEACTIVITYID'), ('COMMODITIES', 'COMMODITIESID');
merge into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) key (objectname, attributename) values
 ('WORKORDER', 'PERSONGROUP', 41, 'UPPER', 8, 'WORKORDER', 'PERSONGROUP'), ('SITE', 'OWNERGROUP', 5, 'UPPER', 8, 'SITE', 'OWNERGROUP'),
 ('JOBPLAN', 'JOBPLANID', 1, 'INTEGER', 12, 'JOBPLAN', 'JOBPLANID'), ('JOBPLAN', 'PERSONGROUP', 2, 'UPPER', 8, 'JOBPLAN', 'PERSONGROUP'),
 ('TKTEMPLATE', 'TKTEMPLATEID', 1, 'INTEGER', 12, 'TKTEMPLATE', 'TKTEMPLATEID'), ('TKTEMPLATE', 'OWNERGROUP', 2, 'UPPER', 8, 'TKTEMPLATE', 'OWNERGROUP'),
 ('TKTEMPLATEACTIVITY', 'TKTEMPLATEACTIVITYID', 1, 'INTEGER', 12, 'TKTEMPLATEACTIVITY', 'TKTEMPLATEACTIVITYID'),
 ('TKTEMPLATEACTIVITY', 'OWNERGROUP', 2, 'UPPER', 8, 'TKTEMPLATEACTIVITY', 'OWNERGROUP'),
 ('COMMODITIES', 'COMMODITIESID', 1, 'INTEGER', 12, 'COMMODITIES', 'COMMODITIESID'), ('COMMODITIES', 'OWNERGROUP', 2, 'UPPER', 8, 'COMMODITIES', 'OWNERGROUP');
-- (PERSONGROUPUSEDBYTKTEMPLATEACTIVITY is longer than 30 characters)
alter table maxrelationship alter column name set data type varchar(40);
insert into maxrelationship values ('PERSONGROUPS_WORKORDER', 'PERSONGROUP', 'WORKORDER', 'persongroup = :persongroup', 'MULTIPLE'),
 ('PERSONGROUPUSEDBYPM', 'PERSONGROUP', 'PM', 'persongroup = :persongroup', 'MULTIPLE'),
 ('PERSONGROUPUSEDBYJOBPLAN', 'PERSONGROUP', 'JOBPLAN', 'persongroup = :persongroup', 'MULTIPLE'),
 ('PERSONGROUPUSEDBYTICKET', 'PERSONGROUP', 'SR', 'ownergroup = :persongroup', 'MULTIPLE'),
 ('PERSONGROUPUSEDBYTKTEMPLATE', 'PERSONGROUP', 'TKTEMPLATE', 'ownergroup = :persongroup', 'MULTIPLE'),
 ('PERSONGROUPUSEDBYTKTEMPLATEACTIVITY', 'PERSONGROUP', 'TKTEMPLATEACTIVITY', 'ownergroup = :persongroup', 'MULTIPLE'),
 ('PERSONGROUPUSEDBYCOMMODITIES', 'PERSONGROUP', 'COMMODITIES', 'ownergroup = :persongroup', 'MULTIPLE'),
 ('PERSONGROUPUSEDBYSITE', 'PERSONGROUP', 'SITE', 'ownergroup = :persongroup', 'MULTIPLE'),
 ('PERSONGROUPUSEDBYCOMMTEMPLATE', 'PERSONGROUP', 'COMMTMPLTSENDTO', 'type = ''GROUP'' and sendtovalue = :persongroup', 'MULTIPLE');

-- communication templates, their recipients and attached documents, and the log of messages sent
create table commtemplate (commtemplateid integer primary key, templateid varchar(20), objectname varchar(30), description varchar(100), sendfrom varchar(100),
 replyto varchar(100), subject varchar(200), message varchar(4000), logflag integer default 0, freeform integer default 0, status varchar(20),
 statusdate timestamp, usewith varchar(20), createby varchar(30), createdate timestamp);
create table commtmpltsendto (commtmpltsendtoid integer primary key, templateid varchar(20), type varchar(20), sendtovalue varchar(100),
 sendto integer default 0, cc integer default 0, bcc integer default 0, isbroadcast integer default 0, roleid varchar(20));
create table if not exists doclinks (doclinksid integer primary key, ownertable varchar(30), ownerid bigint, doctype varchar(16), urltype varchar(8), urlname varchar(256));
create table commtmpltdocs (commtmpltdocsid integer primary key, templateid varchar(20), app varchar(10), doctype varchar(16));
create table commlog (commlogid integer primary key, ownertable varchar(30), ownerid bigint, sendfrom varchar(100), sendto varchar(1000), cc varchar(1000),
 bcc varchar(1000), subject varchar(200), message varchar(4000), orgobject varchar(30), uniqueid bigint);
create sequence commtemplateseq start with 100;
create sequence commtmpltsendtoseq start with 100;
create sequence commlogseq start with 100;
insert into maxobject (objectname, classname, entityname) values ('COMMTEMPLATE', 'psdi.common.commtmplt.CommTemplateSet', 'COMMTEMPLATE'),
 ('COMMTMPLTSENDTO', 'psdi.common.commtmplt.CommTmpltSendToSet', 'COMMTMPLTSENDTO'), ('COMMTMPLTDOCS', 'psdi.mbo.GenericMboSet', 'COMMTMPLTDOCS'),
 ('COMMLOG', 'psdi.common.commlog.CommLogSet', 'COMMLOG');
-- the communication templates' service, which CommTemplate.add asks for the date
update maxobject set servicename = 'COMMTEMPLATE' where objectname = 'COMMTEMPLATE';
insert into maxservice values ('COMMTEMPLATE', 'psdi.server.AppService', 1, 94);
merge into maxobject (objectname, classname, entityname) key (objectname) values ('DOCLINKS', 'psdi.mbo.GenericMboSet', 'DOCLINKS');
insert into maxtable (tablename, uniquecolumnname) values ('COMMTEMPLATE', 'COMMTEMPLATEID'), ('COMMTMPLTSENDTO', 'COMMTMPLTSENDTOID'),
 ('COMMTMPLTDOCS', 'COMMTMPLTDOCSID'), ('COMMLOG', 'COMMLOGID');
merge into maxtable (tablename, uniquecolumnname) key (tablename) values ('DOCLINKS', 'DOCLINKSID');
insert into maxsequence values ('COMMTEMPLATE', 'COMMTEMPLATEID', 'COMMTEMPLATESEQ', 0), ('COMMTMPLTSENDTO', 'COMMTMPLTSENDTOID', 'COMMTMPLTSENDTOSEQ', 0),
 ('COMMLOG', 'COMMLOGID', 'COMMLOGSEQ', 0);
merge into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) key (objectname, attributename) values
 ('COMMTEMPLATE', 'COMMTEMPLATEID', 1, 'INTEGER', 12, 'COMMTEMPLATE', 'COMMTEMPLATEID'), ('COMMTEMPLATE', 'TEMPLATEID', 2, 'UPPER', 20, 'COMMTEMPLATE', 'TEMPLATEID'),
 ('COMMTEMPLATE', 'OBJECTNAME', 3, 'UPPER', 30, 'COMMTEMPLATE', 'OBJECTNAME'), ('COMMTEMPLATE', 'DESCRIPTION', 4, 'ALN', 100, 'COMMTEMPLATE', 'DESCRIPTION'),
 ('COMMTEMPLATE', 'SENDFROM', 5, 'ALN', 100, 'COMMTEMPLATE', 'SENDFROM'), ('COMMTEMPLATE', 'REPLYTO', 6, 'ALN', 100, 'COMMTEMPLATE', 'REPLYTO'),
 ('COMMTEMPLATE', 'SUBJECT', 7, 'ALN', 200, 'COMMTEMPLATE', 'SUBJECT'), ('COMMTEMPLATE', 'MESSAGE', 8, 'ALN', 4000, 'COMMTEMPLATE', 'MESSAGE'),
 ('COMMTEMPLATE', 'LOGFLAG', 9, 'YORN', 1, 'COMMTEMPLATE', 'LOGFLAG'), ('COMMTEMPLATE', 'FREEFORM', 10, 'YORN', 1, 'COMMTEMPLATE', 'FREEFORM'),
 ('COMMTEMPLATE', 'STATUS', 11, 'UPPER', 20, 'COMMTEMPLATE', 'STATUS'), ('COMMTEMPLATE', 'STATUSDATE', 12, 'DATETIME', 10, 'COMMTEMPLATE', 'STATUSDATE'),
 ('COMMTEMPLATE', 'USEWITH', 13, 'UPPER', 20, 'COMMTEMPLATE', 'USEWITH'), ('COMMTEMPLATE', 'CREATEBY', 14, 'UPPER', 30, 'COMMTEMPLATE', 'CREATEBY'),
 ('COMMTEMPLATE', 'CREATEDATE', 15, 'DATETIME', 10, 'COMMTEMPLATE', 'CREATEDATE'),
 ('COMMTMPLTSENDTO', 'COMMTMPLTSENDTOID', 1, 'INTEGER', 12, 'COMMTMPLTSENDTO', 'COMMTMPLTSENDTOID'),
 ('COMMTMPLTSENDTO', 'TEMPLATEID', 2, 'UPPER', 20, 'COMMTMPLTSENDTO', 'TEMPLATEID'), ('COMMTMPLTSENDTO', 'TYPE', 3, 'UPPER', 20, 'COMMTMPLTSENDTO', 'TYPE'),
 ('COMMTMPLTSENDTO', 'SENDTOVALUE', 4, 'ALN', 100, 'COMMTMPLTSENDTO', 'SENDTOVALUE'), ('COMMTMPLTSENDTO', 'SENDTO', 5, 'YORN', 1, 'COMMTMPLTSENDTO', 'SENDTO'),
 ('COMMTMPLTSENDTO', 'CC', 6, 'YORN', 1, 'COMMTMPLTSENDTO', 'CC'), ('COMMTMPLTSENDTO', 'BCC', 7, 'YORN', 1, 'COMMTMPLTSENDTO', 'BCC'),
 ('COMMTMPLTSENDTO', 'ISBROADCAST', 8, 'YORN', 1, 'COMMTMPLTSENDTO', 'ISBROADCAST'), ('COMMTMPLTSENDTO', 'ROLEID', 9, 'UPPER', 20, 'COMMTMPLTSENDTO', 'ROLEID'),
 ('DOCLINKS', 'DOCLINKSID', 1, 'INTEGER', 12, 'DOCLINKS', 'DOCLINKSID'), ('DOCLINKS', 'OWNERTABLE', 2, 'UPPER', 30, 'DOCLINKS', 'OWNERTABLE'),
 ('DOCLINKS', 'OWNERID', 3, 'INTEGER', 19, 'DOCLINKS', 'OWNERID'), ('DOCLINKS', 'DOCTYPE', 4, 'UPPER', 16, 'DOCLINKS', 'DOCTYPE'),
 ('DOCLINKS', 'URLTYPE', 5, 'UPPER', 8, 'DOCLINKS', 'URLTYPE'), ('DOCLINKS', 'URLNAME', 6, 'ALN', 256, 'DOCLINKS', 'URLNAME'),
 ('COMMTMPLTDOCS', 'COMMTMPLTDOCSID', 1, 'INTEGER', 12, 'COMMTMPLTDOCS', 'COMMTMPLTDOCSID'), ('COMMTMPLTDOCS', 'TEMPLATEID', 2, 'UPPER', 20, 'COMMTMPLTDOCS', 'TEMPLATEID'),
 ('COMMTMPLTDOCS', 'APP', 3, 'UPPER', 10, 'COMMTMPLTDOCS', 'APP'), ('COMMTMPLTDOCS', 'DOCTYPE', 4, 'UPPER', 16, 'COMMTMPLTDOCS', 'DOCTYPE'),
 ('COMMLOG', 'COMMLOGID', 1, 'INTEGER', 12, 'COMMLOG', 'COMMLOGID'), ('COMMLOG', 'OWNERTABLE', 2, 'UPPER', 30, 'COMMLOG', 'OWNERTABLE'),
 ('COMMLOG', 'OWNERID', 3, 'INTEGER', 19, 'COMMLOG', 'OWNERID'), ('COMMLOG', 'SENDFROM', 4, 'ALN', 100, 'COMMLOG', 'SENDFROM'),
 ('COMMLOG', 'SENDTO', 5, 'ALN', 1000, 'COMMLOG', 'SENDTO'), ('COMMLOG', 'CC', 6, 'ALN', 1000, 'COMMLOG', 'CC'), ('COMMLOG', 'BCC', 7, 'ALN', 1000, 'COMMLOG', 'BCC'),
 ('COMMLOG', 'SUBJECT', 8, 'ALN', 200, 'COMMLOG', 'SUBJECT'), ('COMMLOG', 'MESSAGE', 9, 'ALN', 4000, 'COMMLOG', 'MESSAGE'),
 ('COMMLOG', 'ORGOBJECT', 10, 'UPPER', 30, 'COMMLOG', 'ORGOBJECT'), ('COMMLOG', 'UNIQUEID', 11, 'INTEGER', 19, 'COMMLOG', 'UNIQUEID');
update maxattribute set primarykeycolseq = 1 where objectname = 'COMMTEMPLATE' and attributename = 'TEMPLATEID';
insert into maxrelationship values ('COMMTMPLT_TO', 'COMMTEMPLATE', 'COMMTMPLTSENDTO', 'templateid = :templateid and sendto = 1', 'MULTIPLE'),
 ('COMMTMPLT_CC', 'COMMTEMPLATE', 'COMMTMPLTSENDTO', 'templateid = :templateid and cc = 1', 'MULTIPLE'),
 ('COMMTMPLT_BCC', 'COMMTEMPLATE', 'COMMTMPLTSENDTO', 'templateid = :templateid and bcc = 1', 'MULTIPLE'),
 ('COMMTMPLTSENDTO_PERSON', 'COMMTMPLTSENDTO', 'PERSON', 'personid = :sendtovalue', 'SINGLE'),
 ('COMMTMPLTSENDTO_GROUP', 'COMMTMPLTSENDTO', 'PERSONGROUP', 'persongroup = :sendtovalue', 'SINGLE'),
 ('DOCLINKS', 'COMMTEMPLATE', 'DOCLINKS', 'ownertable = ''COMMTEMPLATE'' and ownerid = :commtemplateid', 'MULTIPLE'),
 ('COMMDOCLINKS', 'COMMTEMPLATE', 'DOCLINKS', '1 = 0', 'MULTIPLE'),
 ('COMMTMPLTDOCS', 'COMMTEMPLATE', 'COMMTMPLTDOCS', 'templateid = :templateid', 'MULTIPLE'),
 ('COMMLOG', 'WORKORDER', 'COMMLOG', 'ownertable = ''WORKORDER'' and ownerid = :workorderid', 'MULTIPLE');
insert into commtemplate (commtemplateid, templateid, description, sendfrom, subject, message, logflag, status) values
 (1, 'WOSTATUS', 'Work order status', 'planner@127.0.0.1', 'Work order :wonum is :status', 'Work order :wonum (:description) is now :status', 0, 'ACTIVE');
insert into commtmpltsendto (commtmpltsendtoid, templateid, type, sendtovalue, sendto, cc) values
 (1, 'WOSTATUS', 'EMAIL', 'supervisor@127.0.0.1', 1, 0), (2, 'WOSTATUS', 'PERSON', 'WILSON', 0, 1);
insert into maxmessages values ('commlog', 'sendfailed', 'BMXAA3940E', 'The message could not be sent.'),
 ('commlog', 'sendFromRequired', 'BMXAA3941E', 'A sender is required to send the message.');
-- what a send reads: the persons of a group recipient's primary members and of a member, a role recipient's role (MAXROLE: a PERSON,
-- a PERSONGROUP's members or a DATA attribute of the record), the applications of the template's object and the document types of its
-- documents, whose links it gathers as new DOCLINKS objects; the statuses of a template (a new one ACTIVE)
create table maxrole (maxroleid integer primary key, maxrole varchar(20), type varchar(20), value varchar(100));
create table appdoctype (appdoctypeid integer primary key, app varchar(10), doctype varchar(16));
create sequence commtmpltdocsseq start with 100;
create sequence maxroleseq start with 100;
create sequence appdoctypeseq start with 100;
create sequence if not exists doclinksseq start with 100;
insert into maxobject (objectname, classname, entityname) values ('MAXROLE', 'psdi.common.role.MaxRoleSet', 'MAXROLE'),
 ('APPDOCTYPE', 'psdi.mbo.GenericMboSet', 'APPDOCTYPE');
insert into maxtable (tablename, uniquecolumnname) values ('MAXROLE', 'MAXROLEID'), ('APPDOCTYPE', 'APPDOCTYPEID');
insert into maxsequence values ('COMMTMPLTDOCS', 'COMMTMPLTDOCSID', 'COMMTMPLTDOCSSEQ', 0), ('MAXROLE', 'MAXROLEID', 'MAXROLESEQ', 0),
 ('APPDOCTYPE', 'APPDOCTYPEID', 'APPDOCTYPESEQ', 0);
merge into maxsequence (tbname, name, sequencename, maxreserved) key (tbname, name) values ('DOCLINKS', 'DOCLINKSID', 'DOCLINKSSEQ', 0);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) values
 ('MAXROLE', 'MAXROLEID', 1, 'INTEGER', 12, 'MAXROLE', 'MAXROLEID'), ('MAXROLE', 'MAXROLE', 2, 'UPPER', 20, 'MAXROLE', 'MAXROLE'),
 ('MAXROLE', 'TYPE', 3, 'UPPER', 20, 'MAXROLE', 'TYPE'), ('MAXROLE', 'VALUE', 4, 'ALN', 100, 'MAXROLE', 'VALUE'),
 ('APPDOCTYPE', 'APPDOCTYPEID', 1, 'INTEGER', 12, 'APPDOCTYPE', 'APPDOCTYPEID'), ('APPDOCTYPE', 'APP', 2, 'UPPER', 10, 'APPDOCTYPE', 'APP'),
 ('APPDOCTYPE', 'DOCTYPE', 3, 'UPPER', 16, 'APPDOCTYPE', 'DOCTYPE');
insert into maxrelationship values ('COMMTMPLTSENDTO_ROLE', 'COMMTMPLTSENDTO', 'MAXROLE', 'maxrole = :roleid', 'SINGLE'),
 ('COMMTMPLTAPP', 'COMMTEMPLATE', 'MAXAPPS', 'maintbname = :objectname', 'MULTIPLE'),
 ('APPDOCTYPE', 'COMMTMPLTDOCS', 'APPDOCTYPE', 'app = :app and doctype = :doctype', 'SINGLE'),
 ('PRIMARYPERSONGROUPPERSONS', 'PERSONGROUP', 'PERSON', 'personid in (select respparty from persongroupteam where persongroup = :persongroup and respparty = resppartygroup)', 'MULTIPLE'),
 ('RESPPARTY_PERSONS', 'PERSONGROUPTEAM', 'PERSON', 'personid = :respparty', 'SINGLE');
insert into synonymdomain (domainid, maxvalue, value, defaults) values ('COMMTMPLTSTATUS', 'ACTIVE', 'ACTIVE', 1), ('COMMTMPLTSTATUS', 'INACTIVE', 'INACTIVE', 1);
update maxattribute set defaultvalue = 'ACTIVE' where objectname = 'COMMTEMPLATE' and attributename = 'STATUS';

-- workflow instances and the stop-workflow dialog
create table wfinstance (wfid integer primary key, ownertable varchar(30), ownerid integer, processname varchar(20), processrev integer, active integer default 1);
insert into maxobject (objectname, classname, entityname) values ('WFINSTANCE', 'psdi.workflow.WFInstanceSet', 'WFINSTANCE');
insert into maxobject (objectname, classname, persistent) values ('STOPWF', 'psdi.workflow.virtual.StopWFSet', 0);
insert into maxtable (tablename, uniquecolumnname) values ('WFINSTANCE', 'WFID');
merge into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname, classname, persistent) key (objectname, attributename) values
 ('WFINSTANCE', 'WFID', 1, 'INTEGER', 12, 'WFINSTANCE', 'WFID', null, 1), ('WFINSTANCE', 'OWNERTABLE', 2, 'UPPER', 30, 'WFINSTANCE', 'OWNERTABLE', null, 1),
 ('WFINSTANCE', 'OWNERID', 3, 'INTEGER', 12, 'WFINSTANCE', 'OWNERID', null, 1), ('WFINSTANCE', 'PROCESSNAME', 4, 'UPPER', 20, 'WFINSTANCE', 'PROCESSNAME', null, 1),
 ('WFINSTANCE', 'PROCESSREV', 5, 'INTEGER', 12, 'WFINSTANCE', 'PROCESSREV', null, 1), ('WFINSTANCE', 'ACTIVE', 6, 'YORN', 1, 'WFINSTANCE', 'ACTIVE', null, 1),
 ('STOPWF', 'TEMPLATEID', 1, 'UPPER', 20, null, null, 'psdi.workflow.virtual.FldTempTemplateID', 0), ('STOPWF', 'SENDTO', 2, 'ALN', 500, null, null, null, 0),
 ('STOPWF', 'SUBJECT', 3, 'ALN', 200, null, null, null, 0), ('STOPWF', 'MESSAGE', 4, 'ALN', 4000, null, null, null, 0),
 ('STOPWF', 'EMAILOPEN', 5, 'YORN', 1, null, null, null, 0), ('STOPWF', 'EMAILCOMPLETE', 6, 'YORN', 1, null, null, null, 0),
 ('STOPWF', 'MEMO', 7, 'ALN', 250, null, null, null, 0);
insert into maxrelationship values ('STOPWF', 'WFINSTANCE', 'STOPWF', '', 'SINGLE'), ('COMMTEMPLATE', 'STOPWF', 'COMMTEMPLATE', 'templateid = :templateid', 'SINGLE'),
 ('COMMTMPLT_SENDTOROLE', 'COMMTEMPLATE', 'COMMTMPLTSENDTO', 'templateid = :templateid and type = ''ROLE''', 'MULTIPLE'),
 ('COMMTMPLT_SENDTOPERSON', 'COMMTEMPLATE', 'COMMTMPLTSENDTO', 'templateid = :templateid and type = ''PERSON''', 'MULTIPLE'),
 ('COMMTMPLT_SENDTOGROUP', 'COMMTEMPLATE', 'COMMTMPLTSENDTO', 'templateid = :templateid and type = ''GROUP''', 'MULTIPLE'),
 ('COMMTMPLT_SENDTOEMAIL', 'COMMTEMPLATE', 'COMMTMPLTSENDTO', 'templateid = :templateid and type = ''EMAIL''', 'MULTIPLE');
insert into wfinstance values (1, 'WORKORDER', 3, 'WOAPPROVE', 1, 1);
insert into commtemplate (commtemplateid, templateid, description, sendfrom, subject, message, logflag, status) values
 (2, 'WFSTOP', 'Workflow stopped', 'workflow@127.0.0.1', 'Process :processname stopped', 'Process :processname on :ownertable was stopped.', 0, 'ACTIVE');
insert into commtmpltsendto (commtmpltsendtoid, templateid, type, sendtovalue, sendto, roleid) values
 (3, 'WFSTOP', 'PERSON', 'WILSON', 1, null), (4, 'WFSTOP', 'EMAIL', 'supervisor@127.0.0.1', 1, null);
insert into maxmessages values ('workflow', 'ProcessStopped', 'BMXAA4136I', 'Process {0} was stopped.'),
 ('commtmplt', 'NotValidTemplateID', 'BMXAA4137E', 'Template {0} does not exist.');
insert into maxmessages values ('commtmplt', 'CannotDelPwReset', 'BMXAA8013E', 'Template {0} sends the password resets, so it cannot be deleted or made inactive.'),
 ('commtmplt', 'roleassigned', 'BMXAA8014E', 'Communication templates send to role {0}, so it cannot be deleted.'),
 ('workflow', 'EmailNotSentAsgn', 'BMXAA8015E', 'The assignment e-mail of process {0} revision {1} was not sent.'),
 ('workflow', 'EmailNotSentNotf', 'BMXAA8016E', 'The notification e-mail of process {0} revision {1} was not sent.'),
 ('workflow', 'NoEscalate', 'BMXAA8017E', 'Only an active assignment with an escalation role can be escalated.'),
 ('workflow', 'ValNotValidAssignCond', 'BMXAA8018E', 'The condition of assignment {0} on node {1} ({2}) is not valid.'),
 ('workflow', 'invalidcondition', 'BMXAA8019E', 'The condition {0} is not a valid where clause.'),
 ('workflow', 'templateinuse', 'BMXAA8020E', 'A workflow notification uses template {0}, so it cannot be deleted or made inactive.');

-- work order status: the status domain, history, planned labor, tools and materials, and the
-- approved estimates
alter table workorder add column if not exists firstapprstatus varchar(20);
alter table workorder add column if not exists estlabhrs double default 0;
alter table workorder add column if not exists estlabcost double default 0;
alter table workorder add column if not exists estmatcost double default 0;
alter table workorder add column if not exists esttoolcost double default 0;
alter table workorder add column if not exists estservcost double default 0;
alter table workorder add column if not exists estatapprlabhrs double default 0;
alter table workorder add column if not exists estatapprlabcost double default 0;
alter table workorder add column if not exists estatapprmatcost double default 0;
alter table workorder add column if not exists estatapprtoolcost double default 0;
alter table workorder add column if not exists estatapprservcost double default 0;
-- the history lives in WOSTATUSHIST: the DB2 dialect test makes a scratch table named WOSTATUS
create table wostatushist (wostatusid integer primary key, wonum varchar(10), siteid varchar(8), status varchar(20), changedate timestamp, changeby varchar(30), memo varchar(50));
create table wplabor (wplaborid integer primary key, wonum varchar(10), siteid varchar(8), orgid varchar(8), craft varchar(8), laborcode varchar(8), contractnum varchar(8), rate double);
create table wptool (wptoolid integer primary key, wonum varchar(10), siteid varchar(8), orgid varchar(8), itemnum varchar(30), location varchar(12), itemqty double, rate double);
-- the planned items of a work order: object WPMATERIAL (its materials) and WPITEM (what reorder and purchasing read)
create table wpitem (wpitemid integer primary key, wonum varchar(10), siteid varchar(8), itemnum varchar(30), location varchar(12), itemqty double,
 unitcost double, directreq integer default 0);
create sequence wostatushistseq start with 100;
create sequence wpitemseq start with 100;
insert into maxobject (objectname, classname, entityname) values ('WOSTATUS', 'psdi.app.workorder.WOStatusSet', 'WOSTATUSHIST'),
 ('WPLABOR', 'psdi.mbo.GenericMboSet', 'WPLABOR'), ('WPTOOL', 'psdi.app.workorder.WPToolSet', 'WPTOOL'), ('WPMATERIAL', 'psdi.app.workorder.WPMaterialSet', 'WPITEM'),
 ('WPITEM', 'psdi.mbo.GenericMboSet', 'WPITEM');
insert into maxtable (tablename, uniquecolumnname) values ('WOSTATUSHIST', 'WOSTATUSID'), ('WPLABOR', 'WPLABORID'), ('WPTOOL', 'WPTOOLID'), ('WPITEM', 'WPITEMID');
insert into maxsequence values ('WOSTATUSHIST', 'WOSTATUSID', 'WOSTATUSHISTSEQ', 0), ('WPITEM', 'WPITEMID', 'WPITEMSEQ', 0);
merge into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) key (objectname, attributename) values
 ('WORKORDER', 'FIRSTAPPRSTATUS', 11, 'UPPER', 20, 'WORKORDER', 'FIRSTAPPRSTATUS'),
 ('WORKORDER', 'ESTLABHRS', 12, 'FLOAT', 15, 'WORKORDER', 'ESTLABHRS'), ('WORKORDER', 'ESTLABCOST', 13, 'FLOAT', 15, 'WORKORDER', 'ESTLABCOST'),
 ('WORKORDER', 'ESTMATCOST', 14, 'FLOAT', 15, 'WORKORDER', 'ESTMATCOST'), ('WORKORDER', 'ESTTOOLCOST', 15, 'FLOAT', 15, 'WORKORDER', 'ESTTOOLCOST'),
 ('WORKORDER', 'ESTSERVCOST', 16, 'FLOAT', 15, 'WORKORDER', 'ESTSERVCOST'), ('WORKORDER', 'ESTATAPPRLABHRS', 17, 'FLOAT', 15, 'WORKORDER', 'ESTATAPPRLABHRS'),
 ('WORKORDER', 'ESTATAPPRLABCOST', 18, 'FLOAT', 15, 'WORKORDER', 'ESTATAPPRLABCOST'), ('WORKORDER', 'ESTATAPPRMATCOST', 19, 'FLOAT', 15, 'WORKORDER', 'ESTATAPPRMATCOST'),
 ('WORKORDER', 'ESTATAPPRTOOLCOST', 20, 'FLOAT', 15, 'WORKORDER', 'ESTATAPPRTOOLCOST'),
 ('WORKORDER', 'ESTATAPPRSERVCOST', 21, 'FLOAT', 15, 'WORKORDER', 'ESTATAPPRSERVCOST'),
 ('WOSTATUS', 'WOSTATUSID', 1, 'INTEGER', 12, 'WOSTATUSHIST', 'WOSTATUSID'), ('WOSTATUS', 'WONUM', 2, 'UPPER', 10, 'WOSTATUSHIST', 'WONUM'),
 ('WOSTATUS', 'SITEID', 3, 'UPPER', 8, 'WOSTATUSHIST', 'SITEID'), ('WOSTATUS', 'STATUS', 4, 'UPPER', 20, 'WOSTATUSHIST', 'STATUS'),
 ('WOSTATUS', 'CHANGEDATE', 5, 'DATETIME', 10, 'WOSTATUSHIST', 'CHANGEDATE'), ('WOSTATUS', 'CHANGEBY', 6, 'UPPER', 30, 'WOSTATUSHIST', 'CHANGEBY'),
 ('WOSTATUS', 'MEMO', 7, 'ALN', 50, 'WOSTATUSHIST', 'MEMO'),
 ('WPLABOR', 'WPLABORID', 1, 'INTEGER', 12, 'WPLABOR', 'WPLABORID'), ('WPLABOR', 'WONUM', 2, 'UPPER', 10, 'WPLABOR', 'WONUM'),
 ('WPTOOL', 'WPTOOLID', 1, 'INTEGER', 12, 'WPTOOL', 'WPTOOLID'), ('WPTOOL', 'WONUM', 2, 'UPPER', 10, 'WPTOOL', 'WONUM'),
 ('WPMATERIAL', 'WPITEMID', 1, 'INTEGER', 12, 'WPITEM', 'WPITEMID'), ('WPMATERIAL', 'WONUM', 2, 'UPPER', 10, 'WPITEM', 'WONUM'),
 ('WPMATERIAL', 'DIRECTREQ', 3, 'YORN', 1, 'WPITEM', 'DIRECTREQ'),
 ('WPITEM', 'WPITEMID', 1, 'INTEGER', 12, 'WPITEM', 'WPITEMID'), ('WPITEM', 'WONUM', 2, 'UPPER', 10, 'WPITEM', 'WONUM');
insert into maxrelationship values ('WOSTATUS', 'WORKORDER', 'WOSTATUS', 'wonum = :wonum and siteid = :siteid', 'MULTIPLE'),
 ('WPLABOR', 'WORKORDER', 'WPLABOR', 'wonum = :wonum and siteid = :siteid', 'MULTIPLE'),
 ('WPTOOL', 'WORKORDER', 'WPTOOL', 'wonum = :wonum and siteid = :siteid', 'MULTIPLE'),
 ('WPMATERIAL', 'WORKORDER', 'WPMATERIAL', 'wonum = :wonum and siteid = :siteid', 'MULTIPLE');
insert into synonymdomain (domainid, maxvalue, value, defaults) values ('WOSTATUS', 'WAPPR', 'WAPPR', 1), ('WOSTATUS', 'APPR', 'APPR', 1),
 ('WOSTATUS', 'WSCH', 'WSCH', 1), ('WOSTATUS', 'WMATL', 'WMATL', 1), ('WOSTATUS', 'INPRG', 'INPRG', 1), ('WOSTATUS', 'COMP', 'COMP', 1),
 ('WOSTATUS', 'CLOSE', 'CLOSE', 1), ('WOSTATUS', 'CAN', 'CAN', 1);
-- the actuals of a work order (one that has any is not cancelled), and its planned lines: labor at its craft's rate
-- (CRAFTRATE; under a labor contract, one in force at the scheduled start), tools at their rate (TOOLITEM), materials from a storeroom at its site
-- (STORELOCSITE) or as direct requests (PR, PRLINENUM); WPMATERIALTASK: those from a storeroom, which approval checks when the
-- balance may not go negative (NEGATIVEAVAIL = DISALLOW)
alter table workorder add column if not exists actlabhrs double default 0;
alter table workorder add column if not exists actlabcost double default 0;
alter table workorder add column if not exists actmatcost double default 0;
alter table workorder add column if not exists acttoolcost double default 0;
alter table workorder add column if not exists actservcost double default 0;
alter table workorder add column if not exists schedstart timestamp;
alter table wpitem add column if not exists itemsetid varchar(8);
alter table wpitem add column if not exists storelocsite varchar(8);
alter table wpitem add column if not exists pr varchar(8);
alter table wpitem add column if not exists prlinenum integer;
create table craftrate (craftrateid integer primary key, craft varchar(8), orgid varchar(8), contractnum varchar(8), rate double);
create table toolitem (toolitemid integer primary key, itemnum varchar(30), orgid varchar(8), toolrate double);
create sequence wplaborseq start with 100; create sequence wptoolseq start with 100;
create sequence craftrateseq start with 100; create sequence toolitemseq start with 100;
update maxobject set classname = 'psdi.app.workorder.WPLaborSet' where objectname = 'WPLABOR';
insert into maxobject (objectname, classname, entityname) values ('CRAFTRATE', 'psdi.app.craft.CraftRateSet', 'CRAFTRATE'),
 ('TOOLITEM', 'psdi.mbo.GenericMboSet', 'TOOLITEM');
insert into maxtable (tablename, uniquecolumnname) values ('CRAFTRATE', 'CRAFTRATEID'), ('TOOLITEM', 'TOOLITEMID');
insert into maxsequence values ('WPLABOR', 'WPLABORID', 'WPLABORSEQ', 0), ('WPTOOL', 'WPTOOLID', 'WPTOOLSEQ', 0),
 ('CRAFTRATE', 'CRAFTRATEID', 'CRAFTRATESEQ', 0), ('TOOLITEM', 'TOOLITEMID', 'TOOLITEMSEQ', 0);
merge into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, entityname, columnname) key (objectname, attributename) values
 ('WORKORDER', 'ACTLABHRS', 34, 'DECIMAL', 15, 2, 'WORKORDER', 'ACTLABHRS'), ('WORKORDER', 'ACTLABCOST', 35, 'DECIMAL', 15, 2, 'WORKORDER', 'ACTLABCOST'),
 ('WORKORDER', 'ACTMATCOST', 36, 'DECIMAL', 15, 2, 'WORKORDER', 'ACTMATCOST'), ('WORKORDER', 'ACTTOOLCOST', 37, 'DECIMAL', 15, 2, 'WORKORDER', 'ACTTOOLCOST'),
 ('WORKORDER', 'ACTSERVCOST', 38, 'DECIMAL', 15, 2, 'WORKORDER', 'ACTSERVCOST'), ('WORKORDER', 'SCHEDSTART', 39, 'DATETIME', 10, 0, 'WORKORDER', 'SCHEDSTART'),
 ('WPLABOR', 'SITEID', 3, 'UPPER', 8, 0, 'WPLABOR', 'SITEID'), ('WPLABOR', 'ORGID', 4, 'UPPER', 8, 0, 'WPLABOR', 'ORGID'),
 ('WPLABOR', 'CRAFT', 5, 'UPPER', 8, 0, 'WPLABOR', 'CRAFT'), ('WPLABOR', 'LABORCODE', 6, 'UPPER', 8, 0, 'WPLABOR', 'LABORCODE'),
 ('WPLABOR', 'CONTRACTNUM', 7, 'UPPER', 8, 0, 'WPLABOR', 'CONTRACTNUM'), ('WPLABOR', 'RATE', 8, 'DECIMAL', 15, 2, 'WPLABOR', 'RATE'),
 ('WPTOOL', 'SITEID', 3, 'UPPER', 8, 0, 'WPTOOL', 'SITEID'), ('WPTOOL', 'ORGID', 4, 'UPPER', 8, 0, 'WPTOOL', 'ORGID'),
 ('WPTOOL', 'ITEMNUM', 5, 'UPPER', 30, 0, 'WPTOOL', 'ITEMNUM'), ('WPTOOL', 'LOCATION', 6, 'UPPER', 12, 0, 'WPTOOL', 'LOCATION'),
 ('WPTOOL', 'ITEMQTY', 7, 'DECIMAL', 15, 2, 'WPTOOL', 'ITEMQTY'), ('WPTOOL', 'RATE', 8, 'DECIMAL', 15, 2, 'WPTOOL', 'RATE'),
 ('WPMATERIAL', 'SITEID', 4, 'UPPER', 8, 0, 'WPITEM', 'SITEID'), ('WPMATERIAL', 'ITEMNUM', 5, 'UPPER', 30, 0, 'WPITEM', 'ITEMNUM'),
 ('WPMATERIAL', 'ITEMSETID', 6, 'UPPER', 8, 0, 'WPITEM', 'ITEMSETID'), ('WPMATERIAL', 'LOCATION', 7, 'UPPER', 12, 0, 'WPITEM', 'LOCATION'),
 ('WPMATERIAL', 'STORELOCSITE', 8, 'UPPER', 8, 0, 'WPITEM', 'STORELOCSITE'), ('WPMATERIAL', 'ITEMQTY', 9, 'DECIMAL', 15, 2, 'WPITEM', 'ITEMQTY'),
 ('WPMATERIAL', 'UNITCOST', 10, 'DECIMAL', 15, 2, 'WPITEM', 'UNITCOST'), ('WPMATERIAL', 'PR', 11, 'UPPER', 8, 0, 'WPITEM', 'PR'),
 ('WPMATERIAL', 'PRLINENUM', 12, 'INTEGER', 12, 0, 'WPITEM', 'PRLINENUM'),
 ('CRAFTRATE', 'CRAFTRATEID', 1, 'INTEGER', 12, 0, 'CRAFTRATE', 'CRAFTRATEID'), ('CRAFTRATE', 'CRAFT', 2, 'UPPER', 8, 0, 'CRAFTRATE', 'CRAFT'),
 ('CRAFTRATE', 'ORGID', 3, 'UPPER', 8, 0, 'CRAFTRATE', 'ORGID'), ('CRAFTRATE', 'CONTRACTNUM', 4, 'UPPER', 8, 0, 'CRAFTRATE', 'CONTRACTNUM'),
 ('CRAFTRATE', 'RATE', 5, 'DECIMAL', 15, 2, 'CRAFTRATE', 'RATE'),
 ('TOOLITEM', 'TOOLITEMID', 1, 'INTEGER', 12, 0, 'TOOLITEM', 'TOOLITEMID'), ('TOOLITEM', 'ITEMNUM', 2, 'UPPER', 30, 0, 'TOOLITEM', 'ITEMNUM'),
 ('TOOLITEM', 'ORGID', 3, 'UPPER', 8, 0, 'TOOLITEM', 'ORGID'), ('TOOLITEM', 'TOOLRATE', 4, 'DECIMAL', 15, 2, 'TOOLITEM', 'TOOLRATE');
insert into maxrelationship values ('WPMATERIALTASK', 'WORKORDER', 'WPMATERIAL', 'wonum = :wonum and siteid = :siteid', 'MULTIPLE');
-- a work order of an asset cancelled (or closed) is kept in the asset's history
create table assethistory (assethistoryid integer primary key, assetnum varchar(30), siteid varchar(8), wonum varchar(10), changedate timestamp);
create sequence assethistoryseq start with 100;
insert into maxobject (objectname, classname, entityname) values ('ASSETHISTORY', 'psdi.mbo.GenericMboSet', 'ASSETHISTORY');
insert into maxtable (tablename, uniquecolumnname) values ('ASSETHISTORY', 'ASSETHISTORYID');
insert into maxsequence values ('ASSETHISTORY', 'ASSETHISTORYID', 'ASSETHISTORYSEQ', 0);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) values
 ('ASSETHISTORY', 'ASSETHISTORYID', 1, 'INTEGER', 12, 'ASSETHISTORY', 'ASSETHISTORYID'), ('ASSETHISTORY', 'ASSETNUM', 2, 'UPPER', 30, 'ASSETHISTORY', 'ASSETNUM'),
 ('ASSETHISTORY', 'SITEID', 3, 'UPPER', 8, 'ASSETHISTORY', 'SITEID'), ('ASSETHISTORY', 'WONUM', 4, 'UPPER', 10, 'ASSETHISTORY', 'WONUM'),
 ('ASSETHISTORY', 'CHANGEDATE', 5, 'DATETIME', 10, 'ASSETHISTORY', 'CHANGEDATE');
insert into maxvars values ('NEGATIVEAVAIL', 'ALLOW', null, null);
update workorder set statusdate = timestamp '2024-01-02 08:00:00', estlabhrs = 6, estlabcost = 300;
insert into maxmessages values ('workorder', 'wsch', 'BMXAA4200E', 'Work order {0} cannot be set to waiting on schedule by hand.'),
 ('workorder', 'close', 'BMXAA4201E', 'Work order {0} in status {1} cannot be closed.'),
 ('workorder', 'statusdate', 'BMXAA4202E', 'The status date of work order {0} cannot be before its last status date.');
insert into maxmessages values ('workorder', 'unappr', 'BMXAA8021E', 'Work order {0} in status {1} cannot be set back to waiting on approval.'),
 ('workorder', 'wappr', 'BMXAA8022E', 'Work order {0} in status {1} cannot be approved.'),
 ('workorder', 'wmatl', 'BMXAA8023E', 'Work order {0} in status {1} cannot be set to waiting on material.'),
 ('workorder', 'inprg', 'BMXAA8024E', 'Work order {0} in status {1} cannot be started.'),
 ('workorder', 'comp', 'BMXAA8025E', 'Work order {0} in status {1} cannot be completed.'),
 ('workorder', 'can', 'BMXAA8026E', 'Work order {0} in status {1} cannot be canceled.'),
 ('workorder', 'invalidstatus', 'BMXAA8027E', 'The work order cannot be set to status {0}.'),
 ('workorder', 'actuals', 'BMXAA8028E', 'Work order {0} has actual costs or hours, so it cannot be canceled.'),
 ('workorder', 'CannotCancel', 'BMXAA8029E', 'A later work order of the same PM is still open, so this one cannot be canceled.'),
 ('workorder', 'ListOpenPoExistsForCancel', 'BMXAA8030W', 'Work order {0} has purchase order lines that are still open.'),
 ('workorder', 'ListOpenPoExistsForClose', 'BMXAA8031W', 'Work order {0} has purchase order lines that are still open.'),
 ('workorder', 'ReqApprContractToApprWO', 'BMXAA8032E', 'The planned labor names a contract that is not approved, so the work order cannot be approved.'),
 ('workorder', 'processflowsuspended', 'BMXAA8033E', 'The process flow of work order {0} is suspended: it cannot go to status {1}.'),
 ('workorder', 'cantcompletebeforestart', 'BMXAA8034E', 'Work order {0} has not started: it cannot go to status {1}.'),
 ('workorder', 'predecessorsnotcomp', 'BMXAA8035E', 'The predecessors of work order {0} are not complete: it cannot go to status {1}.'),
 ('workorder', 'parentnotstarted', 'BMXAA8036E', 'The parent of work order {0} has not started: it cannot go to status {1}.'),
 ('workorder', 'childrenmustbecompleted', 'BMXAA8037E', 'The child work orders must be complete before status {0}.');
alter table maxmessages add column if not exists options integer invisible;
insert into maxmessages (msggroup, msgkey, msgid, value, options) values ('workorder', 'OpenPoExistsForCancel', 'BMXAA8038W', 'The work order or one of its children has purchase order lines still open. The cancel goes on.', 2),
 ('workorder', 'OpenPoExistsForClose', 'BMXAA8039W', 'The work order or one of its children has purchase order lines still open. The close goes on.', 2);

-- workflow assignments of an instance, their transactions, the process revisions and the
-- reassignment notification
create table wfassignment (wfassignmentid integer primary key, assignid integer, wfid integer, assigncode varchar(30), assignstatus varchar(20),
 description varchar(100), timelimit varchar(20), calendarbased integer default 0, ownertable varchar(30), ownerid integer, nodeid integer,
 processname varchar(20), processrev integer, app varchar(10), roleid varchar(20), escrole varchar(20), condition varchar(500), conditionclass varchar(80));
create table wftransaction (wftransactionid integer primary key, assignid integer, wfid integer, transtype varchar(20), memo varchar(250),
 transdate timestamp, personid varchar(30));
create table wfprocess (wfprocessid integer primary key, processname varchar(20), processrev integer, description varchar(100));
create table wfrevision (wfrevisionid integer primary key, mainprocess varchar(20), processname varchar(20), revision integer, processrev integer);
create sequence wftransactionseq start with 100;
insert into maxobject (objectname, classname, entityname) values ('WFASSIGNMENT', 'psdi.workflow.WFAssignmentSet', 'WFASSIGNMENT'),
 ('WFTRANSACTION', 'psdi.workflow.WFTransactionSet', 'WFTRANSACTION'), ('WFPROCESS', 'psdi.mbo.GenericMboSet', 'WFPROCESS');
insert into maxobject (objectname, classname, persistent) values ('NOTIFICATIONWF', 'psdi.workflow.virtual.NotificationWFSet', 0);
insert into maxtable (tablename, uniquecolumnname) values ('WFASSIGNMENT', 'WFASSIGNMENTID'), ('WFTRANSACTION', 'WFTRANSACTIONID'), ('WFPROCESS', 'WFPROCESSID');
insert into maxsequence values ('WFTRANSACTION', 'WFTRANSACTIONID', 'WFTRANSACTIONSEQ', 0);
merge into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname, classname, persistent) key (objectname, attributename) values
 ('WFASSIGNMENT', 'WFASSIGNMENTID', 1, 'INTEGER', 12, 'WFASSIGNMENT', 'WFASSIGNMENTID', null, 1),
 ('WFASSIGNMENT', 'ASSIGNID', 2, 'INTEGER', 12, 'WFASSIGNMENT', 'ASSIGNID', null, 1), ('WFASSIGNMENT', 'WFID', 3, 'INTEGER', 12, 'WFASSIGNMENT', 'WFID', null, 1),
 ('WFASSIGNMENT', 'ASSIGNCODE', 4, 'UPPER', 30, 'WFASSIGNMENT', 'ASSIGNCODE', null, 1),
 ('WFASSIGNMENT', 'ASSIGNSTATUS', 5, 'UPPER', 20, 'WFASSIGNMENT', 'ASSIGNSTATUS', null, 1),
 ('WFASSIGNMENT', 'DESCRIPTION', 6, 'ALN', 100, 'WFASSIGNMENT', 'DESCRIPTION', null, 1),
 ('WFASSIGNMENT', 'TIMELIMIT', 7, 'ALN', 20, 'WFASSIGNMENT', 'TIMELIMIT', null, 1),
 ('WFASSIGNMENT', 'CALENDARBASED', 8, 'YORN', 1, 'WFASSIGNMENT', 'CALENDARBASED', null, 1),
 ('WFASSIGNMENT', 'OWNERTABLE', 9, 'UPPER', 30, 'WFASSIGNMENT', 'OWNERTABLE', null, 1), ('WFASSIGNMENT', 'OWNERID', 10, 'INTEGER', 12, 'WFASSIGNMENT', 'OWNERID', null, 1),
 ('WFASSIGNMENT', 'NODEID', 11, 'INTEGER', 12, 'WFASSIGNMENT', 'NODEID', null, 1),
 ('WFASSIGNMENT', 'PROCESSNAME', 12, 'UPPER', 20, 'WFASSIGNMENT', 'PROCESSNAME', null, 1),
 ('WFASSIGNMENT', 'PROCESSREV', 13, 'INTEGER', 12, 'WFASSIGNMENT', 'PROCESSREV', null, 1),
 ('WFASSIGNMENT', 'OWNERDESC', 14, 'ALN', 200, null, null, 'psdi.workflow.FldInstanceOwnerDesc', 0),
 ('WFTRANSACTION', 'WFTRANSACTIONID', 1, 'INTEGER', 12, 'WFTRANSACTION', 'WFTRANSACTIONID', null, 1),
 ('WFTRANSACTION', 'ASSIGNID', 2, 'INTEGER', 12, 'WFTRANSACTION', 'ASSIGNID', null, 1), ('WFTRANSACTION', 'WFID', 3, 'INTEGER', 12, 'WFTRANSACTION', 'WFID', null, 1),
 ('WFTRANSACTION', 'TRANSTYPE', 4, 'UPPER', 20, 'WFTRANSACTION', 'TRANSTYPE', null, 1), ('WFTRANSACTION', 'MEMO', 5, 'ALN', 250, 'WFTRANSACTION', 'MEMO', null, 1),
 ('WFTRANSACTION', 'TRANSDATE', 6, 'DATETIME', 10, 'WFTRANSACTION', 'TRANSDATE', null, 1),
 ('WFTRANSACTION', 'PERSONID', 7, 'UPPER', 30, 'WFTRANSACTION', 'PERSONID', null, 1),
 ('WFPROCESS', 'WFPROCESSID', 1, 'INTEGER', 12, 'WFPROCESS', 'WFPROCESSID', null, 1), ('WFPROCESS', 'PROCESSNAME', 2, 'UPPER', 20, 'WFPROCESS', 'PROCESSNAME', null, 1),
 ('WFPROCESS', 'PROCESSREV', 3, 'INTEGER', 12, 'WFPROCESS', 'PROCESSREV', null, 1),
 ('NOTIFICATIONWF', 'TEMPLATEID', 1, 'UPPER', 20, null, null, null, 0), ('NOTIFICATIONWF', 'SENDTO', 2, 'UPPER', 30, null, null, null, 0),
 ('NOTIFICATIONWF', 'SUBJECT', 3, 'ALN', 200, null, null, null, 0), ('NOTIFICATIONWF', 'MESSAGE', 4, 'ALN', 4000, null, null, null, 0);
update maxattribute set primarykeycolseq = 1, title = 'Work Order' where objectname = 'WORKORDER' and attributename = 'WONUM';
update maxattribute set primarykeycolseq = 2, title = 'Site' where objectname = 'WORKORDER' and attributename = 'SITEID';
insert into maxrelationship values ('ASSIGNMENT', 'WFINSTANCE', 'WFASSIGNMENT', 'wfid = :wfid', 'MULTIPLE');
alter table wfinstance add column revision integer default 1;
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) values ('WFINSTANCE', 'REVISION', 7, 'INTEGER', 12, 'WFINSTANCE', 'REVISION');
insert into synonymdomain (domainid, maxvalue, value, defaults) values ('WFASGNSTATUS', 'ACTIVE', 'ACTIVE', 1), ('WFASGNSTATUS', 'COMPLETE', 'COMPLETE', 1),
 ('WFASGNSTATUS', 'INACTIVE', 'INACTIVE', 1), ('WFASGNSTATUS', 'CANCELED', 'CANCELED', 1), ('WFASGNSTATUS', 'ESCALATED', 'ESCALATED', 1),
 ('WFASGNSTATUS', 'DEFAULT', 'DEFAULT', 1);
insert into wfassignment (wfassignmentid, assignid, wfid, assigncode, assignstatus, description, timelimit, ownertable, ownerid, nodeid, processname, processrev) values
 (1, 1, 1, 'WILSON', 'ACTIVE', 'Review the request', '2.5', 'WORKORDER', 3, 2, 'WOAPPROVE', 1);
insert into wfprocess values (1, 'WOAPPROVE', 1, 'Work order approval');
-- the roles that Stop Workflow mails (EMAILOPEN, EMAILCOMPLETE): the person of the instance's open assignment (active, or inactive once
-- stopped) and of its completed one
insert into maxrelationship values ('OPENASGN', 'WFINSTANCE', 'WFASSIGNMENT', 'wfid = :wfid and assignstatus in (''ACTIVE'', ''INACTIVE'')', 'MULTIPLE'),
 ('COMPASGN', 'WFINSTANCE', 'WFASSIGNMENT', 'wfid = :wfid and assignstatus = ''COMPLETE''', 'MULTIPLE');
insert into maxrole values (1, 'OPENASGN', 'DATA', 'OPENASGN.ASSIGNCODE'), (2, 'COMPASGN', 'DATA', 'COMPASGN.ASSIGNCODE');
alter table commtmpltsendto add column personid varchar(30);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) values
 ('COMMTMPLTSENDTO', 'PERSONID', 10, 'UPPER', 30, 'COMMTMPLTSENDTO', 'PERSONID');
update commtmpltsendto set personid = sendtovalue where type = 'PERSON';
insert into wfrevision values (1, 'WOAPPROVE', 'WOAPPROVE', 1, 1);
insert into maxservice values ('WORKFLOW', 'psdi.workflow.WorkFlowService', 1, 95), ('SECURITY', 'psdi.security.SecurityService', 1, 96);
create sequence wfinstanceseq start with 100; insert into maxsequence values ('WFINSTANCE', 'WFID', 'WFINSTANCESEQ', 0);
merge into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) key (objectname, attributename) values
 ('WFASSIGNMENT', 'ESCROLE', 15, 'UPPER', 20, 'WFASSIGNMENT', 'ESCROLE');
-- an assignee escalating an assignment of the instance: a copy for the escalation role (ROLE) is activated for each person of the
-- role (or the delegate) among the instance's ACTIVEASSIGNMENTS, its COMMTEMPLATE mailed to them when EMAILNOTIFICATION is set
alter table wfassignment add column origperson varchar(30);
alter table wfassignment add column startdate timestamp;
alter table wfassignment add column duedate timestamp;
alter table wfassignment add column emailnotification integer default 0;
alter table wfassignment add column templateid varchar(20);
create sequence wfassignmentseq start with 100; create sequence wfassignidseq start with 100;
insert into maxsequence values ('WFASSIGNMENT', 'WFASSIGNMENTID', 'WFASSIGNMENTSEQ', 0), ('WFASSIGNMENT', 'ASSIGNID', 'WFASSIGNIDSEQ', 0);
merge into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) key (objectname, attributename) values
 ('WFASSIGNMENT', 'ROLEID', 16, 'UPPER', 20, 'WFASSIGNMENT', 'ROLEID'), ('WFASSIGNMENT', 'CONDITION', 17, 'ALN', 500, 'WFASSIGNMENT', 'CONDITION'),
 ('WFASSIGNMENT', 'CONDITIONCLASS', 18, 'ALN', 80, 'WFASSIGNMENT', 'CONDITIONCLASS'), ('WFASSIGNMENT', 'ORIGPERSON', 19, 'UPPER', 30, 'WFASSIGNMENT', 'ORIGPERSON'),
 ('WFASSIGNMENT', 'STARTDATE', 20, 'DATETIME', 10, 'WFASSIGNMENT', 'STARTDATE'), ('WFASSIGNMENT', 'DUEDATE', 21, 'DATETIME', 10, 'WFASSIGNMENT', 'DUEDATE'),
 ('WFASSIGNMENT', 'EMAILNOTIFICATION', 22, 'YORN', 1, 'WFASSIGNMENT', 'EMAILNOTIFICATION'), ('WFASSIGNMENT', 'TEMPLATEID', 23, 'UPPER', 20, 'WFASSIGNMENT', 'TEMPLATEID');
insert into maxrelationship values ('ROLE', 'WFASSIGNMENT', 'MAXROLE', 'maxrole = :roleid', 'SINGLE'),
 ('COMMTEMPLATE', 'WFASSIGNMENT', 'COMMTEMPLATE', 'templateid = :templateid', 'SINGLE'),
 ('ACTIVEASSIGNMENTS', 'WFINSTANCE', 'WFASSIGNMENT', 'wfid = :wfid and assignstatus = ''ACTIVE''', 'MULTIPLE');
-- whether a person takes the mail of workflow assignments (WFMAILELECTION: none is PROCESS, as the assignment says), and the delegate
-- who takes them between DELEGATEFROMDATE and DELEGATETODATE
alter table person add column if not exists wfmailelection varchar(20);
alter table person add column if not exists delegate varchar(30);
alter table person add column if not exists acceptingwfmail integer default 1;
merge into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) key (objectname, attributename) values
 ('PERSON', 'WFMAILELECTION', 28, 'UPPER', 20, 'PERSON', 'WFMAILELECTION'), ('PERSON', 'ACCEPTINGWFMAIL', 29, 'YORN', 1, 'PERSON', 'ACCEPTINGWFMAIL'),
 ('PERSON', 'DELEGATE', 30, 'UPPER', 30, 'PERSON', 'DELEGATE');
insert into synonymdomain (domainid, maxvalue, value, defaults) values ('WFMAILELECTION', 'PROCESS', 'PROCESS', 1), ('WFMAILELECTION', 'NEVER', 'NEVER', 1),
 ('WFMAILELECTION', 'CONDITIONAL', 'CONDITIONAL', 1), ('WFMAILELECTION', 'ALWAYS', 'ALWAYS', 1);
-- a recipient's ROLEID must name a role (MAXROLE): Stop Workflow and a reassignment notice log one that does not and go on
insert into maxrelationship values ('ROLEID', 'COMMTMPLTSENDTO', 'MAXROLE', 'maxrole = :roleid', 'SINGLE');
update maxattribute set classname = 'psdi.mbo.MAXTableDomain' where objectname = 'COMMTMPLTSENDTO' and attributename = 'ROLEID';

-- labor transactions and the GL account of a location
alter table locations add column if not exists glaccount varchar(20);
merge into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) key (objectname, attributename) values
 ('LOCATIONS', 'GLACCOUNT', 40, 'ALN', 20, 'LOCATIONS', 'GLACCOUNT');
update locations set glaccount = '6100-200-BR' where location = 'BR200' and siteid = 'BEDFORD';
alter table workorder add column if not exists location varchar(12);
merge into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) key (objectname, attributename) values
 ('WORKORDER', 'LOCATION', 22, 'UPPER', 12, 'WORKORDER', 'LOCATION');
update workorder set location = 'BR100' where wonum = '1001';
create table labtrans (labtransid integer primary key, laborcode varchar(8), siteid varchar(8), orgid varchar(8), wonum varchar(10), assetnum varchar(30),
 location varchar(12), gldebitacct varchar(20), regularhrs double);
create sequence labtransseq start with 100;
insert into maxobject (objectname, classname, entityname) values ('LABTRANS', 'psdi.mbo.GenericMboSet', 'LABTRANS');
insert into maxtable (tablename, uniquecolumnname) values ('LABTRANS', 'LABTRANSID');
insert into maxsequence values ('LABTRANS', 'LABTRANSID', 'LABTRANSSEQ', 0);
merge into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname, classname) key (objectname, attributename) values
 ('LABTRANS', 'LABTRANSID', 1, 'INTEGER', 12, 'LABTRANS', 'LABTRANSID', null), ('LABTRANS', 'LABORCODE', 2, 'UPPER', 8, 'LABTRANS', 'LABORCODE', null),
 ('LABTRANS', 'SITEID', 3, 'UPPER', 8, 'LABTRANS', 'SITEID', null), ('LABTRANS', 'ORGID', 4, 'UPPER', 8, 'LABTRANS', 'ORGID', null),
 ('LABTRANS', 'WONUM', 5, 'UPPER', 10, 'LABTRANS', 'WONUM', null), ('LABTRANS', 'ASSETNUM', 6, 'UPPER', 30, 'LABTRANS', 'ASSETNUM', null),
 ('LABTRANS', 'LOCATION', 7, 'UPPER', 12, 'LABTRANS', 'LOCATION', 'psdi.app.labor.FldLabTransLocation'),
 ('LABTRANS', 'GLDEBITACCT', 8, 'ALN', 20, 'LABTRANS', 'GLDEBITACCT', null), ('LABTRANS', 'REGULARHRS', 9, 'FLOAT', 15, 'LABTRANS', 'REGULARHRS', null);

-- the ad-hoc report designer: its dialog, columns and schedule, and the reports it saves
alter table report add column if not exists userid varchar(30);
alter table report add column if not exists querywhere varchar(4000);
alter table report add column if not exists columns varchar(4000);
create sequence if not exists reportseq start with 100;
merge into maxobject (objectname, classname, entityname) key (objectname) values ('REPORT', 'psdi.app.report.ReportSet', 'REPORT');
merge into maxsequence (tbname, name, sequencename, maxreserved) key (tbname, name) values ('REPORT', 'REPORTNUM', 'REPORTSEQ', 0);
merge into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) key (objectname, attributename) values
 ('REPORT', 'USERID', 10, 'UPPER', 30, 'REPORT', 'USERID'), ('REPORT', 'QUERYWHERE', 11, 'ALN', 4000, 'REPORT', 'QUERYWHERE'),
 ('REPORT', 'COLUMNS', 12, 'ALN', 4000, 'REPORT', 'COLUMNS');
insert into report (reportnum, reportname, appname, description) values (10, 'wolist.rptdesign', 'WOTRACK', 'Work order list');
alter table maxintobjdetail add column if not exists objectid integer;
alter table maxintobjdetail add column if not exists parentobjid integer;
insert into maxobject (objectname, classname, entityname) values ('MAXRELATIONSHIP', 'psdi.mbo.GenericMboSet', 'MAXRELATIONSHIP');
insert into maxtable (tablename) values ('MAXRELATIONSHIP');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) values
 ('MAXRELATIONSHIP', 'NAME', 1, 'UPPER', 30, 'MAXRELATIONSHIP', 'NAME'), ('MAXRELATIONSHIP', 'PARENT', 2, 'UPPER', 30, 'MAXRELATIONSHIP', 'PARENT'),
 ('MAXRELATIONSHIP', 'CHILD', 3, 'UPPER', 30, 'MAXRELATIONSHIP', 'CHILD'), ('MAXRELATIONSHIP', 'WHERECLAUSE', 4, 'ALN', 4000, 'MAXRELATIONSHIP', 'WHERECLAUSE');
insert into maxobject (objectname, classname, persistent) values ('USERREPORT', 'psdi.app.report.virtual.UserReportSet', 0),
 ('USERREPORTCOL', 'psdi.mbo.GenericMboSet', 0), ('REPORTPARAMETER', 'psdi.mbo.GenericMboSet', 0);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, persistent) values
 ('USERREPORT', 'APPNAME', 1, 'UPPER', 10, 0), ('USERREPORT', 'REPORTNAME', 2, 'ALN', 100, 0), ('USERREPORT', 'OBJECTNAME', 3, 'UPPER', 30, 0),
 ('USERREPORT', 'TITLE', 4, 'ALN', 254, 0), ('USERREPORT', 'SAVEQUERY', 5, 'YORN', 1, 0), ('USERREPORT', 'SAVEREPORT', 6, 'YORN', 1, 0),
 ('USERREPORT', 'WHERECLAUSE', 7, 'ALN', 4000, 0), ('USERREPORT', 'REPORTOBJECT', 8, 'UPPER', 20, 0),
 ('USERREPORT', 'SORTATTRIBUTENAME1', 10, 'UPPER', 50, 0), ('USERREPORT', 'SORTOBJECTNAME1', 11, 'UPPER', 30, 0),
 ('USERREPORT', 'SORTCATEGORY1', 12, 'ALN', 30, 0), ('USERREPORT', 'SORTDESCRIPTION1', 13, 'ALN', 100, 0), ('USERREPORT', 'SORTASCENDING1', 14, 'YORN', 1, 0),
 ('USERREPORT', 'GROUPATTRIBUTENAME1', 15, 'UPPER', 50, 0), ('USERREPORT', 'GROUPOBJECTNAME1', 16, 'UPPER', 30, 0),
 ('USERREPORT', 'GROUPCATEGORY1', 17, 'ALN', 30, 0), ('USERREPORT', 'GROUPDESCRIPTION1', 18, 'ALN', 100, 0), ('USERREPORT', 'GROUPASCENDING1', 19, 'YORN', 1, 0),
 ('USERREPORTCOL', 'ATTRIBUTENAME', 1, 'UPPER', 50, 0), ('USERREPORTCOL', 'OBJECTNAME', 2, 'UPPER', 30, 0), ('USERREPORTCOL', 'DESCRIPTION', 3, 'ALN', 100, 0),
 ('USERREPORTCOL', 'CATEGORY', 4, 'ALN', 30, 0), ('USERREPORTCOL', 'OBJECTID', 5, 'INTEGER', 12, 0), ('USERREPORTCOL', 'COLUMNORDER', 6, 'INTEGER', 12, 0),
 ('REPORTPARAMETER', 'RUNTYPE', 1, 'UPPER', 10, 0), ('REPORTPARAMETER', 'SCHEDULETYPE', 2, 'ALN', 20, 0), ('REPORTPARAMETER', 'ONCEDATETIME', 3, 'DATETIME', 10, 0),
 ('REPORTPARAMETER', 'EMAILTO', 4, 'ALN', 200, 0), ('REPORTPARAMETER', 'EMAILSUBJECT', 5, 'ALN', 200, 0), ('REPORTPARAMETER', 'EMAILCOMMENTS', 6, 'ALN', 500, 0),
 ('REPORTPARAMETER', 'SCHEDULEDISP', 7, 'ALN', 100, 0);
insert into maxrelationship (name, parent, child, whereclause, cardinality) values ('USERREPORTCOL', 'USERREPORT', 'USERREPORTCOL', '', 'MULTIPLE'),
 ('REPORTPARAMETER', 'USERREPORT', 'REPORTPARAMETER', '', 'SINGLE');
insert into synonymdomain (domainid, maxvalue, value, defaults) values ('REPORTTYPES', 'BIRT', 'BIRT', 1);
insert into maxservice values ('BIRTREPORT', 'com.ibm.tivoli.maximo.report.birt.admin.ReportAdminService', 1, 90);
insert into maxmessages values ('reports', 'reportNameExists', 'BMXAA5010Y', 'A report of that name exists in the application. Choose another name?');
insert into maxmessages values ('reports', 'ParentNotSelected', 'BMXAA8040E', 'Select a column of the parent object first.'),
 ('reports', 'MultipleJoinExists', 'BMXAA8041E', 'The report already joins another object with many rows per record.'),
 ('reports', 'UndefinedJoinsExist', 'BMXAA8042E', 'The report already joins another object that cannot be joined with this one.'),
 ('reports', 'DuplicateObjectSelected', 'BMXAA8043E', 'The report already has columns of this object.'),
 ('reports', 'FieldUsedInSortOrGroup', 'BMXAA8044E', 'The column sorts or groups the report: remove it from there first.'),
 ('reports', 'HasSelectedChildren', 'BMXAA8045E', 'The report has columns of objects under this one: remove those first.');

-- the bulletin board: messages, their audiences and who viewed them
create table bulletinboard (bulletinboarduid integer primary key, bulletinboardid integer, subject varchar(100), message varchar(4000),
 postdate timestamp, expiredate timestamp, status varchar(20));
create table bboardaudience (bboardaudienceid integer primary key, bulletinboardid integer, persongroup varchar(8), msgorgid varchar(8), msgsiteid varchar(8));
create table bboardmsgstatus (bboardmsgstatusid integer primary key, bulletinboardid integer, userid varchar(30), isviewed integer default 0, vieweddate timestamp);
create sequence bboardmsgstatusseq start with 100;
insert into maxobject (objectname, classname, entityname) values ('BULLETINBOARD', 'psdi.app.bulletinboard.BBSet', 'BULLETINBOARD'),
 ('BBOARDAUDIENCE', 'psdi.app.bulletinboard.BBAudienceSet', 'BBOARDAUDIENCE'), ('BBOARDMSGSTATUS', 'psdi.mbo.GenericMboSet', 'BBOARDMSGSTATUS');
insert into maxtable (tablename, uniquecolumnname) values ('BULLETINBOARD', 'BULLETINBOARDUID'), ('BBOARDAUDIENCE', 'BBOARDAUDIENCEID'),
 ('BBOARDMSGSTATUS', 'BBOARDMSGSTATUSID');
insert into maxsequence values ('BBOARDMSGSTATUS', 'BBOARDMSGSTATUSID', 'BBOARDMSGSTATUSSEQ', 0);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) values
 ('BULLETINBOARD', 'BULLETINBOARDUID', 1, 'INTEGER', 12, 'BULLETINBOARD', 'BULLETINBOARDUID'),
 ('BULLETINBOARD', 'BULLETINBOARDID', 2, 'INTEGER', 12, 'BULLETINBOARD', 'BULLETINBOARDID'),
 ('BULLETINBOARD', 'SUBJECT', 3, 'ALN', 100, 'BULLETINBOARD', 'SUBJECT'), ('BULLETINBOARD', 'MESSAGE', 4, 'ALN', 4000, 'BULLETINBOARD', 'MESSAGE'),
 ('BULLETINBOARD', 'POSTDATE', 5, 'DATETIME', 10, 'BULLETINBOARD', 'POSTDATE'), ('BULLETINBOARD', 'EXPIREDATE', 6, 'DATETIME', 10, 'BULLETINBOARD', 'EXPIREDATE'),
 ('BULLETINBOARD', 'STATUS', 7, 'UPPER', 20, 'BULLETINBOARD', 'STATUS'),
 ('BBOARDAUDIENCE', 'BBOARDAUDIENCEID', 1, 'INTEGER', 12, 'BBOARDAUDIENCE', 'BBOARDAUDIENCEID'),
 ('BBOARDAUDIENCE', 'BULLETINBOARDID', 2, 'INTEGER', 12, 'BBOARDAUDIENCE', 'BULLETINBOARDID'),
 ('BBOARDAUDIENCE', 'PERSONGROUP', 3, 'UPPER', 8, 'BBOARDAUDIENCE', 'PERSONGROUP'), ('BBOARDAUDIENCE', 'MSGORGID', 4, 'UPPER', 8, 'BBOARDAUDIENCE', 'MSGORGID'),
 ('BBOARDAUDIENCE', 'MSGSITEID', 5, 'UPPER', 8, 'BBOARDAUDIENCE', 'MSGSITEID'),
 ('BBOARDMSGSTATUS', 'BBOARDMSGSTATUSID', 1, 'INTEGER', 12, 'BBOARDMSGSTATUS', 'BBOARDMSGSTATUSID'),
 ('BBOARDMSGSTATUS', 'BULLETINBOARDID', 2, 'INTEGER', 12, 'BBOARDMSGSTATUS', 'BULLETINBOARDID'),
 ('BBOARDMSGSTATUS', 'USERID', 3, 'UPPER', 30, 'BBOARDMSGSTATUS', 'USERID'), ('BBOARDMSGSTATUS', 'ISVIEWED', 4, 'YORN', 1, 'BBOARDMSGSTATUS', 'ISVIEWED'),
 ('BBOARDMSGSTATUS', 'VIEWEDDATE', 5, 'DATETIME', 10, 'BBOARDMSGSTATUS', 'VIEWEDDATE');
insert into synonymdomain (domainid, maxvalue, value, defaults) values ('BULLETINSTATUS', 'APPROVED', 'APPROVED', 1), ('BULLETINSTATUS', 'DRAFT', 'DRAFT', 1);
insert into maxservice values ('BULLETBOARD', 'psdi.app.bulletinboard.BBService', 1, 91);
insert into persongroup values (1, 'NIGHTS', 'Night shift');
insert into persongroupteam (persongroupteamid, persongroup, respparty, resppartygroup, groupdefault) values (1, 'NIGHTS', 'WILSON', 'WILSON', 1);
insert into bulletinboard values (1, 1, 'Night shift briefing', 'Meet at gate 2.', timestamp '2024-01-01 00:00:00', timestamp '2099-12-31 00:00:00', 'APPROVED'),
 (2, 2, 'Bedford power cut', 'Saturday 6-8.', timestamp '2024-01-01 00:00:00', timestamp '2099-12-31 00:00:00', 'APPROVED'),
 (3, 3, 'Nashua parking', 'Lot B closed.', timestamp '2024-01-01 00:00:00', timestamp '2099-12-31 00:00:00', 'APPROVED'),
 (4, 4, 'Welcome', 'New system live.', timestamp '2024-01-01 00:00:00', timestamp '2099-12-31 00:00:00', 'APPROVED'),
 (5, 5, 'Old news', 'Expired.', timestamp '2020-01-01 00:00:00', timestamp '2020-12-31 00:00:00', 'APPROVED'),
 (6, 6, 'Draft', 'Not yet.', timestamp '2024-01-01 00:00:00', timestamp '2099-12-31 00:00:00', 'DRAFT');
insert into bboardaudience values (1, 1, 'NIGHTS', null, null), (2, 2, null, null, 'BEDFORD'), (3, 3, null, null, 'NASHUA');

-- the change-status dialog of work orders, process flow and material reservations
alter table workorder add column if not exists flowcontrolled integer default 0;
merge into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) key (objectname, attributename) values
 ('WORKORDER', 'FLOWCONTROLLED', 23, 'YORN', 1, 'WORKORDER', 'FLOWCONTROLLED');
create table if not exists invreserve (invreserveid integer primary key, wonum varchar(10), mrnum varchar(10), siteid varchar(8), itemnum varchar(30),
 location varchar(12), reservedqty double, requesteddate timestamp);
create sequence if not exists invreserveseq start with 100;
merge into maxobject (objectname, classname, entityname) key (objectname) values ('INVRESERVE', 'psdi.mbo.GenericMboSet', 'INVRESERVE');
merge into maxtable (tablename, uniquecolumnname) key (tablename) values ('INVRESERVE', 'INVRESERVEID');
merge into maxsequence (tbname, name, sequencename, maxreserved) key (tbname, name) values ('INVRESERVE', 'INVRESERVEID', 'INVRESERVESEQ', 0);
merge into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) key (objectname, attributename) values
 ('INVRESERVE', 'INVRESERVEID', 1, 'INTEGER', 12, 'INVRESERVE', 'INVRESERVEID'), ('INVRESERVE', 'WONUM', 2, 'UPPER', 10, 'INVRESERVE', 'WONUM'),
 ('INVRESERVE', 'MRNUM', 3, 'UPPER', 10, 'INVRESERVE', 'MRNUM'), ('INVRESERVE', 'SITEID', 4, 'UPPER', 8, 'INVRESERVE', 'SITEID'),
 ('INVRESERVE', 'ITEMNUM', 5, 'UPPER', 30, 'INVRESERVE', 'ITEMNUM'), ('INVRESERVE', 'LOCATION', 6, 'UPPER', 12, 'INVRESERVE', 'LOCATION'),
 ('INVRESERVE', 'RESERVEDQTY', 7, 'FLOAT', 15, 'INVRESERVE', 'RESERVEDQTY'), ('INVRESERVE', 'REQUESTEDDATE', 8, 'DATETIME', 10, 'INVRESERVE', 'REQUESTEDDATE');
insert into workorder (workorderid, wonum, siteid, orgid, description, status, statusdate) values
 (5, '1004', 'BEDFORD', 'EAGLENA', 'Grease bearings', 'APPR', timestamp '2024-01-02 08:00:00'),
 (6, '1005', 'BEDFORD', 'EAGLENA', 'Replace filter', 'APPR', timestamp '2024-01-02 08:00:00');
insert into invreserve (invreserveid, wonum, siteid, itemnum, location, reservedqty) values (1, '1005', 'BEDFORD', '0815', 'CENTRAL', 2);
-- what the moves of WOStatusHandler read: reservations flagged on start, labor dates and the actual start on completion
alter table invreserve add column if not exists initflag smallint default 0;
alter table labtrans add column if not exists startdate timestamp; alter table labtrans add column if not exists starttime timestamp;
alter table labtrans add column if not exists finishdate timestamp; alter table labtrans add column if not exists finishtime timestamp;
alter table labtrans add column if not exists genapprservreceipt smallint default 0; alter table labtrans add column if not exists timerstatus varchar(20);
alter table workorder add column if not exists actstart timestamp; alter table workorder add column if not exists worktype varchar(5);
alter table workorder add column if not exists historyflag smallint default 0; alter table workorder add column if not exists changebyparent smallint default 0;
merge into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) key (objectname, attributename) values
 ('INVRESERVE', 'INITFLAG', 9, 'YORN', 1, 'INVRESERVE', 'INITFLAG'), ('LABTRANS', 'STARTDATE', 10, 'DATE', 10, 'LABTRANS', 'STARTDATE'),
 ('LABTRANS', 'STARTTIME', 11, 'TIME', 10, 'LABTRANS', 'STARTTIME'), ('LABTRANS', 'FINISHDATE', 12, 'DATE', 10, 'LABTRANS', 'FINISHDATE'),
 ('LABTRANS', 'FINISHTIME', 13, 'TIME', 10, 'LABTRANS', 'FINISHTIME'), ('WORKORDER', 'ACTSTART', 30, 'DATETIME', 10, 'WORKORDER', 'ACTSTART'),
 ('WORKORDER', 'WORKTYPE', 31, 'UPPER', 5, 'WORKORDER', 'WORKTYPE'), ('WORKORDER', 'HISTORYFLAG', 32, 'YORN', 1, 'WORKORDER', 'HISTORYFLAG'),
 ('WORKORDER', 'CHANGEBYPARENT', 33, 'YORN', 1, 'WORKORDER', 'CHANGEBYPARENT'),
 ('LABTRANS', 'GENAPPRSERVRECEIPT', 14, 'YORN', 1, 'LABTRANS', 'GENAPPRSERVRECEIPT'), ('LABTRANS', 'TIMERSTATUS', 15, 'UPPER', 20, 'LABTRANS', 'TIMERSTATUS');
insert into maxrelationship values ('INVRESERVE', 'WORKORDER', 'INVRESERVE', 'wonum = :wonum and siteid = :siteid', 'MULTIPLE'),
 ('LABTRANS', 'WORKORDER', 'LABTRANS', 'wonum = :wonum and siteid = :siteid', 'MULTIPLE'),
 ('ASSIGNMENT', 'WORKORDER', 'ASSIGNMENT', 'wonum = :wonum and siteid = :siteid', 'MULTIPLE'),
 ('UNAPPROVEDLABTRANS', 'WORKORDER', 'LABTRANS', 'wonum = :wonum and siteid = :siteid and genapprservreceipt = 0', 'MULTIPLE'),
 ('ACTIVELABTRANS', 'WORKORDER', 'LABTRANS', 'wonum = :wonum and siteid = :siteid and timerstatus = ''ACTIVE''', 'MULTIPLE');
insert into maxmessages values ('workorder', 'unapprovedlabtrans', 'BMXAA4722E', 'The work order has labor transactions that are not approved.'),
 ('workorder', 'notcloselabtrans', 'BMXAA4723E', 'The work order has labor transactions whose timer is still running.');
-- the labor assignments, completed with their work order
create table assignment (assignmentid integer primary key, wonum varchar(10), siteid varchar(8), orgid varchar(8), laborcode varchar(8), status varchar(20),
 finishdate timestamp);
create sequence assignmentseq start with 100;
insert into maxobject (objectname, classname, entityname) values ('ASSIGNMENT', 'psdi.app.workorder.AssignmentSet', 'ASSIGNMENT');
insert into maxtable (tablename, uniquecolumnname) values ('ASSIGNMENT', 'ASSIGNMENTID');
insert into maxsequence values ('ASSIGNMENT', 'ASSIGNMENTID', 'ASSIGNMENTSEQ', 0);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) values
 ('ASSIGNMENT', 'ASSIGNMENTID', 1, 'INTEGER', 12, 'ASSIGNMENT', 'ASSIGNMENTID'), ('ASSIGNMENT', 'WONUM', 2, 'UPPER', 10, 'ASSIGNMENT', 'WONUM'),
 ('ASSIGNMENT', 'SITEID', 3, 'UPPER', 8, 'ASSIGNMENT', 'SITEID'), ('ASSIGNMENT', 'ORGID', 4, 'UPPER', 8, 'ASSIGNMENT', 'ORGID'),
 ('ASSIGNMENT', 'LABORCODE', 5, 'UPPER', 8, 'ASSIGNMENT', 'LABORCODE'), ('ASSIGNMENT', 'STATUS', 6, 'UPPER', 20, 'ASSIGNMENT', 'STATUS'),
 ('ASSIGNMENT', 'FINISHDATE', 7, 'DATETIME', 10, 'ASSIGNMENT', 'FINISHDATE');
insert into synonymdomain (domainid, maxvalue, value, defaults) values ('ASSTAT', 'ASSIGNED', 'ASSIGNED', 1), ('ASSTAT', 'COMPLETE', 'COMPLETE', 1);
insert into maxobject (objectname, classname, persistent) values ('WOCHANGESTATUS', 'psdi.app.workorder.virtual.WOChangeStatusSet', 0);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, persistent) values
 ('WOCHANGESTATUS', 'STATUS', 1, 'UPPER', 20, 0), ('WOCHANGESTATUS', 'ASOFDATE', 2, 'DATETIME', 10, 0), ('WOCHANGESTATUS', 'MEMO', 3, 'ALN', 50, 0),
 ('WOCHANGESTATUS', 'ASYNC', 4, 'YORN', 1, 0), ('WOCHANGESTATUS', 'TOEMAILADDR', 5, 'ALN', 100, 0);
insert into maxrelationship values ('WOCHANGESTATUS', 'WORKORDER', 'WOCHANGESTATUS', '', 'SINGLE');
insert into maxmessages values ('workorder', 'AdminEmailNotSet', 'BMXAA8046E', 'Set mxe.adminEmail to change the status in the background.'),
 ('workorder', 'MailServerMissing', 'BMXAA8047E', 'Set mail.smtp.host to change the status in the background.'),
 ('workorder', 'woStatusChangeSuccess', 'BMXAA8048I', 'Work order {0} is now in status {1}.');

-- preventive maintenance and the next due date after a work order is completed
alter table locations add column if not exists status varchar(20);
create table pm (pmuid integer primary key, pmnum varchar(8), siteid varchar(8), orgid varchar(8), description varchar(100), status varchar(20),
 frequency integer, frequnit varchar(8), usetargetdate integer default 0, nextdate timestamp, lastcompdate timestamp, laststartdate timestamp,
 extdate timestamp, adjnextdue integer default 0, assetnum varchar(30), location varchar(12), jpincludeclassless integer default 1,
 jpseqinuse integer default 0, haschildren integer default 0, erlstwogendate timestamp, changedate timestamp, changeby varchar(30));
insert into maxobject (objectname, classname, entityname) values ('PM', 'psdi.app.pm.PMSet', 'PM');
insert into maxtable (tablename, uniquecolumnname) values ('PM', 'PMUID');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname, defaultvalue) values
 ('PM', 'PMUID', 1, 'INTEGER', 12, 'PM', 'PMUID', null), ('PM', 'PMNUM', 2, 'UPPER', 8, 'PM', 'PMNUM', null), ('PM', 'SITEID', 3, 'UPPER', 8, 'PM', 'SITEID', null),
 ('PM', 'ORGID', 4, 'UPPER', 8, 'PM', 'ORGID', null), ('PM', 'DESCRIPTION', 5, 'ALN', 100, 'PM', 'DESCRIPTION', null), ('PM', 'STATUS', 6, 'UPPER', 20, 'PM', 'STATUS', null),
 ('PM', 'FREQUENCY', 7, 'INTEGER', 12, 'PM', 'FREQUENCY', null), ('PM', 'FREQUNIT', 8, 'UPPER', 8, 'PM', 'FREQUNIT', null),
 ('PM', 'USETARGETDATE', 9, 'YORN', 1, 'PM', 'USETARGETDATE', null), ('PM', 'NEXTDATE', 10, 'DATETIME', 10, 'PM', 'NEXTDATE', null),
 ('PM', 'LASTCOMPDATE', 11, 'DATETIME', 10, 'PM', 'LASTCOMPDATE', null), ('PM', 'LASTSTARTDATE', 12, 'DATETIME', 10, 'PM', 'LASTSTARTDATE', null),
 ('PM', 'EXTDATE', 13, 'DATETIME', 10, 'PM', 'EXTDATE', null), ('PM', 'ADJNEXTDUE', 14, 'YORN', 1, 'PM', 'ADJNEXTDUE', null),
 ('PM', 'ASSETNUM', 15, 'UPPER', 30, 'PM', 'ASSETNUM', null), ('PM', 'LOCATION', 16, 'UPPER', 12, 'PM', 'LOCATION', null),
 ('PM', 'JPINCLUDECLASSLESS', 17, 'YORN', 1, 'PM', 'JPINCLUDECLASSLESS', '1'), ('PM', 'JPSEQINUSE', 18, 'YORN', 1, 'PM', 'JPSEQINUSE', null),
 ('PM', 'HASCHILDREN', 19, 'YORN', 1, 'PM', 'HASCHILDREN', null), ('PM', 'ERLSTWOGENDATE', 20, 'DATETIME', 10, 'PM', 'ERLSTWOGENDATE', null),
 ('PM', 'CHANGEDATE', 21, 'DATETIME', 10, 'PM', 'CHANGEDATE', null), ('PM', 'CHANGEBY', 22, 'UPPER', 30, 'PM', 'CHANGEBY', null);
alter table workorder add column if not exists pmnum varchar(8);
alter table workorder add column if not exists actfinish timestamp;
alter table workorder add column if not exists pmnextduedate timestamp;
merge into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) key (objectname, attributename) values
 ('WORKORDER', 'PMNUM', 24, 'UPPER', 8, 'WORKORDER', 'PMNUM'), ('WORKORDER', 'ACTFINISH', 25, 'DATETIME', 10, 'WORKORDER', 'ACTFINISH'),
 ('WORKORDER', 'PMNEXTDUEDATE', 26, 'DATETIME', 10, 'WORKORDER', 'PMNEXTDUEDATE');
insert into maxrelationship values ('PM', 'WORKORDER', 'PM', 'pmnum = :pmnum and siteid = :siteid', 'SINGLE');
insert into synonymdomain (domainid, maxvalue, value, defaults) values ('FREQUNIT', 'DAYS', 'DAYS', 1), ('FREQUNIT', 'WEEKS', 'WEEKS', 1),
 ('FREQUNIT', 'MONTHS', 'MONTHS', 1), ('FREQUNIT', 'YEARS', 'YEARS', 1), ('PMSTATUS', 'ACTIVE', 'ACTIVE', 1), ('PMSTATUS', 'INACTIVE', 'INACTIVE', 1),
 ('PMSTATUS', 'DRAFT', 'DRAFT', 1);
insert into pm (pmuid, pmnum, siteid, orgid, description, status, frequency, frequnit) values
 (1, 'PM100', 'BEDFORD', 'EAGLENA', 'Monthly pump check', 'ACTIVE', 1, 'MONTHS'), (2, 'PM200', 'BEDFORD', 'EAGLENA', 'Yearly boiler check', 'ACTIVE', 1, 'YEARS');
insert into workorder (workorderid, wonum, siteid, orgid, description, status, pmnum) values
 (7, '1006', 'BEDFORD', 'EAGLENA', 'Pump check', 'INPRG', 'PM100'), (8, '1007', 'BEDFORD', 'EAGLENA', 'Boiler check', 'INPRG', 'PM200');
insert into maxservice values ('WORKORDER', 'psdi.app.workorder.WOService', 1, 92);

-- PM hierarchies and status changes
alter table pm add column if not exists parent varchar(8);
alter table pm add column if not exists storeloc varchar(12);
alter table pm add column if not exists storelocsite varchar(8);
alter table pm add column if not exists glaccount varchar(20);
alter table pm add column if not exists route varchar(8);
alter table pm add column if not exists jpnum varchar(10);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) values ('PM', 'PARENT', 23, 'UPPER', 8, 'PM', 'PARENT'),
 ('PM', 'STORELOC', 24, 'UPPER', 12, 'PM', 'STORELOC'), ('PM', 'STORELOCSITE', 25, 'UPPER', 8, 'PM', 'STORELOCSITE'),
 ('PM', 'GLACCOUNT', 26, 'ALN', 20, 'PM', 'GLACCOUNT'), ('PM', 'ROUTE', 27, 'UPPER', 8, 'PM', 'ROUTE'), ('PM', 'JPNUM', 28, 'UPPER', 10, 'PM', 'JPNUM');
create table pmsequence (pmsequenceid integer primary key, pmnum varchar(8), siteid varchar(8), jpnum varchar(10), seqinterval integer);
insert into maxobject (objectname, classname, entityname) values ('PMSEQUENCE', 'psdi.mbo.GenericMboSet', 'PMSEQUENCE');
insert into maxtable (tablename, uniquecolumnname) values ('PMSEQUENCE', 'PMSEQUENCEID');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) values
 ('PMSEQUENCE', 'PMSEQUENCEID', 1, 'INTEGER', 12, 'PMSEQUENCE', 'PMSEQUENCEID'), ('PMSEQUENCE', 'PMNUM', 2, 'UPPER', 8, 'PMSEQUENCE', 'PMNUM'),
 ('PMSEQUENCE', 'JPNUM', 3, 'UPPER', 10, 'PMSEQUENCE', 'JPNUM');
insert into maxobject (objectname, classname, persistent) values ('PMSTATUSDUMMY', 'psdi.mbo.GenericMboSet', 0);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, persistent) values ('PMSTATUSDUMMY', 'MEMO', 1, 'ALN', 50, 0);
insert into maxrelationship values ('CHILDREN', 'PM', 'PM', 'parent = :pmnum and siteid = :siteid', 'MULTIPLE'),
 ('PARENT', 'PM', 'PM', 'pmnum = :parent and siteid = :siteid', 'SINGLE'), ('PMSTATUSDUMMY', 'PM', 'PMSTATUSDUMMY', '', 'MULTIPLE'),
 ('ACTIVEASSET', 'PM', 'ASSET', 'assetnum = :assetnum and siteid = :siteid and status = ''OPERATING''', 'SINGLE'),
 ('ACTIVELOC', 'PM', 'LOCATIONS', 'location = :location and siteid = :siteid and disabled = 0', 'SINGLE'),
 ('ASSET', 'PM', 'ASSET', 'assetnum = :assetnum and siteid = :siteid', 'SINGLE'),
 ('ASSETNOTREADY', 'PM', 'ASSET', 'assetnum = :assetnum and siteid = :siteid and status = ''NOT READY''', 'SINGLE'),
 ('LOCATIONNOTREADY', 'PM', 'LOCATIONS', 'location = :location and siteid = :siteid and status = ''NOT READY''', 'SINGLE'),
 ('PMSEQUENCE', 'PM', 'PMSEQUENCE', 'pmnum = :pmnum and siteid = :siteid', 'MULTIPLE');
insert into pm (pmuid, pmnum, siteid, orgid, description, status, frequency, frequnit, haschildren, parent, assetnum, location) values
 (3, 'PM300', 'BEDFORD', 'EAGLENA', 'Old boiler check', 'DRAFT', 6, 'MONTHS', 0, null, 'OLD300', null),
 (4, 'PM400', 'BEDFORD', 'EAGLENA', 'Boiler room route', 'DRAFT', 1, 'WEEKS', 1, null, null, 'BR100'),
 (5, 'PM410', 'BEDFORD', 'EAGLENA', 'Burner check', 'DRAFT', 1, 'WEEKS', 0, 'PM400', null, 'BR210');
insert into maxmessages values ('pm', 'PMStatusChangeSuccess', 'BMXAA4500I', 'The status of PM {0} is now {1}.'),
 ('PM', 'AssetNotActive', 'BMXAA4501E', 'PM {1} cannot be {0}: asset {2} is not active.'),
 ('PM', 'CannotChangeStatusToActive', 'BMXAA4502E', 'PM {1} cannot be {0} while its parent {2} is {3}.'),
 ('pm', 'NotReady', 'BMXAA4504E', 'PM {1} generates no work while its asset or location is {0}.');
insert into maxmessages values ('PM', 'refMesurePoint', 'BMXAA8049E', 'Measure points refer to the PM, so it cannot be deleted.'),
 ('PM', 'OpenWoForPM', 'BMXAA8050E', 'The PM has open work orders, so it cannot be deleted.'),
 ('PM', 'BelongToHierarchy', 'BMXAA8051E', 'The PM is in a hierarchy, so it cannot be deleted on its own.'),
 ('PM', 'LocationNotActive', 'BMXAA8052E', 'PM {1} cannot be {0}: location {2} is not active.'),
 ('pm', 'PMStatusChangeFailure', 'BMXAA8053W', 'The status of PM {0} could not be changed to {1}.'),
 ('common', 'statusChangeSave', 'BMXAA8054W', 'The status change of a child PM could not be saved.'),
 ('pm', 'SaveFailure', 'BMXAA8055E', 'The PM could not be saved.'),
 ('pm', 'NeedStoreroomSite', 'BMXAA8056E', 'Enter the site of the storeroom.'),
 ('access', 'CantGenAutoKey', 'BMXAA8057E', 'A new key for {0} is made only when the record is added.'),
 ('pm', 'UnsavedNoGen', 'BMXAA8058E', 'Save PM {0} before it generates work orders.'),
 ('access', 'sitedisabled', 'BMXAA8059E', 'Site {0} is not active.'),
 ('pm', 'NoTopNoGen', 'BMXAA8060E', 'PM {0} has a parent: generate the work from the top PM of its hierarchy.'),
 ('PM', 'CountNonNegative', 'BMXAA8061E', 'The PM counter cannot be negative.'),
 ('PM', 'noJpSequence', 'BMXAA8062E', 'The PM uses no job plan sequence.'),
 ('PM', 'ItemNotAvailable', 'BMXAA8063E', 'Item {0} of job plan {1} is not in the storeroom of the PM.'),
 ('PM', 'NotDueOrNotInSeason', 'BMXAA8064W', 'PM {0} is not due or is out of season.'),
 ('pm', 'MalformedHier', 'BMXAA8065E', 'The hierarchy of PM {0} names a parent that is not in it.'),
 ('pm', 'CannotAcceptUpdatesFromMasterPM', 'BMXAA8066E', 'Master PM {0} has meters that {1} does not have.'),
 ('PM', 'FrequencyGreaterThanZero', 'BMXAA8067E', 'The frequency cannot be negative.'),
 ('pm', 'AlertLeadExceedFreq', 'BMXAA8068E', 'The alert lead time cannot be longer than the frequency.'),
 ('pm', 'invalidstatus', 'BMXAA8069E', 'A PM cannot be set to status {0}.');
insert into maxmessages (msggroup, msgkey, msgid, value, options) values ('pm', 'InactivePMHier', 'BMXAA8070W', 'The PM has children. Change their status too?', 6);

-- PM work order generation and copy: the PM's service, its work order settings, sequences, meters, seasons and the generated rows
insert into maxservice values ('PM', 'psdi.server.AppService', 1, 93);
update maxobject set servicename = 'PM' where objectname = 'PM';
alter table pm add column if not exists wostatus varchar(20);
alter table pm add column if not exists worktype varchar(5);
alter table pm add column if not exists persongroup varchar(8);
alter table pm add column if not exists priority integer;
alter table pm add column if not exists calendar varchar(8);
alter table pm add column if not exists interruptible integer default 0;
alter table pm add column if not exists downtime integer default 0;
alter table pm add column if not exists lead varchar(30);
alter table pm add column if not exists crewid varchar(8);
alter table pm add column if not exists supervisor varchar(30);
alter table pm add column if not exists owner varchar(30);
alter table pm add column if not exists ownergroup varchar(8);
alter table pm add column if not exists pmcounter integer default 0;
alter table pm add column if not exists parentchgsstatus integer default 1;
alter table pm add column if not exists wosequence integer;
alter table pm add column if not exists overridemasterupd integer default 0;
alter table pm add column if not exists usefrequency integer default 1;
alter table pm add column if not exists pmactmeter integer default 0;
alter table pm add column if not exists pmassetwogen integer default 0;
alter table pm add column if not exists masterpm varchar(8);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname, persistent) values
 ('PM', 'WOSTATUS', 29, 'UPPER', 20, 'PM', 'WOSTATUS', 1), ('PM', 'WORKTYPE', 30, 'UPPER', 5, 'PM', 'WORKTYPE', 1),
 ('PM', 'PERSONGROUP', 31, 'UPPER', 8, 'PM', 'PERSONGROUP', 1), ('PM', 'PRIORITY', 32, 'INTEGER', 12, 'PM', 'PRIORITY', 1),
 ('PM', 'CALENDAR', 33, 'UPPER', 8, 'PM', 'CALENDAR', 1), ('PM', 'INTERRUPTIBLE', 34, 'YORN', 1, 'PM', 'INTERRUPTIBLE', 1),
 ('PM', 'DOWNTIME', 35, 'YORN', 1, 'PM', 'DOWNTIME', 1), ('PM', 'LEAD', 36, 'UPPER', 30, 'PM', 'LEAD', 1), ('PM', 'CREWID', 37, 'UPPER', 8, 'PM', 'CREWID', 1),
 ('PM', 'SUPERVISOR', 38, 'UPPER', 30, 'PM', 'SUPERVISOR', 1), ('PM', 'OWNER', 39, 'UPPER', 30, 'PM', 'OWNER', 1),
 ('PM', 'OWNERGROUP', 40, 'UPPER', 8, 'PM', 'OWNERGROUP', 1), ('PM', 'PMCOUNTER', 41, 'INTEGER', 12, 'PM', 'PMCOUNTER', 1),
 ('PM', 'PARENTCHGSSTATUS', 42, 'YORN', 1, 'PM', 'PARENTCHGSSTATUS', 1), ('PM', 'WOSEQUENCE', 43, 'INTEGER', 12, 'PM', 'WOSEQUENCE', 1),
 ('PM', 'OVERRIDEMASTERUPD', 44, 'YORN', 1, 'PM', 'OVERRIDEMASTERUPD', 1), ('PM', 'USEFREQUENCY', 45, 'YORN', 1, 'PM', 'USEFREQUENCY', 1),
 ('PM', 'PMACTMETER', 46, 'YORN', 1, 'PM', 'PMACTMETER', 1), ('PM', 'PMASSETWOGEN', 47, 'YORN', 1, 'PM', 'PMASSETWOGEN', 1),
 ('PM', 'MASTERPM', 48, 'UPPER', 8, 'PM', 'MASTERPM', 1), ('PM', 'DESCRIPTION_LONGDESCRIPTION', 49, 'ALN', 4000, null, null, 0),
 ('PMSEQUENCE', 'SITEID', 4, 'UPPER', 8, 'PMSEQUENCE', 'SITEID', 1), ('PMSEQUENCE', 'INTERVAL', 5, 'INTEGER', 12, 'PMSEQUENCE', 'SEQINTERVAL', 1);
create sequence if not exists pmseq start with 100;
create sequence if not exists pmsequenceseq start with 100;
insert into maxsequence values ('PM', 'PMUID', 'PMSEQ', 0), ('PMSEQUENCE', 'PMSEQUENCEID', 'PMSEQUENCESEQ', 0);
update maxobject set classname = 'psdi.app.pm.PMSequenceSet' where objectname = 'PMSEQUENCE';
create table pmmeter (pmmeterid integer primary key, pmnum varchar(8), siteid varchar(8), metername varchar(10), frequency double);
create table pmseasons (pmseasonsid integer primary key, pmnum varchar(8), siteid varchar(8), startmonth varchar(10), startday integer, endmonth varchar(10), endday integer);
insert into maxobject (objectname, classname, entityname) values ('PMMETER', 'psdi.mbo.GenericMboSet', 'PMMETER'), ('PMSEASONS', 'psdi.mbo.GenericMboSet', 'PMSEASONS');
insert into maxtable (tablename, uniquecolumnname) values ('PMMETER', 'PMMETERID'), ('PMSEASONS', 'PMSEASONSID');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) values
 ('PMMETER', 'PMMETERID', 1, 'INTEGER', 12, 'PMMETER', 'PMMETERID'), ('PMMETER', 'PMNUM', 2, 'UPPER', 8, 'PMMETER', 'PMNUM'),
 ('PMMETER', 'SITEID', 3, 'UPPER', 8, 'PMMETER', 'SITEID'), ('PMMETER', 'METERNAME', 4, 'UPPER', 10, 'PMMETER', 'METERNAME'),
 ('PMMETER', 'FREQUENCY', 5, 'FLOAT', 15, 'PMMETER', 'FREQUENCY'), ('PMSEASONS', 'PMSEASONSID', 1, 'INTEGER', 12, 'PMSEASONS', 'PMSEASONSID'),
 ('PMSEASONS', 'PMNUM', 2, 'UPPER', 8, 'PMSEASONS', 'PMNUM'), ('PMSEASONS', 'SITEID', 3, 'UPPER', 8, 'PMSEASONS', 'SITEID'),
 ('PMSEASONS', 'STARTMONTH', 4, 'UPPER', 10, 'PMSEASONS', 'STARTMONTH'), ('PMSEASONS', 'STARTDAY', 5, 'INTEGER', 12, 'PMSEASONS', 'STARTDAY'),
 ('PMSEASONS', 'ENDMONTH', 6, 'UPPER', 10, 'PMSEASONS', 'ENDMONTH'), ('PMSEASONS', 'ENDDAY', 7, 'INTEGER', 12, 'PMSEASONS', 'ENDDAY');
create sequence if not exists pmmeterseq start with 100; create sequence if not exists pmseasonsseq start with 100;
insert into maxsequence values ('PMMETER', 'PMMETERID', 'PMMETERSEQ', 0), ('PMSEASONS', 'PMSEASONSID', 'PMSEASONSSEQ', 0);
-- a PM's lead time in days, the weekdays its work may fall on (every day unless cleared), the months of its seasons (MONTH:
-- the month's number), and the measure points that refer to it, which keep it from being deleted
alter table pm add column if not exists leadtime integer;
alter table pm add (sunday smallint default 1, monday smallint default 1, tuesday smallint default 1, wednesday smallint default 1,
 thursday smallint default 1, friday smallint default 1, saturday smallint default 1);
create table measurepoint (measurepointid integer primary key, pointnum varchar(8), pmnum varchar(8), siteid varchar(8));
create sequence measurepointseq start with 100;
insert into maxobject (objectname, classname, entityname) values ('MEASUREPOINT', 'psdi.mbo.GenericMboSet', 'MEASUREPOINT');
insert into maxtable (tablename, uniquecolumnname) values ('MEASUREPOINT', 'MEASUREPOINTID');
insert into maxsequence values ('MEASUREPOINT', 'MEASUREPOINTID', 'MEASUREPOINTSEQ', 0);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) values
 ('PM', 'LEADTIME', 50, 'INTEGER', 12, 'PM', 'LEADTIME'), ('PM', 'SUNDAY', 51, 'YORN', 1, 'PM', 'SUNDAY'), ('PM', 'MONDAY', 52, 'YORN', 1, 'PM', 'MONDAY'),
 ('PM', 'TUESDAY', 53, 'YORN', 1, 'PM', 'TUESDAY'), ('PM', 'WEDNESDAY', 54, 'YORN', 1, 'PM', 'WEDNESDAY'), ('PM', 'THURSDAY', 55, 'YORN', 1, 'PM', 'THURSDAY'),
 ('PM', 'FRIDAY', 56, 'YORN', 1, 'PM', 'FRIDAY'), ('PM', 'SATURDAY', 57, 'YORN', 1, 'PM', 'SATURDAY'),
 ('MEASUREPOINT', 'MEASUREPOINTID', 1, 'INTEGER', 12, 'MEASUREPOINT', 'MEASUREPOINTID'), ('MEASUREPOINT', 'POINTNUM', 2, 'UPPER', 8, 'MEASUREPOINT', 'POINTNUM'),
 ('MEASUREPOINT', 'PMNUM', 3, 'UPPER', 8, 'MEASUREPOINT', 'PMNUM'), ('MEASUREPOINT', 'SITEID', 4, 'UPPER', 8, 'MEASUREPOINT', 'SITEID');
insert into maxrelationship values ('MEASUREPOINT', 'PM', 'MEASUREPOINT', 'pmnum = :pmnum and siteid = :siteid', 'MULTIPLE');
insert into synonymdomain (domainid, maxvalue, value, defaults) values ('MONTH', '1', 'JANUARY', 1), ('MONTH', '2', 'FEBRUARY', 1), ('MONTH', '3', 'MARCH', 1),
 ('MONTH', '4', 'APRIL', 1), ('MONTH', '5', 'MAY', 1), ('MONTH', '6', 'JUNE', 1), ('MONTH', '7', 'JULY', 1), ('MONTH', '8', 'AUGUST', 1),
 ('MONTH', '9', 'SEPTEMBER', 1), ('MONTH', '10', 'OCTOBER', 1), ('MONTH', '11', 'NOVEMBER', 1), ('MONTH', '12', 'DECEMBER', 1);
-- a PM's meters (PMMeter): the readings at its last generated work order and at the next, from the meter of the PM's asset (ASSETPMMETER)
alter table pmmeter add (assetnum varchar(30), location varchar(12), dateofnextwo timestamp, readingatnextwo double, ltdreadatnextwo double,
 unitstogo double, lastpmwogenread double, ltdlastpmworead double, lastpmwogenreaddt timestamp);
alter table assetmeter add column if not exists lifetodate double;
update maxobject set classname = 'psdi.app.pm.PMMeterSet' where objectname = 'PMMETER';
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) values
 ('PMMETER', 'DATEOFNEXTWO', 6, 'DATETIME', 10, 'PMMETER', 'DATEOFNEXTWO'), ('PMMETER', 'READINGATNEXTWO', 7, 'FLOAT', 15, 'PMMETER', 'READINGATNEXTWO'),
 ('PMMETER', 'LTDREADATNEXTWO', 8, 'FLOAT', 15, 'PMMETER', 'LTDREADATNEXTWO'), ('PMMETER', 'UNITSTOGO', 9, 'FLOAT', 15, 'PMMETER', 'UNITSTOGO'),
 ('PMMETER', 'LASTPMWOGENREAD', 10, 'FLOAT', 15, 'PMMETER', 'LASTPMWOGENREAD'), ('PMMETER', 'LTDLASTPMWOREAD', 11, 'FLOAT', 15, 'PMMETER', 'LTDLASTPMWOREAD'),
 ('PMMETER', 'LASTPMWOGENREADDT', 12, 'DATETIME', 10, 'PMMETER', 'LASTPMWOGENREADDT'), ('PMMETER', 'ASSETNUM', 13, 'UPPER', 30, 'PMMETER', 'ASSETNUM'),
 ('PMMETER', 'LOCATION', 14, 'UPPER', 12, 'PMMETER', 'LOCATION'), ('ASSETMETER', 'LIFETODATE', 39, 'FLOAT', 15, 'ASSETMETER', 'LIFETODATE');
insert into maxrelationship values ('ASSETPMMETER', 'PMMETER', 'ASSETMETER', 'assetnum = :assetnum and metername = :metername and siteid = :siteid', 'SINGLE'),
 ('METERREADING', 'PMMETER', 'METERREADING', 'assetnum = :assetnum and metername = :metername and siteid = :siteid and readingdate = :lastpmwogenreaddt', 'SINGLE');
-- the readings of asset meters (METERREADING) and the meters of a work order (WOMETER): the reading at which a PM generated it
create table meterreading (meterreadingid integer primary key, assetnum varchar(30), metername varchar(10), siteid varchar(8), readingdate timestamp);
create table wometer (wometerid integer primary key, orgid varchar(8), siteid varchar(8), wonum varchar(10), metername varchar(10), pmgenreading double,
 pmgenreadingdate timestamp, status varchar(10), meterreadingid integer, locmeterreadingid integer);
insert into maxobject (objectname, classname, entityname) values ('METERREADING', 'psdi.mbo.GenericMboSet', 'METERREADING'),
 ('WOMETER', 'psdi.app.workorder.WOMeterSet', 'WOMETER');
insert into maxtable (tablename, uniquecolumnname) values ('METERREADING', 'METERREADINGID'), ('WOMETER', 'WOMETERID');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) values
 ('METERREADING', 'METERREADINGID', 1, 'INTEGER', 12, 'METERREADING', 'METERREADINGID'), ('METERREADING', 'ASSETNUM', 2, 'UPPER', 30, 'METERREADING', 'ASSETNUM'),
 ('METERREADING', 'METERNAME', 3, 'UPPER', 10, 'METERREADING', 'METERNAME'), ('METERREADING', 'SITEID', 4, 'UPPER', 8, 'METERREADING', 'SITEID'),
 ('METERREADING', 'READINGDATE', 5, 'DATETIME', 10, 'METERREADING', 'READINGDATE'), ('WOMETER', 'WOMETERID', 1, 'INTEGER', 12, 'WOMETER', 'WOMETERID'),
 ('WOMETER', 'ORGID', 2, 'UPPER', 8, 'WOMETER', 'ORGID'), ('WOMETER', 'SITEID', 3, 'UPPER', 8, 'WOMETER', 'SITEID'), ('WOMETER', 'WONUM', 4, 'UPPER', 10, 'WOMETER', 'WONUM'),
 ('WOMETER', 'METERNAME', 5, 'UPPER', 10, 'WOMETER', 'METERNAME'), ('WOMETER', 'PMGENREADING', 6, 'FLOAT', 15, 'WOMETER', 'PMGENREADING'),
 ('WOMETER', 'PMGENREADINGDATE', 7, 'DATETIME', 10, 'WOMETER', 'PMGENREADINGDATE'), ('WOMETER', 'STATUS', 8, 'UPPER', 10, 'WOMETER', 'STATUS'),
 ('WOMETER', 'METERREADINGID', 9, 'INTEGER', 12, 'WOMETER', 'METERREADINGID'), ('WOMETER', 'LOCMETERREADINGID', 10, 'INTEGER', 12, 'WOMETER', 'LOCMETERREADINGID');
create sequence if not exists meterreadingseq start with 100; create sequence if not exists wometerseq start with 100;
insert into maxsequence values ('METERREADING', 'METERREADINGID', 'METERREADINGSEQ', 0), ('WOMETER', 'WOMETERID', 'WOMETERSEQ', 0);
-- meters deployed on locations (LOCATIONMETER, DeployedMeter like ASSETMETER) and their readings (METERREADING by location), for a PM on a location
create table locationmeter (locationmeterid integer primary key, location varchar(12), metername varchar(10), siteid varchar(8), previousreading double,
 lastreadingdate timestamp, lifetodate double, average double);
alter table meterreading add column location varchar(12);
insert into maxobject (objectname, classname, entityname) values ('LOCATIONMETER', 'psdi.app.meter.DeployedMeterSet', 'LOCATIONMETER');
insert into maxtable (tablename, uniquecolumnname) values ('LOCATIONMETER', 'LOCATIONMETERID');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) values
 ('LOCATIONMETER', 'LOCATIONMETERID', 1, 'INTEGER', 12, 'LOCATIONMETER', 'LOCATIONMETERID'), ('LOCATIONMETER', 'LOCATION', 2, 'UPPER', 12, 'LOCATIONMETER', 'LOCATION'),
 ('LOCATIONMETER', 'METERNAME', 3, 'UPPER', 10, 'LOCATIONMETER', 'METERNAME'), ('LOCATIONMETER', 'SITEID', 4, 'UPPER', 8, 'LOCATIONMETER', 'SITEID'),
 ('LOCATIONMETER', 'PREVIOUSREADING', 5, 'FLOAT', 15, 'LOCATIONMETER', 'PREVIOUSREADING'), ('LOCATIONMETER', 'LASTREADINGDATE', 6, 'DATETIME', 10, 'LOCATIONMETER', 'LASTREADINGDATE'),
 ('LOCATIONMETER', 'LIFETODATE', 7, 'FLOAT', 15, 'LOCATIONMETER', 'LIFETODATE'), ('LOCATIONMETER', 'AVERAGE', 8, 'FLOAT', 15, 'LOCATIONMETER', 'AVERAGE'),
 ('METERREADING', 'LOCATION', 6, 'UPPER', 12, 'METERREADING', 'LOCATION');
create sequence if not exists locationmeterseq start with 100;
insert into maxsequence values ('LOCATIONMETER', 'LOCATIONMETERID', 'LOCATIONMETERSEQ', 0);
insert into maxrelationship values ('LOCATIONMETER', 'LOCATIONS', 'LOCATIONMETER', 'location = :location and siteid = :siteid', 'MULTIPLE'),
 ('LOCATIONPMMETER', 'PMMETER', 'LOCATIONMETER', 'location = :location and metername = :metername and siteid = :siteid', 'SINGLE'),
 ('LOCMETERREADING', 'PMMETER', 'METERREADING', 'location = :location and metername = :metername and siteid = :siteid and readingdate = :lastpmwogenreaddt', 'SINGLE');
-- completing a work order whose work type (WORKTYPE.TYPE) is REPAIR, INSPECTION or OVERHAUL sets the since-last counters of the continuous meters of its asset, else its location, to 0
create table worktype (worktypeid integer primary key, worktype varchar(5), orgid varchar(8), type varchar(20));
alter table assetmeter add (sincelastrepair double, sincelastoverhaul double, sincelastinspect double);
alter table locationmeter add (sincelastrepair double, sincelastoverhaul double, sincelastinspect double);
insert into maxobject (objectname, classname, entityname) values ('WORKTYPE', 'psdi.mbo.GenericMboSet', 'WORKTYPE');
insert into maxtable (tablename, uniquecolumnname) values ('WORKTYPE', 'WORKTYPEID');
create sequence worktypeseq start with 100;
insert into maxsequence values ('WORKTYPE', 'WORKTYPEID', 'WORKTYPESEQ', 0);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) values
 ('WORKTYPE', 'WORKTYPEID', 1, 'INTEGER', 12, 'WORKTYPE', 'WORKTYPEID'), ('WORKTYPE', 'WORKTYPE', 2, 'UPPER', 5, 'WORKTYPE', 'WORKTYPE'),
 ('WORKTYPE', 'ORGID', 3, 'UPPER', 8, 'WORKTYPE', 'ORGID'), ('WORKTYPE', 'TYPE', 4, 'UPPER', 20, 'WORKTYPE', 'TYPE'),
 ('ASSETMETER', 'SINCELASTREPAIR', 40, 'FLOAT', 15, 'ASSETMETER', 'SINCELASTREPAIR'), ('ASSETMETER', 'SINCELASTOVERHAUL', 41, 'FLOAT', 15, 'ASSETMETER', 'SINCELASTOVERHAUL'),
 ('ASSETMETER', 'SINCELASTINSPECT', 42, 'FLOAT', 15, 'ASSETMETER', 'SINCELASTINSPECT'), ('LOCATIONMETER', 'SINCELASTREPAIR', 9, 'FLOAT', 15, 'LOCATIONMETER', 'SINCELASTREPAIR'),
 ('LOCATIONMETER', 'SINCELASTOVERHAUL', 10, 'FLOAT', 15, 'LOCATIONMETER', 'SINCELASTOVERHAUL'), ('LOCATIONMETER', 'SINCELASTINSPECT', 11, 'FLOAT', 15, 'LOCATIONMETER', 'SINCELASTINSPECT');
insert into maxrelationship values ('WORKTYPE', 'WORKORDER', 'WORKTYPE', 'worktype = :worktype and orgid = :orgid', 'SINGLE'),
 ('ASSET', 'WORKORDER', 'ASSET', 'assetnum = :assetnum and siteid = :siteid', 'SINGLE'), ('LOCATION', 'WORKORDER', 'LOCATIONS', 'location = :location and siteid = :siteid', 'SINGLE'),
 ('METER', 'ASSETMETER', 'METER', 'metername = :metername', 'SINGLE'), ('METER', 'LOCATIONMETER', 'METER', 'metername = :metername', 'SINGLE');
insert into synonymdomain (domainid, maxvalue, value, defaults) values ('WORKTYPE', 'REPAIR', 'REPAIR', 1), ('WORKTYPE', 'INSPECTION', 'INSPECTION', 1),
 ('WORKTYPE', 'OVERHAUL', 'OVERHAUL', 1), ('METERTYPE', 'CONTINUOUS', 'CONTINUOUS', 1), ('METERTYPE', 'GAUGE', 'GAUGE', 1), ('METERTYPE', 'CHARACTERISTIC', 'CHARACTERISTIC', 1);
-- the work type of a work order, and of the PM that generates it, must be one of the organization's work types (their relationship WORKTYPE)
insert into maxrelationship values ('WORKTYPE', 'PM', 'WORKTYPE', 'worktype = :worktype and orgid = :orgid', 'SINGLE');
update maxattribute set classname = 'psdi.mbo.MAXTableDomain' where objectname in ('WORKORDER', 'PM') and attributename = 'WORKTYPE';
-- process flow: a flow-controlled work order of a work type with a start and a complete status (WOSTATUS values) moves after
-- its predecessors and its parent's start, and completes after its children (CHILDREN, object WOCHILDREN, below)
alter table worktype add (startstatus varchar(20), completestatus varchar(20));
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname, domainid) values
 ('WORKTYPE', 'STARTSTATUS', 5, 'UPPER', 20, 'WORKTYPE', 'STARTSTATUS', 'WOSTATUS'), ('WORKTYPE', 'COMPLETESTATUS', 6, 'UPPER', 20, 'WORKTYPE', 'COMPLETESTATUS', 'WOSTATUS');
update maxattribute set primarykeycolseq = case attributename when 'PMNUM' then 1 else 2 end where objectname = 'PM' and attributename in ('PMNUM', 'SITEID');
alter table workorder add column if not exists assetnum varchar(30);
alter table workorder add column if not exists jpnum varchar(10);
alter table workorder add column if not exists targstartdate timestamp;
merge into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) key (objectname, attributename) values
 ('WORKORDER', 'ASSETNUM', 27, 'UPPER', 30, 'WORKORDER', 'ASSETNUM'), ('WORKORDER', 'JPNUM', 28, 'UPPER', 10, 'WORKORDER', 'JPNUM'),
 ('WORKORDER', 'TARGSTARTDATE', 29, 'DATETIME', 10, 'WORKORDER', 'TARGSTARTDATE');
update maxattribute set autokeyname = 'WORKORDERNUM' where objectname = 'WORKORDER' and attributename = 'WONUM';
update maxattribute set autokeyname = 'PMNUM' where objectname = 'PM' and attributename = 'PMNUM';
insert into autokey (autokeyid, autokeyname, prefix, seed, orglevel) values (5, 'WORKORDERNUM', null, 1100, 0), (6, 'PMNUM', 'PM', 1001, 0);
create table if not exists multiassetlocci (multiassetlocciid integer primary key, recordkey varchar(10), siteid varchar(8), assetnum varchar(30), newlocation varchar(12));
merge into maxobject (objectname, classname, entityname) key (objectname) values ('MULTIASSETLOCCI', 'psdi.mbo.GenericMboSet', 'MULTIASSETLOCCI');
merge into maxtable (tablename, uniquecolumnname) key (tablename) values ('MULTIASSETLOCCI', 'MULTIASSETLOCCIID');
merge into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) key (objectname, attributename) values
 ('MULTIASSETLOCCI', 'MULTIASSETLOCCIID', 1, 'INTEGER', 12, 'MULTIASSETLOCCI', 'MULTIASSETLOCCIID'),
 ('MULTIASSETLOCCI', 'RECORDKEY', 2, 'UPPER', 10, 'MULTIASSETLOCCI', 'RECORDKEY'), ('MULTIASSETLOCCI', 'SITEID', 3, 'UPPER', 8, 'MULTIASSETLOCCI', 'SITEID'),
 ('MULTIASSETLOCCI', 'ASSETNUM', 4, 'UPPER', 30, 'MULTIASSETLOCCI', 'ASSETNUM'), ('MULTIASSETLOCCI', 'NEWLOCATION', 5, 'UPPER', 12, 'MULTIASSETLOCCI', 'NEWLOCATION');
insert into maxobject (objectname, classname, persistent) values ('WOGEN', 'psdi.app.pm.WogenSet', 0);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, persistent) select 'WOGEN', attributename, attributeno, maxtype, length, 0
 from maxattribute where objectname = 'WORKORDER' and attributename in ('SITEID', 'ORGID', 'PARENT', 'STATUS', 'DESCRIPTION', 'ASSETNUM', 'LOCATION', 'JPNUM', 'PMNUM',
 'TARGSTARTDATE', 'PMNEXTDUEDATE');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, persistent) select 'WOGEN', attributename, 100 + attributeno, maxtype, length, 0
 from maxattribute where objectname = 'PM' and attributename in ('WOSEQUENCE', 'WORKTYPE', 'DESCRIPTION_LONGDESCRIPTION', 'CALENDAR', 'INTERRUPTIBLE', 'DOWNTIME',
 'LEAD', 'CREWID', 'SUPERVISOR', 'OWNER', 'OWNERGROUP', 'GLACCOUNT', 'PARENTCHGSSTATUS', 'ROUTE', 'STORELOC', 'STORELOCSITE');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, persistent) values ('WOGEN', 'GROUPOWNER', 200, 'UPPER', 8, 0),
 ('WOGEN', 'WOPRIORITY', 201, 'INTEGER', 12, 0), ('WOGEN', 'CALCPRIORITY', 202, 'INTEGER', 12, 0), ('WOGEN', 'PMDUEDATE', 203, 'DATETIME', 10, 0),
 ('WOGEN', 'PMEXTDATE', 204, 'DATETIME', 10, 0), ('WOGEN', 'RUNORDER', 205, 'INTEGER', 12, 0);
insert into maxrelationship values ('HIERARCHY', 'PM', 'PM', 'siteid = :siteid and (pmnum = :pmnum or parent = :pmnum)', 'MULTIPLE'),
 ('PMMETER', 'PM', 'PMMETER', 'pmnum = :pmnum and siteid = :siteid', 'MULTIPLE'), ('PMSEASONS', 'PM', 'PMSEASONS', 'pmnum = :pmnum and siteid = :siteid', 'MULTIPLE'),
 ('DOCLINKS', 'PM', 'DOCLINKS', 'ownertable = ''PM'' and ownerid = :pmuid', 'MULTIPLE'),
 ('LINEARRELATED', 'WORKORDER', 'MULTIASSETLOCCI', 'recordkey = :wonum and siteid = :siteid', 'MULTIPLE');
insert into pm (pmuid, pmnum, siteid, orgid, description, status, frequency, frequnit, glaccount, wostatus) values
 (6, 'PM500', 'NASHUA', 'EAGLENA', 'Fire pump test', 'ACTIVE', 2, 'WEEKS', '6000-200', 'WSCH');
insert into pmsequence values (1, 'PM500', 'NASHUA', 'JP10', 1);
insert into maxmessages values ('PM', 'WOInfoGeneratedByPM', 'BMXAA4503I', 'Work order {0} was generated by PM {1}.');
insert into maxmessages values ('PM', 'InactivePMCannotGenerateWO', 'BMXAA4505E', 'PM {0} is not active: it generates no work order.'),
 ('PM', 'WogenFailure', 'BMXAA4506E', 'The work order of the PM could not be generated.');

-- workflow notifications that send a communication template for an instance
create table wfnotification (notificationid integer primary key, processname varchar(20), processrev integer, nodeid integer, actionid integer,
 templateid varchar(20), uniqueid integer, sendto varchar(500), subject varchar(200), message varchar(4000), freeform integer default 0, objectname varchar(30));
insert into maxobject (objectname, classname, entityname) values ('WFNOTIFICATION', 'psdi.workflow.WFNotificationSet', 'WFNOTIFICATION');
insert into maxtable (tablename, uniquecolumnname) values ('WFNOTIFICATION', 'NOTIFICATIONID');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname, persistent) values
 ('WFNOTIFICATION', 'NOTIFICATIONID', 1, 'INTEGER', 12, 'WFNOTIFICATION', 'NOTIFICATIONID', 1),
 ('WFNOTIFICATION', 'PROCESSNAME', 2, 'UPPER', 20, 'WFNOTIFICATION', 'PROCESSNAME', 1), ('WFNOTIFICATION', 'PROCESSREV', 3, 'INTEGER', 12, 'WFNOTIFICATION', 'PROCESSREV', 1),
 ('WFNOTIFICATION', 'NODEID', 4, 'INTEGER', 12, 'WFNOTIFICATION', 'NODEID', 1), ('WFNOTIFICATION', 'ACTIONID', 5, 'INTEGER', 12, 'WFNOTIFICATION', 'ACTIONID', 1),
 ('WFNOTIFICATION', 'TEMPLATEID', 6, 'UPPER', 20, 'WFNOTIFICATION', 'TEMPLATEID', 1), ('WFNOTIFICATION', 'UNIQUEID', 7, 'INTEGER', 12, 'WFNOTIFICATION', 'UNIQUEID', 1),
 ('WFNOTIFICATION', 'SENDTO', 8, 'ALN', 500, 'WFNOTIFICATION', 'SENDTO', 1), ('WFNOTIFICATION', 'SUBJECT', 9, 'ALN', 200, 'WFNOTIFICATION', 'SUBJECT', 1),
 ('WFNOTIFICATION', 'MESSAGE', 10, 'ALN', 4000, 'WFNOTIFICATION', 'MESSAGE', 1), ('WFNOTIFICATION', 'FREEFORM', 11, 'YORN', 1, 'WFNOTIFICATION', 'FREEFORM', 1),
 ('WFNOTIFICATION', 'OBJECTNAME', 12, 'UPPER', 30, 'WFNOTIFICATION', 'OBJECTNAME', 1), ('WFNOTIFICATION', 'TEMPDESC', 13, 'ALN', 100, null, null, 0),
 ('WFNOTIFICATION', 'TEMPDESC_LONGDESCRIPTION', 14, 'ALN', 4000, null, null, 0), ('COMMTEMPLATE', 'DESCRIPTION_LONGDESCRIPTION', 40, 'ALN', 4000, null, null, 0),
 ('COMMTEMPLATE', 'TOLIST', 41, 'ALN', 500, null, null, 0), ('COMMTEMPLATE', 'CCLIST', 42, 'ALN', 500, null, null, 0), ('COMMTEMPLATE', 'BCCLIST', 43, 'ALN', 500, null, null, 0);
insert into maxrelationship values ('COMMTEMPLATE', 'WFNOTIFICATION', 'COMMTEMPLATE', 'templateid = :templateid', 'SINGLE');
insert into wfnotification (notificationid, processname, processrev, nodeid, actionid, templateid, uniqueid) values (1, 'WOAPPROVE', 1, 1, 0, 'WFSTOP', 1);
-- the children of a work order (relationship CHILDREN), work orders of the set class that process flow reads them through
insert into maxobject (objectname, classname, entityname, extendsobject) values ('WOCHILDREN', 'psdi.app.workorder.virtual.ChildrenSet', 'WORKORDER', 'WORKORDER');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, entityname, columnname, classname, persistent)
 select 'WOCHILDREN', attributename, attributeno, maxtype, length, scale, entityname, columnname, classname, persistent from maxattribute where objectname = 'WORKORDER';
insert into maxrelationship values ('CHILDREN', 'WORKORDER', 'WOCHILDREN', 'parent = :wonum and siteid = :siteid', 'MULTIPLE');
