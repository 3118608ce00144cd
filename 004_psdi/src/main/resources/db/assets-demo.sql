-- Items and inventory to try the storeroom, reorder and purchasing jobs on; kept out of schema.sql, whose item tables
-- the database jobs expect empty. Load once: runscript from 'classpath:/db/assets-demo.sql'
insert into item (itemid, itemnum, itemsetid, description, orderunit, issueunit, iskit, conditionenabled) values
 (1, 'PUMP-10', 'SET1', 'Pump', 'EACH', 'EACH', 0, 0), (2, 'SEAL-20', 'SET1', 'Seal', 'BOX', 'EACH', 0, 0), (3, 'VALVE-30', 'SET1', 'Valve', 'EACH', 'EACH', 0, 1),
 (4, 'PUMPKIT', 'SET1', 'Pump repair kit', 'EACH', null, 1, 0);
insert into itemorginfo (itemorginfoid, itemnum, itemsetid, orgid, status) values (901, 'PUMP-10', 'SET1', 'EAGLENA', 'ACTIVE'),
 (902, 'SEAL-20', 'SET1', 'EAGLENA', 'ACTIVE'), (903, 'VALVE-30', 'SET1', 'EAGLENA', 'PLANNING'), (904, 'PUMPKIT', 'SET1', 'EAGLENA', 'ACTIVE');
insert into itemstruct values (1, 'PUMPKIT', 'SEAL-20', 'SET1', 2), (2, 'PUMPKIT', 'VALVE-30', 'SET1', 1);
insert into itemcondition values (1, 'VALVE-30', 'SET1', 'NEW', 100), (2, 'VALVE-30', 'SET1', 'USED', 60);
insert into inventory (inventoryid, itemnum, itemsetid, location, siteid, orgid, status, orderunit, issueunit, minlevel, orderqty) values
 (1, 'PUMP-10', 'SET1', 'CENTRAL', 'BEDFORD', 'EAGLENA', 'ACTIVE', 'EACH', 'EACH', 2, 5);
insert into item (itemid, itemnum, itemsetid, description, orderunit, issueunit, rotating) values (5, 'RPUMP', 'SET1', 'Rotating pump', 'EACH', 'EACH', 1);
insert into item (itemid, itemnum, itemsetid, description, status) values (6, 'OLDSEAL', 'SET1', 'Old seal', 'OBSOLETE');
insert into item (itemid, itemnum, itemsetid, description, rotating) values (20, 'RCOMP', 'SET1', 'Rotating compressor', 1),
 (21, 'CMOTOR', 'SET1', 'Compressor motor', 1), (22, 'CFILTER', 'SET1', 'Compressor filter', 0);
insert into itemspec (itemspecid, itemnum, itemsetid, assetattrid, classstructureid, numvalue, rotating, displaysequence) values (1, 'RPUMP', 'SET1', 'FLOW', '1001', 100, 1, 1);
update inventory set controlacc = '6000-100', shrinkageacc = '6000-900' where inventoryid = 1;
insert into invbalances (invbalancesid, itemnum, itemsetid, location, binnum, curbal, physcnt, physcntdate, reconciled, siteid, orgid) values
 (1, 'PUMP-10', 'SET1', 'CENTRAL', 'A1', 10, 10, timestamp '2026-01-01 00:00:00', 1, 'BEDFORD', 'EAGLENA');
insert into invcost (invcostid, itemnum, itemsetid, location, siteid, orgid, avgcost) values (1, 'PUMP-10', 'SET1', 'CENTRAL', 'BEDFORD', 'EAGLENA', 25);
insert into matusetrans (matusetransid, itemnum, itemsetid, storeloc, binnum, issuetype, actualdate, quantity, siteid, orgid) values
 (1, 'PUMP-10', 'SET1', 'CENTRAL', 'A1', 'ISSUE', timestamp '2026-03-01 00:00:00', -3, 'BEDFORD', 'EAGLENA');
insert into item (itemid, itemnum, itemsetid, description, orderunit, issueunit, iskit) values (7, 'FANKIT', 'SET1', 'Fan repair kit, no components yet', 'EACH', 'EACH', 1);
insert into inventory (inventoryid, itemnum, itemsetid, location, siteid, orgid, status, orderunit, issueunit) values (7, 'FANKIT', 'SET1', 'CENTRAL', 'BEDFORD', 'EAGLENA', 'ACTIVE', 'EACH', 'EACH');
