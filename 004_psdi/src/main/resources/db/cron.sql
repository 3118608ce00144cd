-- Cron tasks: definitions, instances with their parameters, the scheduler's own tables, and the
-- rows of the jobs that the instances run. Schedules are a count and a unit (s, m, h, d, w).
create table crontaskdef (crontaskname varchar(18) primary key, classname varchar(256), description varchar(100));
create table crontaskinstance (crontaskinstanceid integer primary key, crontaskname varchar(18) not null, instancename varchar(50) not null,
 schedule varchar(100), active integer default 0, runasuserid varchar(30), keephistory integer default 1, maxhistory integer default 1000,
 autoremoval integer default 0, reloadreqtime timestamp, nextruntmoverwrite timestamp, description varchar(100));
create table crontaskparam (crontaskparamid integer primary key, crontaskname varchar(18), instancename varchar(50), parameter varchar(50), value varchar(4000));
create table taskscheduler (taskname varchar(80) primary key, servername varchar(100), seed integer, lastrun timestamp, servertimestamp timestamp);
create table crontaskhistory (crontaskhistoryid bigint, crontaskname varchar(18), instancename varchar(50), activity varchar(20), starttime timestamp,
 endtime timestamp, servername varchar(100), serverhost varchar(100), runtimeerror varchar(4000), sequence integer);
create table if not exists maxsession (maxsessionid integer, userid varchar(30), serverhost varchar(100), servername varchar(100), issystem integer default 0, lastactivity timestamp);
create table if not exists maxuser (maxuserid integer, userid varchar(30) primary key);
alter table maxuser add column if not exists personid varchar(30);
alter table maxuser add column if not exists loginid varchar(50);
alter table maxuser add column if not exists status varchar(20);
alter table maxuser add column if not exists defsite varchar(8);
create table if not exists person (personuid integer, personid varchar(30) primary key);
alter table person add column if not exists firstname varchar(30);
alter table person add column if not exists lastname varchar(30);
alter table person add column if not exists displayname varchar(62);
alter table person add column if not exists status varchar(20);
alter table person add column if not exists statusdate timestamp;
create sequence crontaskhistoryseq;
create sequence crontaskinstanceseq start with 100;
create sequence crontaskparamseq start with 100;
create sequence if not exists personseq start with 100;
insert into maxobject (objectname, classname, entityname) select 'PERSON', 'psdi.mbo.GenericMboSet', 'PERSON' from dual
 where not exists (select 1 from maxobject where objectname = 'PERSON');
merge into maxtable (tablename, uniquecolumnname) key (tablename) values ('PERSON', 'PERSONUID');
merge into maxsequence (tbname, name, sequencename, maxreserved) key (tbname, name) values ('PERSON', 'PERSONUID', 'PERSONSEQ', 0);
merge into maxuser (maxuserid, userid, personid, loginid, status) key (userid) values (1, 'MAXADMIN', 'MAXADMIN', 'maxadmin', 'ACTIVE');
merge into person (personuid, personid, firstname, lastname, displayname, status) key (personid) values (3, 'MAXADMIN', 'Max', 'Admin', 'Max Admin', 'ACTIVE');

insert into maxobject (objectname, classname, entityname) values ('CRONTASKINSTANCE', 'psdi.app.system.CrontaskInstanceSet', 'CRONTASKINSTANCE'),
 ('CRONTASKDEF', 'psdi.mbo.GenericMboSet', 'CRONTASKDEF'), ('CRONTASKPARAM', 'psdi.mbo.GenericMboSet', 'CRONTASKPARAM');
insert into maxtable (tablename, uniquecolumnname) values ('CRONTASKINSTANCE', 'CRONTASKINSTANCEID'), ('CRONTASKDEF', null), ('CRONTASKPARAM', 'CRONTASKPARAMID');
insert into maxsequence values ('CRONTASKINSTANCE', 'CRONTASKINSTANCEID', 'CRONTASKINSTANCESEQ', 0), ('CRONTASKPARAM', 'CRONTASKPARAMID', 'CRONTASKPARAMSEQ', 0);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) values
 ('CRONTASKINSTANCE', 'CRONTASKINSTANCEID', 1, 'INTEGER', 12, 'CRONTASKINSTANCE', 'CRONTASKINSTANCEID'),
 ('CRONTASKINSTANCE', 'CRONTASKNAME', 2, 'UPPER', 18, 'CRONTASKINSTANCE', 'CRONTASKNAME'),
 ('CRONTASKINSTANCE', 'INSTANCENAME', 3, 'ALN', 50, 'CRONTASKINSTANCE', 'INSTANCENAME'),
 ('CRONTASKINSTANCE', 'SCHEDULE', 4, 'ALN', 100, 'CRONTASKINSTANCE', 'SCHEDULE'),
 ('CRONTASKINSTANCE', 'ACTIVE', 5, 'YORN', 1, 'CRONTASKINSTANCE', 'ACTIVE'),
 ('CRONTASKINSTANCE', 'RUNASUSERID', 6, 'UPPER', 30, 'CRONTASKINSTANCE', 'RUNASUSERID'),
 ('CRONTASKINSTANCE', 'KEEPHISTORY', 7, 'YORN', 1, 'CRONTASKINSTANCE', 'KEEPHISTORY'),
 ('CRONTASKINSTANCE', 'MAXHISTORY', 8, 'INTEGER', 12, 'CRONTASKINSTANCE', 'MAXHISTORY'),
 ('CRONTASKINSTANCE', 'AUTOREMOVAL', 9, 'YORN', 1, 'CRONTASKINSTANCE', 'AUTOREMOVAL'),
 ('CRONTASKINSTANCE', 'RELOADREQTIME', 10, 'DATETIME', 10, 'CRONTASKINSTANCE', 'RELOADREQTIME'),
 ('CRONTASKINSTANCE', 'NEXTRUNTMOVERWRITE', 11, 'DATETIME', 10, 'CRONTASKINSTANCE', 'NEXTRUNTMOVERWRITE'),
 ('CRONTASKDEF', 'CRONTASKNAME', 1, 'UPPER', 18, 'CRONTASKDEF', 'CRONTASKNAME'), ('CRONTASKDEF', 'CLASSNAME', 2, 'ALN', 256, 'CRONTASKDEF', 'CLASSNAME'),
 ('CRONTASKPARAM', 'CRONTASKPARAMID', 1, 'INTEGER', 12, 'CRONTASKPARAM', 'CRONTASKPARAMID'),
 ('CRONTASKPARAM', 'CRONTASKNAME', 2, 'UPPER', 18, 'CRONTASKPARAM', 'CRONTASKNAME'), ('CRONTASKPARAM', 'INSTANCENAME', 3, 'ALN', 50, 'CRONTASKPARAM', 'INSTANCENAME'),
 ('CRONTASKPARAM', 'PARAMETER', 4, 'UPPER', 50, 'CRONTASKPARAM', 'PARAMETER'), ('CRONTASKPARAM', 'VALUE', 5, 'ALN', 4000, 'CRONTASKPARAM', 'VALUE');
