-- The Assets application's Move/Modify Assets dialog: an asset with a specification to take the dialog's user, custodian and specification defaults
insert into asset (assetuid, assetnum, description, siteid, orgid, location, status) values (20, 'COMP500', 'Air compressor', 'BEDFORD', 'EAGLENA', 'BR100', 'OPERATING');
insert into assetspec (assetspecid, assetnum, siteid, orgid, assetattrid, classstructureid, numvalue) values (20, 'COMP500', 'BEDFORD', 'EAGLENA', 'PRESSURE', '1001', 6);
