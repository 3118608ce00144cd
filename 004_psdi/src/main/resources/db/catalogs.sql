-- Stand-in for the Oracle and DB2 catalogs, which no served database has: the catalog views that
-- the jobs' Oracle and DB2 paths read, over H2's information schema.
create schema if not exists syscat;
create or replace view syscat.columns as select table_name tabname, column_name colname, character_maximum_length length, 'Y' logged from information_schema.columns where table_schema = current_schema;
create or replace view syscat.indexes as select i.table_name tabname, i.index_name indname, listagg('+' || c.column_name, '') within group (order by c.ordinal_position) colnames, case when i.index_type_name like 'PRIMARY%' then 'P' when i.index_type_name like '%UNIQUE%' then 'U' else 'D' end uniquerule from information_schema.indexes i join information_schema.index_columns c on c.index_schema = i.index_schema and c.index_name = i.index_name where i.table_schema = current_schema group by i.table_name, i.index_name, i.index_type_name;
create or replace view user_ind_columns as select index_name, table_name, column_name, ordinal_position column_position from information_schema.index_columns where table_schema = current_schema;
create or replace view user_indexes as select index_name, table_name, user table_owner, case when index_type_name like '%UNIQUE%' or index_type_name like 'PRIMARY%' then 'UNIQUE' else 'NONUNIQUE' end uniqueness from information_schema.indexes where table_schema = current_schema;
create schema if not exists sysibm;
create or replace view sysibm.sysdummy1 as select 'Y' ibmreqd;