insert into maxrelationship values ('CRONTASKDEF', 'CRONTASKINSTANCE', 'CRONTASKDEF', 'crontaskname = :crontaskname', 'SINGLE'),
 ('PARAMETER', 'CRONTASKINSTANCE', 'CRONTASKPARAM', 'crontaskname = :crontaskname and instancename = :instancename', 'MULTIPLE');
insert into maxservice values ('SYSTEM', 'psdi.app.system.SystemService', 1, 3);
insert into maxmessages values ('system', 'crontaskmanager06', 'BMXAA6359E', 'A runtime error for {0}.{1}: {2}');
insert into maxmessages values ('server', 'CronTaskNotInitialized', 'BMXAA8150E', 'The cron task class {0} could not be loaded.'),
 ('server', 'RepeatCronTask', 'BMXAA8151E', 'The cron task instance {0} is already loaded.'),
 ('system', 'calculateNextRun', 'BMXAA8152I', 'Thread {0,number,#}: cron task {1}.{2} last ran at {3}; it runs next at {4}, in {5,number,#} ms.'),
 ('system', 'calculateNextRunNow', 'BMXAA8153I', 'Thread {0,number,#}: cron task {1}.{2} last ran at {3} and missed its time; it runs in {4,number,#} ms.'),
 ('system', 'calculateNextRunNoRec', 'BMXAA8154I', 'Thread {0,number,#}: cron task {1}.{2} has not run yet; it runs at {3}, in {4,number,#} ms.'),
 ('system', 'calculateNextRunNoRecNow', 'BMXAA8155I', 'Thread {0,number,#}: cron task {1}.{2} has not run yet and removes itself; it runs in {3,number,#} ms.'),
 ('system', 'cronTaskInstanceRemoved', 'BMXAA8156I', 'The cron task instance {0} was removed: it is set to remove itself.'),
 ('system', 'failAutoRemoval', 'BMXAA8157E', 'The cron task instance {0} could not be removed.');

-- escalations: an escalation names its cron task instance; each reference point selects the due
-- records of its object, runs its action and sends its notifications
create table escalation (escalationid integer primary key, escalation varchar(20), description varchar(100), objectname varchar(30), condition varchar(4000),
 active integer default 0, orgid varchar(8), siteid varchar(8), escstatusflag integer default 0, crontaskname varchar(18), instancename varchar(50));
create table escrefpoint (escrefpointid integer primary key, escalation varchar(20), refpointid varchar(20), eventattribute varchar(50), eventcondition varchar(4000),
 elapsedinterval float, intervaluom varchar(20), repeat integer default 0);
create table escrefpointaction (escalation varchar(20), refpointid varchar(20), action varchar(30));
create table escnotification (escnotificationid integer primary key, escalation varchar(20), refpointid varchar(20), templateid varchar(20));
create table action (actionid integer primary key, action varchar(30), objectname varchar(30), type varchar(20), parameter varchar(50), value varchar(256));
create table escstatus (escstatusid integer primary key, escalation varchar(20), refpointid varchar(20), orgid varchar(8), siteid varchar(8), objectname varchar(30),
 statusdate timestamp, recordsprocessed integer, status varchar(20), statusmemo varchar(255));
create table escrepeattrack (escrepeattrackid integer primary key, escalation varchar(20), refpointid varchar(20), ownerid bigint, objectname varchar(30));
create sequence escstatusseq;
create sequence escrepeattrackseq;
insert into maxobject (objectname, classname, entityname) values ('ESCALATION', 'psdi.mbo.GenericMboSet', 'ESCALATION'),
 ('ESCREFPOINT', 'psdi.mbo.GenericMboSet', 'ESCREFPOINT'), ('ESCNOTIFICATION', 'psdi.mbo.GenericMboSet', 'ESCNOTIFICATION'),
 ('ACTION', 'psdi.common.action.ActionSet', 'ACTION'), ('ESCSTATUS', 'psdi.mbo.GenericMboSet', 'ESCSTATUS'),
 ('ESCREPEATTRACK', 'psdi.mbo.GenericMboSet', 'ESCREPEATTRACK');
insert into maxtable (tablename, uniquecolumnname) values ('ESCALATION', 'ESCALATIONID'), ('ESCREFPOINT', 'ESCREFPOINTID'), ('ESCNOTIFICATION', 'ESCNOTIFICATIONID'),
 ('ACTION', 'ACTIONID'), ('ESCSTATUS', 'ESCSTATUSID'), ('ESCREPEATTRACK', 'ESCREPEATTRACKID');
