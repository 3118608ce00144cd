-- The web client's application beans: the messages of the checks their actions make.
insert into maxmessages values ('item', 'kitNoComponents', 'BMXAA3001E', 'Kit {0} has no components and cannot be added to a storeroom.'),
 ('item', 'kitInStore', 'BMXAA3002E', 'Kit {0} is stocked in a storeroom; its structure cannot be changed.');
insert into maxapps (app, description, restrictions) values ('LOCATION', 'Locations', 'SITE');
insert into applicationauth (groupname, app, optionname) values ('EVERYONE', 'LOCATION', 'READ'), ('EVERYONE', 'LOCATION', 'SAVE');
