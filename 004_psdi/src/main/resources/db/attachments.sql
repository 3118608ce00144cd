-- Attachments: the documents (DOCINFO) and their links to the records they are attached to (DOCLINKS),
-- the Item Master application's link to an item's documents, and the label of the attachments control.
alter table doclinks add column if not exists document varchar(20);
alter table doclinks add column if not exists docinfoid integer;
create table docinfo (docinfoid integer primary key, document varchar(20), description varchar(100), doctype varchar(16));
insert into maxobject (objectname, classname, entityname) values ('DOCINFO', 'psdi.mbo.GenericMboSet', 'DOCINFO');
insert into maxtable (tablename, uniquecolumnname) values ('DOCINFO', 'DOCINFOID');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname) values
 ('DOCLINKS', 'DOCUMENT', 7, 'UPPER', 20, 'DOCLINKS', 'DOCUMENT'), ('DOCLINKS', 'DOCINFOID', 8, 'INTEGER', 12, 'DOCLINKS', 'DOCINFOID'),
 ('DOCINFO', 'DOCINFOID', 1, 'INTEGER', 12, 'DOCINFO', 'DOCINFOID'), ('DOCINFO', 'DOCUMENT', 2, 'UPPER', 20, 'DOCINFO', 'DOCUMENT'),
 ('DOCINFO', 'DESCRIPTION', 3, 'ALN', 100, 'DOCINFO', 'DESCRIPTION'), ('DOCINFO', 'DOCTYPE', 4, 'UPPER', 16, 'DOCINFO', 'DOCTYPE');
insert into maxrelationship values ('DOCLINKS', 'ITEM', 'DOCLINKS', 'ownertable = ''ITEM'' and ownerid = :itemid', 'MULTIPLE'),
 ('DOCINFO', 'DOCLINKS', 'DOCINFO', 'docinfoid = :docinfoid', 'SINGLE');
insert into maxmessages values ('doclink', 'attachmentsLabel', null, 'Attachments');
-- two documents attached to the item PUMP-10 (ITEMID 1 of db/assets-demo.sql)
insert into docinfo values (1, 'PUMP-MANUAL', 'Pump operating manual', 'ATTACHMENTS'), (2, 'PUMP-DRAWING', 'Pump assembly drawing', 'ATTACHMENTS');
insert into doclinks (doclinksid, ownertable, ownerid, doctype, urltype, urlname, document, docinfoid) values
 (1, 'ITEM', 1, 'ATTACHMENTS', 'FILE', 'docs/pump-manual.pdf', 'PUMP-MANUAL', 1),
 (2, 'ITEM', 1, 'ATTACHMENTS', 'FILE', 'docs/pump-drawing.pdf', 'PUMP-DRAWING', 2);