insert into maxsequence values ('ESCSTATUS', 'ESCSTATUSID', 'ESCSTATUSSEQ', 0), ('ESCREPEATTRACK', 'ESCREPEATTRACKID', 'ESCREPEATTRACKSEQ', 0);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) values
 ('ESCALATION', 'ESCALATIONID', 1, 'INTEGER', 12, 'ESCALATION', 'ESCALATIONID'), ('ESCALATION', 'ESCALATION', 2, 'UPPER', 20, 'ESCALATION', 'ESCALATION'),
 ('ESCALATION', 'OBJECTNAME', 3, 'UPPER', 30, 'ESCALATION', 'OBJECTNAME'), ('ESCALATION', 'CONDITION', 4, 'ALN', 4000, 'ESCALATION', 'CONDITION'),
 ('ESCALATION', 'ACTIVE', 5, 'YORN', 1, 'ESCALATION', 'ACTIVE'), ('ESCALATION', 'ORGID', 6, 'UPPER', 8, 'ESCALATION', 'ORGID'),
 ('ESCALATION', 'SITEID', 7, 'UPPER', 8, 'ESCALATION', 'SITEID'), ('ESCALATION', 'ESCSTATUSFLAG', 8, 'YORN', 1, 'ESCALATION', 'ESCSTATUSFLAG'),
 ('ESCALATION', 'CRONTASKNAME', 9, 'UPPER', 18, 'ESCALATION', 'CRONTASKNAME'), ('ESCALATION', 'INSTANCENAME', 10, 'ALN', 50, 'ESCALATION', 'INSTANCENAME'),
 ('ESCREFPOINT', 'ESCREFPOINTID', 1, 'INTEGER', 12, 'ESCREFPOINT', 'ESCREFPOINTID'), ('ESCREFPOINT', 'ESCALATION', 2, 'UPPER', 20, 'ESCREFPOINT', 'ESCALATION'),
 ('ESCREFPOINT', 'REFPOINTID', 3, 'UPPER', 20, 'ESCREFPOINT', 'REFPOINTID'), ('ESCREFPOINT', 'EVENTATTRIBUTE', 4, 'UPPER', 50, 'ESCREFPOINT', 'EVENTATTRIBUTE'),
 ('ESCREFPOINT', 'EVENTCONDITION', 5, 'ALN', 4000, 'ESCREFPOINT', 'EVENTCONDITION'), ('ESCREFPOINT', 'ELAPSEDINTERVAL', 6, 'FLOAT', 12, 'ESCREFPOINT', 'ELAPSEDINTERVAL'),
 ('ESCREFPOINT', 'INTERVALUOM', 7, 'ALN', 20, 'ESCREFPOINT', 'INTERVALUOM'), ('ESCREFPOINT', 'REPEAT', 8, 'YORN', 1, 'ESCREFPOINT', 'REPEAT'),
 ('ESCNOTIFICATION', 'ESCNOTIFICATIONID', 1, 'INTEGER', 12, 'ESCNOTIFICATION', 'ESCNOTIFICATIONID'), ('ESCNOTIFICATION', 'TEMPLATEID', 2, 'UPPER', 20, 'ESCNOTIFICATION', 'TEMPLATEID'),
 ('ACTION', 'ACTIONID', 1, 'INTEGER', 12, 'ACTION', 'ACTIONID'), ('ACTION', 'ACTION', 2, 'UPPER', 30, 'ACTION', 'ACTION'),
 ('ACTION', 'OBJECTNAME', 3, 'UPPER', 30, 'ACTION', 'OBJECTNAME'), ('ACTION', 'TYPE', 4, 'UPPER', 20, 'ACTION', 'TYPE'),
 ('ACTION', 'PARAMETER', 5, 'ALN', 50, 'ACTION', 'PARAMETER'), ('ACTION', 'VALUE', 6, 'ALN', 256, 'ACTION', 'VALUE'),
 ('ESCSTATUS', 'ESCSTATUSID', 1, 'INTEGER', 12, 'ESCSTATUS', 'ESCSTATUSID'), ('ESCSTATUS', 'ESCALATION', 2, 'UPPER', 20, 'ESCSTATUS', 'ESCALATION'),
 ('ESCSTATUS', 'REFPOINTID', 3, 'UPPER', 20, 'ESCSTATUS', 'REFPOINTID'), ('ESCSTATUS', 'ORGID', 4, 'UPPER', 8, 'ESCSTATUS', 'ORGID'),
 ('ESCSTATUS', 'SITEID', 5, 'UPPER', 8, 'ESCSTATUS', 'SITEID'), ('ESCSTATUS', 'OBJECTNAME', 6, 'UPPER', 30, 'ESCSTATUS', 'OBJECTNAME'),
 ('ESCSTATUS', 'STATUSDATE', 7, 'DATETIME', 10, 'ESCSTATUS', 'STATUSDATE'), ('ESCSTATUS', 'RECORDSPROCESSED', 8, 'INTEGER', 12, 'ESCSTATUS', 'RECORDSPROCESSED'),
 ('ESCSTATUS', 'STATUS', 9, 'UPPER', 20, 'ESCSTATUS', 'STATUS'), ('ESCSTATUS', 'STATUSMEMO', 10, 'ALN', 255, 'ESCSTATUS', 'STATUSMEMO'),
 ('ESCREPEATTRACK', 'ESCREPEATTRACKID', 1, 'INTEGER', 12, 'ESCREPEATTRACK', 'ESCREPEATTRACKID'), ('ESCREPEATTRACK', 'ESCALATION', 2, 'UPPER', 20, 'ESCREPEATTRACK', 'ESCALATION'),
 ('ESCREPEATTRACK', 'REFPOINTID', 3, 'UPPER', 20, 'ESCREPEATTRACK', 'REFPOINTID'), ('ESCREPEATTRACK', 'OWNERID', 4, 'INTEGER', 19, 'ESCREPEATTRACK', 'OWNERID'),
 ('ESCREPEATTRACK', 'OBJECTNAME', 5, 'UPPER', 30, 'ESCREPEATTRACK', 'OBJECTNAME');
insert into maxmessages values ('action', 'wrongobject', 'BMXAA8158E', 'Action {0} is not for {1} records.'),
 ('action', 'unknowntype', 'BMXAA8159E', '{0} is not a kind of action.'),
 ('escalation', 'templateinuse', 'BMXAA8160E', 'An escalation notification uses template {0}, so it cannot be deleted or made inactive.');
-- the PERSON attributes that the jobs read, where no other script gave them
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname)
 select 'PERSON', v.c1, v.c2, v.c3, v.c4, 'PERSON', v.c1 from (values ('PERSONUID', 1, 'INTEGER', 12), ('PERSONID', 2, 'UPPER', 30),
 ('FIRSTNAME', 3, 'ALN', 30), ('LASTNAME', 4, 'ALN', 30), ('DISPLAYNAME', 5, 'ALN', 62), ('STATUS', 6, 'UPPER', 20), ('STATUSDATE', 7, 'DATETIME', 10)) v
 where not exists (select 1 from maxattribute a where a.objectname = 'PERSON' and a.attributename = v.c1);
