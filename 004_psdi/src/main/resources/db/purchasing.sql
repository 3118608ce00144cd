-- Purchasing: the currency service and its exchange rates, the reorder tables and their dictionary rows.
insert into maxservice values ('CURRENCY', 'psdi.app.currency.CurrencyService', 1, 17);
create table exchange (currencycode varchar(8), currencycodeto varchar(8), conversion decimal(15,7), enterdate timestamp, expiredate timestamp, orgid varchar(8));
create table invvendor (invvendorid integer primary key, itemnum varchar(30), itemsetid varchar(8), vendor varchar(12), orgid varchar(8), siteid varchar(8),
 manufacturer varchar(12), modelnum varchar(8), catalogcode varchar(30), orderunit varchar(16), currencycode varchar(8), lastcost double precision, isdefault smallint default 0);
