-- Purchasing: the currency service and its exchange rates, the reorder tables and their dictionary rows.
insert into maxservice values ('CURRENCY', 'psdi.app.currency.CurrencyService', 1, 17);
create table exchange (currencycode varchar(8), currencycodeto varchar(8), conversion decimal(15,7), enterdate timestamp, expiredate timestamp, orgid varchar(8));