insert into maxrelationship values ('ESCREFPOINT', 'ESCALATION', 'ESCREFPOINT', 'escalation = :escalation', 'MULTIPLE'),
 ('ESCACTION', 'ESCREFPOINT', 'ACTION', 'action in (select action from escrefpointaction where escalation = :escalation and refpointid = :refpointid)', 'MULTIPLE'),
 ('ESCNOTIFICATION', 'ESCREFPOINT', 'ESCNOTIFICATION', 'escalation = :escalation and refpointid = :refpointid', 'MULTIPLE'),
 ('ESCCOMM', 'ESCNOTIFICATION', 'COMMTEMPLATE', 'templateid = :templateid', 'SINGLE');
insert into synonymdomain (domainid, maxvalue, value, defaults) values ('ESCSTATUS', 'SUCCESS', 'SUCCESS', 1), ('ESCSTATUS', 'ERROR', 'ERROR', 1),
 ('ESCTIMEINTERVAL', 'SECONDS', 'SECONDS', 1), ('ESCTIMEINTERVAL', 'MINUTES', 'MINUTES', 1), ('ESCTIMEINTERVAL', 'HOURS', 'HOURS', 1),
 ('ESCTIMEINTERVAL', 'DAYS', 'DAYS', 1), ('ESCTIMEINTERVAL', 'WEEKS', 'WEEKS', 1), ('ESCTIMEINTERVAL', 'MONTHS', 'MONTHS', 1);

-- the escalation PERSONACT: persons still PENDING a day after their status date become ACTIVE
insert into crontaskdef values ('ESCALATION', 'psdi.app.escalation.engine.EscalationCronTask', 'Escalations');
insert into crontaskinstance (crontaskinstanceid, crontaskname, instancename, schedule, active, runasuserid) values (1, 'ESCALATION', 'PERSONACT', '5m', 1, 'MAXADMIN');
insert into escalation values (1, 'PERSONACT', 'Activate pending persons', 'PERSON', 'status = ''PENDING''', 1, null, null, 1, 'ESCALATION', 'PERSONACT');
insert into escrefpoint values (1, 'PERSONACT', 'AFTERADAY', 'STATUSDATE', null, 1, 'DAYS', 0);
insert into action values (1, 'PERSONACTIVATE', 'PERSON', 'SETVALUE', 'STATUS', 'ACTIVE');
insert into escrefpointaction values ('PERSONACT', 'AFTERADAY', 'PERSONACTIVATE');
insert into escnotification values (1, 'PERSONACT', 'AFTERADAY', 'PERSONACT');
insert into commtemplate (commtemplateid, templateid, objectname, description, sendfrom, subject, message, logflag, status) values
 (11, 'PERSONACT', 'PERSON', 'Person activated', 'escalation@mydomain.com', 'Person :personid is active', 'Person :personid (:displayname) is now :status', 1, 'ACTIVE');
insert into commtmpltsendto (commtmpltsendtoid, templateid, type, sendtovalue, sendto) values (11, 'PERSONACT', 'EMAIL', 'hr@mydomain.com', 1);

-- LDAPSYNC: users and groups of the directory (the in-memory one of mxe.outside.ldap.port) land in
-- MAXUSER, PERSON, EMAIL, MAXGROUP and GROUPUSER through the mappings of the instance's parameters
alter table maxgroup add column if not exists description varchar(100);
alter table maxgroup add column if not exists maxgroupid integer;
create table if not exists email (emailid integer, personid varchar(30), emailaddress varchar(100), type varchar(20), isprimary integer default 0);
create sequence if not exists maxuserseq start with 200;
create sequence if not exists maxgroupseq start with 100;
create sequence if not exists groupuserseq start with 100;
create sequence if not exists emailseq start with 100;
merge into maxsequence (tbname, name, sequencename, maxreserved) key (tbname, name) values ('MAXUSER', 'MAXUSERID', 'MAXUSERSEQ', 0),
 ('MAXGROUP', 'MAXGROUPID', 'MAXGROUPSEQ', 0), ('GROUPUSER', 'GROUPUSERID', 'GROUPUSERSEQ', 0), ('EMAIL', 'EMAILID', 'EMAILSEQ', 0);
