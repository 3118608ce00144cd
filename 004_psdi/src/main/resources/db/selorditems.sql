-- receiving: the ordered lines of a PO still to receive (RECEIPTINPUT, no table); a quantity entered on a selected line becomes its receipt
insert into maxobject (objectname, classname, servicename, persistent) values ('RECEIPTINPUT', 'psdi.app.inventory.virtual.ReceiptInputSet', 'PO', 0);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, persistent) values ('RECEIPTINPUT', 'PONUM', 1, 'UPPER', 8, 0, 0),
 ('RECEIPTINPUT', 'POLINENUM', 2, 'INTEGER', 12, 0, 0), ('RECEIPTINPUT', 'SITEID', 3, 'UPPER', 8, 0, 0), ('RECEIPTINPUT', 'ORGID', 4, 'UPPER', 8, 0, 0),
 ('RECEIPTINPUT', 'LINETYPE', 5, 'UPPER', 15, 0, 0), ('RECEIPTINPUT', 'ITEMNUM', 6, 'UPPER', 30, 0, 0),
 ('RECEIPTINPUT', 'STORELOC', 8, 'UPPER', 12, 0, 0), ('RECEIPTINPUT', 'UNITCOST', 9, 'DECIMAL', 10, 2, 0), ('RECEIPTINPUT', 'ORDERQTY', 10, 'DECIMAL', 15, 2, 0),
 ('RECEIPTINPUT', 'RECEIVEDQTY', 11, 'DECIMAL', 15, 2, 0), ('RECEIPTINPUT', 'RECEIPTQUANTITY', 12, 'DECIMAL', 15, 2, 0);
insert into maxrelationship values ('RECEIPTINPUT', 'PO', 'RECEIPTINPUT', 'ponum = :ponum and siteid = :siteid', 'MULTIPLE');
-- a PO of valves and their fitting: a material line to the central storeroom and a service line
insert into po (poid, ponum, siteid, orgid, status, description) values (930, 'P3001', 'BEDFORD', 'EAGLENA', 'APPR', 'Valves and their fitting');
insert into poline (polineid, ponum, polinenum, siteid, orgid, itemnum, linetype, orderqty, receivedqty, unitcost, storeloc) values
 (930, 'P3001', 1, 'BEDFORD', 'EAGLENA', 'VALVE-5', 'ITEM', 6, 0, 40, 'CENTRAL'), (931, 'P3001', 2, 'BEDFORD', 'EAGLENA', null, 'SERVICE', 8, 0, 55, null);