insert into crontaskdef values ('LDAPSYNC', 'psdi.security.ldap.LdapSyncCronTask', 'Directory synchronization');
insert into crontaskinstance (crontaskinstanceid, crontaskname, instancename, schedule, active, runasuserid) values (2, 'LDAPSYNC', 'ADSYNC', '1h', 1, 'MAXADMIN');
insert into crontaskparam values (1, 'LDAPSYNC', 'ADSYNC', 'HOST', '127.0.0.1'), (2, 'LDAPSYNC', 'ADSYNC', 'PORT', '10389'),
 (3, 'LDAPSYNC', 'ADSYNC', 'SSLENABLED', '0'), (4, 'LDAPSYNC', 'ADSYNC', 'PRINCIPAL', 'cn=principaluser,dc=mydomain,dc=com'),
 (5, 'LDAPSYNC', 'ADSYNC', 'CREDENTIAL', 'syncpass'), (6, 'LDAPSYNC', 'ADSYNC', 'SYNCHCLASS', 'psdi.security.ldap.ads.ActiveDirectorySynchronizer'),
 (7, 'LDAPSYNC', 'ADSYNC', 'SYNCHADAPTER', 'psdi.security.ldap.DefaultLdapSyncAdapter'),
 (8, 'LDAPSYNC', 'ADSYNC', 'USERMAPPING', '<?xml version="1.0" encoding="UTF-8"?><ldapsync><user><basedn>ou=allusers,dc=mydomain,dc=com</basedn>'
 || '<filter>(&amp;(objectCategory=person)(objectClass=user))</filter><scope>subtree</scope><attributes><attribute>sAMAccountName</attribute>'
 || '<attribute>givenName</attribute><attribute>sn</attribute><attribute>displayName</attribute><attribute>mail</attribute></attributes><datamap>'
 || '<table name="MAXUSER"><keycolumn name="USERID" type="UPPER">sAMAccountName</keycolumn><column name="LOGINID" type="ALN">sAMAccountName</column>'
 || '<column name="PERSONID" type="UPPER">sAMAccountName</column><column name="STATUS" type="UPPER">{ACTIVE}</column>'
 || '<column name="MAXUSERID" type="INTEGER">{:uniqueid}</column></table>'
 || '<table name="PERSON"><keycolumn name="PERSONID" type="UPPER">sAMAccountName</keycolumn><column name="FIRSTNAME" type="ALN">givenName</column>'
 || '<column name="LASTNAME" type="ALN">sn</column><column name="DISPLAYNAME" type="ALN">displayName</column><column name="STATUS" type="UPPER">{ACTIVE}</column>'
 || '<column name="STATUSDATE" type="ALN">{:sysdate}</column><column name="PERSONUID" type="INTEGER">{:uniqueid}</column></table>'
 || '<table allowdelete="true" name="EMAIL"><keycolumn name="PERSONID" type="UPPER">sAMAccountName</keycolumn><keycolumn name="TYPE" type="ALN">{Work}</keycolumn>'
 || '<keycolumn name="ISPRIMARY" type="YORN">{1}</keycolumn><column name="EMAILID" type="INTEGER">{:uniqueid}</column>'
 || '<column name="EMAILADDRESS" required="true" type="ALN">mail</column></table></datamap></user></ldapsync>'),
 (9, 'LDAPSYNC', 'ADSYNC', 'GROUPMAPPING', '<?xml version="1.0" encoding="UTF-8"?><ldapsync><group><basedn>ou=allgroups,dc=mydomain,dc=com</basedn>'
 || '<filter>(&amp;(objectCategory=Group)(objectClass=group))</filter><scope>subtree</scope><attributes><attribute>sAMAccountName</attribute>'
 || '<attribute>description</attribute><attribute>distinguishedName</attribute></attributes><datamap><table name="MAXGROUP">'
 || '<keycolumn name="GROUPNAME" type="UPPER">sAMAccountName</keycolumn><column name="DESCRIPTION" type="ALN">description</column>'
 || '<column name="INDEPENDENT" type="YORN">{0}</column><column name="AUTHALLSITES" type="YORN">{0}</column>'
 || '<column name="MAXGROUPID" type="INTEGER">{:uniqueid}</column></table></datamap><memberdatamap><membertable name="GROUPUSER">'
 || '<keycolumn name="GROUPNAME" type="UPPER">sAMAccountName</keycolumn><membercolumn name="USERID" type="UPPER"><member>member</member>'
 || '<memberuser>sAMAccountName</memberuser><membergroup>sAMAccountName</membergroup></membercolumn>'
 || '<column name="GROUPUSERID" type="INTEGER">{:uniqueid}</column></membertable></memberdatamap></group></ldapsync>');

-- VMMSYNC: person accounts and groups of the member repository (stand-in vmm.MemberRepository with
-- its own data) land in the same tables
insert into maxmessages values ('system', 'VMMCronFailedToInit', 'BMXAA6766E', 'The member repository synchronization failed.');
insert into crontaskdef values ('VMMSYNC', 'psdi.security.vmm.VMMSyncCronTask', 'Member repository synchronization');
insert into crontaskinstance (crontaskinstanceid, crontaskname, instancename, schedule, active, runasuserid) values (3, 'VMMSYNC', 'MEMBERS', '1h', 1, 'MAXADMIN');
insert into crontaskparam values (11, 'VMMSYNC', 'MEMBERS', 'SYNCHCLASS', 'psdi.security.vmm.VMMSynchronizer'),
 (12, 'VMMSYNC', 'MEMBERS', 'SYNCHADAPTER', 'psdi.security.vmm.DefaultVMMSyncAdapter'),
 (13, 'VMMSYNC', 'MEMBERS', 'PRINCIPAL', 'cn=principaluser,dc=mydomain,dc=com'), (14, 'VMMSYNC', 'MEMBERS', 'CREDENTIAL', 'vmmpass'),
 (15, 'VMMSYNC', 'MEMBERS', 'USERSEARCHATTRIBUTE', 'uid'), (16, 'VMMSYNC', 'MEMBERS', 'GROUPSEARCHATTRIBUTE', 'cn'),
 (17, 'VMMSYNC', 'MEMBERS', 'USERMAPPING', '<?xml version="1.0" encoding="UTF-8"?><ldapsync><user><basedn>ou=allusers,dc=mydomain,dc=com</basedn>'
 || '<filter>PersonAccount</filter><scope>subtree</scope><attributes><attribute>uid</attribute><attribute>givenName</attribute>'
 || '<attribute>sn</attribute><attribute>displayName</attribute><attribute>mail</attribute></attributes><datamap>'
 || '<table name="MAXUSER"><keycolumn name="USERID" type="UPPER">uid</keycolumn><column name="LOGINID" type="ALN">uid</column>'
 || '<column name="PERSONID" type="UPPER">uid</column><column name="STATUS" type="UPPER">{ACTIVE}</column>'
 || '<column name="MAXUSERID" type="INTEGER">{:uniqueid}</column></table>'
 || '<table name="PERSON"><keycolumn name="PERSONID" type="UPPER">uid</keycolumn><column name="FIRSTNAME" type="ALN">givenName</column>'
 || '<column name="LASTNAME" type="ALN">sn</column><column name="DISPLAYNAME" type="ALN">displayName</column><column name="STATUS" type="UPPER">{ACTIVE}</column>'
 || '<column name="STATUSDATE" type="ALN">{:sysdate}</column><column name="PERSONUID" type="INTEGER">{:uniqueid}</column></table>'
 || '<table allowdelete="true" name="EMAIL"><keycolumn name="PERSONID" type="UPPER">uid</keycolumn><keycolumn name="TYPE" type="ALN">{Work}</keycolumn>'
 || '<keycolumn name="ISPRIMARY" type="YORN">{1}</keycolumn><column name="EMAILID" type="INTEGER">{:uniqueid}</column>'
 || '<column name="EMAILADDRESS" required="true" type="ALN">mail</column></table></datamap></user></ldapsync>'),
 (18, 'VMMSYNC', 'MEMBERS', 'GROUPMAPPING', '<?xml version="1.0" encoding="UTF-8"?><ldapsync><group><basedn>ou=allgroups,dc=mydomain,dc=com</basedn>'
 || '<filter>Group</filter><scope>subtree</scope><attributes><attribute>cn</attribute><attribute>description</attribute></attributes>'
 || '<datamap><table name="MAXGROUP"><keycolumn name="GROUPNAME" type="UPPER">cn</keycolumn><column name="DESCRIPTION" type="ALN">description</column>'
 || '<column name="INDEPENDENT" type="YORN">{0}</column><column name="AUTHALLSITES" type="YORN">{0}</column>'
 || '<column name="MAXGROUPID" type="INTEGER">{:uniqueid}</column></table></datamap><memberdatamap><membertable name="GROUPUSER">'
 || '<keycolumn name="GROUPNAME" type="UPPER">cn</keycolumn><membercolumn name="USERID" type="UPPER"><member>member</member>'
 || '<memberuser>uid</memberuser><membergroup>cn</membergroup></membercolumn>'
 || '<column name="GROUPUSERID" type="INTEGER">{:uniqueid}</column></membertable></memberdatamap></group></ldapsync>');

-- LSNRCRON: the e-mail listener reads the mailbox of its INBOUNDCOMMCFG row (the in-process mail
-- server of mxe.outside.mail.port) into INBOUNDCOMM; a free-form mail from a known person opens a
-- ticket (SR), one whose subject holds ##ticket## is recorded against it
create table inboundcommcfg (inboundcommcfgid integer primary key, crontaskname varchar(18), crontaskinstance varchar(50), emailaddress varchar(100),
 mailserver varchar(100), port integer, emailpassword varchar(100), protocol varchar(8), emailfolder varchar(50), active integer default 1,
 emaildeletion integer default 0, objkeydelimiter varchar(10), connfactory varchar(100), queue varchar(100), adminemail varchar(100),
 agethreshold integer default 0, ageuom varchar(10), wfprocess varchar(20), async integer default 0, preprocessor varchar(256));
create table inboundcomm (inboundcommid integer primary key, sendfrom varchar(256), sendto varchar(256), cc varchar(1000), bcc varchar(1000),
 priority varchar(10), receivedate timestamp, senddate timestamp, replyto varchar(256), mailid varchar(100), personid varchar(30), action varchar(20),
 objectname varchar(30), objectkey varchar(30), createdate timestamp, changedate timestamp, statusdate timestamp, changeby varchar(30),
 subject varchar(100), error varchar(1000), status varchar(20), emailaddress varchar(100), mailserver varchar(100), msgbody varchar(32000));
create table sr (ticketuid integer primary key, ticketid varchar(10), description varchar(100), description_longdescription varchar(32000), status varchar(20),
 reportedby varchar(30), affectedemail varchar(100), reportdate timestamp);
create table inbcommsecurity (emailaddress varchar(100), mailserver varchar(100), objectname varchar(30), app varchar(10));
alter table maxapps add column if not exists maintbname varchar(30);
create sequence inboundcommseq;
create sequence srseq start with 1001;
merge into maxapps (app, description, restrictions, maintbname) key (app) values ('SR', 'Service Requests', 'SITE', 'SR');
insert into maxobject (objectname, classname, entityname) values ('INBOUNDCOMMCFG', 'psdi.mbo.GenericMboSet', 'INBOUNDCOMMCFG'),
 ('INBOUNDCOMM', 'psdi.common.emailstner.InboundCommSet', 'INBOUNDCOMM'), ('SR', 'psdi.mbo.GenericMboSet', 'SR'),
 ('INBCOMMSECURITY', 'psdi.mbo.GenericMboSet', 'INBCOMMSECURITY');
merge into maxobject (objectname, classname, entityname) key (objectname) values ('MAXAPPS', 'psdi.mbo.GenericMboSet', 'MAXAPPS'),
 ('EMAIL', 'psdi.mbo.GenericMboSet', 'EMAIL'), ('MAXUSER', 'psdi.mbo.GenericMboSet', 'MAXUSER');
insert into maxtable (tablename, uniquecolumnname) values ('INBOUNDCOMMCFG', 'INBOUNDCOMMCFGID'), ('INBOUNDCOMM', 'INBOUNDCOMMID'),
 ('SR', 'TICKETUID'), ('INBCOMMSECURITY', null);
merge into maxtable (tablename, uniquecolumnname) key (tablename) values ('MAXAPPS', null), ('EMAIL', 'EMAILID'), ('MAXUSER', 'MAXUSERID');
insert into maxsequence values ('INBOUNDCOMM', 'INBOUNDCOMMID', 'INBOUNDCOMMSEQ', 0), ('SR', 'TICKETUID', 'SRSEQ', 0);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname)
 select 'INBOUNDCOMMCFG', v.c1, v.c2, v.c3, v.c4, 'INBOUNDCOMMCFG', v.c1 from (values ('INBOUNDCOMMCFGID', 1, 'INTEGER', 12),
 ('CRONTASKNAME', 2, 'UPPER', 18), ('CRONTASKINSTANCE', 3, 'ALN', 50), ('EMAILADDRESS', 4, 'ALN', 100), ('MAILSERVER', 5, 'ALN', 100),
 ('PORT', 6, 'INTEGER', 12), ('EMAILPASSWORD', 7, 'ALN', 100), ('PROTOCOL', 8, 'UPPER', 8), ('EMAILFOLDER', 9, 'ALN', 50), ('ACTIVE', 10, 'YORN', 1),
 ('EMAILDELETION', 11, 'YORN', 1), ('OBJKEYDELIMITER', 12, 'ALN', 10), ('CONNFACTORY', 13, 'ALN', 100), ('QUEUE', 14, 'ALN', 100),
 ('ADMINEMAIL', 15, 'ALN', 100), ('AGETHRESHOLD', 16, 'INTEGER', 12), ('AGEUOM', 17, 'ALN', 10), ('WFPROCESS', 18, 'UPPER', 20),
 ('ASYNC', 19, 'YORN', 1), ('PREPROCESSOR', 20, 'ALN', 256)) v
 union all select 'INBOUNDCOMM', v.c1, v.c2, v.c3, v.c4, 'INBOUNDCOMM', v.c1 from (values ('INBOUNDCOMMID', 1, 'INTEGER', 12),
 ('SENDFROM', 2, 'ALN', 256), ('SENDTO', 3, 'ALN', 256), ('CC', 4, 'ALN', 1000), ('BCC', 5, 'ALN', 1000), ('PRIORITY', 6, 'ALN', 10),
 ('RECEIVEDATE', 7, 'DATETIME', 10), ('SENDDATE', 8, 'DATETIME', 10), ('REPLYTO', 9, 'ALN', 256), ('MAILID', 10, 'ALN', 100),
 ('PERSONID', 11, 'UPPER', 30), ('ACTION', 12, 'ALN', 20), ('OBJECTNAME', 13, 'UPPER', 30), ('OBJECTKEY', 14, 'ALN', 30),
 ('CREATEDATE', 15, 'DATETIME', 10), ('CHANGEDATE', 16, 'DATETIME', 10), ('STATUSDATE', 17, 'DATETIME', 10), ('CHANGEBY', 18, 'UPPER', 30),
 ('SUBJECT', 19, 'ALN', 100), ('ERROR', 20, 'ALN', 1000), ('STATUS', 21, 'UPPER', 20), ('EMAILADDRESS', 22, 'ALN', 100),
 ('MAILSERVER', 23, 'ALN', 100), ('MSGBODY', 24, 'ALN', 32000)) v
 union all select 'SR', v.c1, v.c2, v.c3, v.c4, 'SR', v.c1 from (values ('TICKETUID', 1, 'INTEGER', 12), ('TICKETID', 2, 'UPPER', 10),
 ('DESCRIPTION', 3, 'ALN', 100), ('DESCRIPTION_LONGDESCRIPTION', 4, 'ALN', 32000), ('STATUS', 5, 'UPPER', 20), ('REPORTEDBY', 6, 'UPPER', 30),
 ('AFFECTEDEMAIL', 7, 'ALN', 100), ('REPORTDATE', 8, 'DATETIME', 10)) v
 union all select 'INBCOMMSECURITY', v.c1, v.c2, v.c3, v.c4, 'INBCOMMSECURITY', v.c1 from (values ('EMAILADDRESS', 1, 'ALN', 100),
 ('MAILSERVER', 2, 'ALN', 100), ('OBJECTNAME', 3, 'UPPER', 30), ('APP', 4, 'UPPER', 10)) v;
-- attributes of MAXAPPS, EMAIL and MAXUSER that the listener reads, where no other script gave them
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname)
 select v.c1, v.c2, v.c3, v.c4, v.c5, v.c1, v.c2 from (values ('MAXAPPS', 'APP', 1, 'UPPER', 10), ('MAXAPPS', 'MAINTBNAME', 2, 'UPPER', 30),
 ('EMAIL', 'EMAILID', 1, 'INTEGER', 12), ('EMAIL', 'PERSONID', 2, 'UPPER', 30), ('EMAIL', 'EMAILADDRESS', 3, 'ALN', 100),
 ('MAXUSER', 'MAXUSERID', 1, 'INTEGER', 12), ('MAXUSER', 'USERID', 2, 'UPPER', 30), ('MAXUSER', 'PERSONID', 3, 'UPPER', 30),
 ('MAXUSER', 'STATUS', 4, 'UPPER', 20)) v where not exists (select 1 from maxattribute a where a.objectname = v.c1 and a.attributename = v.c2);
insert into maxrelationship values ('LSNRCFG', 'INBOUNDCOMM', 'INBOUNDCOMMCFG', 'emailaddress = :emailaddress and mailserver = :mailserver', 'SINGLE'),
 ('LSNRSR', 'INBOUNDCOMM', 'SR', 'ticketid = :objectkey', 'SINGLE'),
 ('INBCOMMSEC', 'INBOUNDCOMM', 'INBCOMMSECURITY', 'emailaddress = :emailaddress and mailserver = :mailserver', 'MULTIPLE');
-- the person group that owns a ticket (a group of a ticket is not deleted: PERSONGROUPUSEDBYTICKET of db/workorder.sql)
alter table sr add column ownergroup varchar(8);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) values ('SR', 'OWNERGROUP', 30, 'UPPER', 8, 'SR', 'OWNERGROUP');
merge into synonymdomain (domainid, maxvalue, value, defaults) key (domainid, value) values ('EMAILSTATUS', 'NEW', 'NEW', 1),
 ('EMAILSTATUS', 'INPROCESS', 'INPROCESS', 1), ('EMAILSTATUS', 'PROCESSED', 'PROCESSED', 1), ('EMAILSTATUS', 'ERROR', 'ERROR', 1),
 ('EMAILSTATUS', 'INVALID', 'INVALID', 1), ('PERSONSTATUS', 'ACTIVE', 'ACTIVE', 1), ('PERSONSTATUS', 'INACTIVE', 'INACTIVE', 1),
 ('MAXUSERSTATUS', 'ACTIVE', 'ACTIVE', 1), ('SRSTATUS', 'NEW', 'NEW', 1), ('SRSTATUS', 'CLOSED', 'CLOSED', 1),
 ('EMAILAGETYPE', 'MINUTES', 'MINUTES', 1), ('EMAILAGETYPE', 'HOURS', 'HOURS', 1), ('EMAILAGETYPE', 'DAYS', 'DAYS', 1), ('EMAILAGETYPE', 'MONTHS', 'MONTHS', 1);
insert into maxmessages (msggroup, msgkey, value) values ('emaillstner', 'cfgnotfound', 'No mailbox is set up for {0}.{1}.'),
 ('emaillstner', 'cfgnotactive', 'The mailbox of {0}.{1} is not active.'), ('emaillstner', 'jmsfactory', 'No queue connection factory for {0}.{1}.'),
 ('emaillstner', 'jmsqueue', 'No queue for {0}.{1}.'), ('emaillstner', 'lsnrcronfail', 'The e-mail listener {0}.{1} failed.'),
 ('emaillstner', 'personerror', 'No active person has the address {0} (mailbox {1} on {2}).'), ('emaillstner', 'usererror', 'The user of person {0} cannot be read.'),
 ('emaillstner', 'getcfgfail', 'The mailbox settings cannot be read.'), ('emaillstner', 'connectionok', 'Connected to {0} as {1}.'),
 ('emaillstner', 'processfail', 'The mails cannot be read.'), ('emaillstner', 'closemailserver', 'The mail server connection cannot be closed.'),
 ('emaillstner', 'newprocessfail', 'The new communications cannot be processed.'), ('emaillstner', 'invalidfmt', 'The mail format is not valid.'),
 ('emaillstner', 'invsubject', 'The subject is missing or too long.'), ('emaillstner', 'newstatusmailfail', 'The communication cannot be processed.'),
 ('emaillstner', 'nosecapp', 'No application handles the object.'), ('emaillstner', 'invalidticket', 'No {0} for communication {1}.'),
 ('emaillstner', 'closedticket', 'The {0} is closed.'), ('emaillstner', 'maildatafail', 'The mail cannot be read.'),
 ('emaillstner', 'multipartfail', 'The mail parts cannot be read.'), ('emaillstner', 'inboundcommfail', 'The communication cannot be written.'),
 ('emaillstner', 'newmailcheckfail', 'The mailbox cannot be checked for new mails.'), ('emaillstner', 'getfromnull', 'A mail without sender in {0} on {1}.'),
 ('emaillstner', 'LSNRNOPER', 'Your mail was not processed: your address belongs to no active person.'),
 ('emaillstner', 'LSNRCONNF', 'The mail server cannot be reached.');
insert into maxmessages (msggroup, msgkey, value) values ('emaillstner', 'LSNRBPINV', 'A mail names a ticket that does not exist.');
insert into crontaskdef values ('LSNRCRON', 'psdi.common.emailstner.LSNRCronTask', 'E-mail listener');
insert into crontaskinstance (crontaskinstanceid, crontaskname, instancename, schedule, active, runasuserid) values (4, 'LSNRCRON', 'SUPPORT', '5m', 1, 'MAXADMIN');
insert into inboundcommcfg (inboundcommcfgid, crontaskname, crontaskinstance, emailaddress, mailserver, port, emailpassword, protocol, emailfolder,
 objkeydelimiter, adminemail, preprocessor) values (1, 'LSNRCRON', 'SUPPORT', 'support@mydomain.com', '127.0.0.1', 10026, 'support', 'POP3', 'INBOX',
 '##', 'admin@mydomain.com', 'psdi.common.emailstner.DefaultPreprocessor');
insert into person (personuid, personid, firstname, lastname, displayname, status) values (90, 'PSMITH', 'Pat', 'Smith', 'Pat Smith', 'ACTIVE');
insert into email (emailid, personid, emailaddress, type, isprimary) values (90, 'PSMITH', 'pat.smith@mydomain.com', 'Work', 1);

-- JMSQSEQCONSUMER: takes the messages of a queue of MAXQUEUE (the in-process broker of
-- mxe.outside.jms.port) and hands each to the integration processor; MAXINTMSGTRK tracks them
create table maxqueue (queuename varchar(100) primary key, confactname varchar(100), initialcontextfactory varchar(256), providerurl varchar(256),
 compress integer default 0);
create table maxintmsgtrk (meamsgid varchar(100), ifacename varchar(50), extsysname varchar(50), msgstatus varchar(20), msgerrmsg varchar(4000), statusdate timestamp);
insert into maxqueue values ('dynamicQueues/cqin', 'ConnectionFactory', 'org.apache.activemq.jndi.ActiveMQInitialContextFactory', 'tcp://127.0.0.1:10616', 0);
insert into crontaskdef values ('JMSQSEQCONSUMER', 'psdi.iface.jms.JMSQueueCronTask', 'Queue consumer');
insert into crontaskinstance (crontaskinstanceid, crontaskname, instancename, schedule, active, runasuserid) values (5, 'JMSQSEQCONSUMER', 'SEQQIN', '1m', 1, 'MAXADMIN');
insert into crontaskparam values (21, 'JMSQSEQCONSUMER', 'SEQQIN', 'QUEUENAME', 'dynamicQueues/cqin'),
 (22, 'JMSQSEQCONSUMER', 'SEQQIN', 'MESSAGEPROCESSOR', 'psdi.iface.jms.MicQueueProcessor'), (23, 'JMSQSEQCONSUMER', 'SEQQIN', 'TARGETENABLED', '0'),
 (24, 'JMSQSEQCONSUMER', 'SEQQIN', 'ERRORQUEUE', '0');
insert into maxmessages values ('iface', 'InvalidQueueName', 'BMXAA8161E', 'There is no queue {0} in MAXQUEUE.'),
 ('iface', 'queueconfig', 'BMXAA8162E', 'The queues could not be read: {0}'),
 ('iface', 'noqueue', 'BMXAA8163E', 'External system {0} has no inbound queue for this service.'),
 ('iface', 'queueprocesserror', 'BMXAA8164E', 'The message could not be put on the queues; the log shows why.'),
 ('iface', 'unablewritetoqueue', 'BMXAA8165E', 'The message could not be written to the queue.');

-- MEAQueueProcessor: the external system EXTSYS1 sends to the person service through its
-- sequential inbound queue (the one the consumer above reads) and receives on cqout
create table if not exists maxextsystem (extsysname varchar(20) primary key, enabled integer default 1, inbseqqueue varchar(100),
 inbcontqueue varchar(100), outseqqueue varchar(100), endpointname varchar(20));
create table if not exists maxextifacein (extsysname varchar(20), ifacename varchar(20), enabled integer default 1, continuous integer default 0);
insert into maxqueue values ('dynamicQueues/cqout', 'ConnectionFactory', 'org.apache.activemq.jndi.ActiveMQInitialContextFactory', 'tcp://127.0.0.1:10616', 0);
insert into maxextsystem values ('EXTSYS1', 1, 'dynamicQueues/cqin', null, 'dynamicQueues/cqout', null);
insert into maxextifacein values ('EXTSYS1', 'MXPERSONInterface', 1, 0);
