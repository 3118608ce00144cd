/*
 * Runs two version 6 upgrade steps on scratch Oracle-platform databases and checks the rows and
 * indexes they produce. Each step is built over a CommonShell that wraps the connection, sends its
 * output to a buffer that is never read, and takes false as its third argument. The step does its
 * work in process(). The tests seed only the tables a step reads and then query the result.
 */
package psdi.upgrade.V600;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;

import org.junit.Test;

import psdi.JobsDatabase;
import psdi.configure.CommonShell;

public class UpgradeStepsTest
{
    private static CommonShell shell(Connection con)
    {
        return new CommonShell(con, new PrintStream(new ByteArrayOutputStream()), false);
    }

    @Test
    public void itemOrgInfoGetsOneRowPerItemAndOrganizationWithTheGlDefaults() throws Exception
    {
        try (Connection con = JobsDatabase.open("itemorginfo", "Oracle"))
        {
            // Seeds three items: PUMP has no EAGLENA row, TOOL already has one, and OTHER belongs
            // to item set SET9. The account defaults supply a GL account by commodity group and a
            // control account, and CATEGORY is configured with the default STK.
            JobsDatabase.run(con,
                "insert into item (itemnum, itemsetid, commoditygroup, outside) values ('PUMP', 'SET1', 'MECH', 0), ('TOOL', 'SET1', null, 1), ('OTHER', 'SET9', null, 0)",
                "insert into itemorginfo (itemorginfoid, itemnum, itemsetid, orgid) values (1, 'TOOL', 'SET1', 'EAGLENA')",
                "insert into accountdefaults values ('INVRESCODE', 'EAGLENA', 'MECH', '6000-100'), ('TOOLRESCODE', 'EAGLENA', '0', '6000-200'), ('TOOLREC', 'EAGLENA', null, '2000-300')",
                "insert into maxattributecfg (objectname, attributename, maxtype, defaultvalue) values ('ITEMORGINFO', 'CATEGORY', 'ALN', 'STK')");
            new UpgradeItemOrgInfo(shell(con)).process();
            // PUMP gets exactly one row, holding the INVRESCODE account of its MECH group, the
            // TOOLREC control account, status ACTIVE and the configured category default.
            assertEquals("1", JobsDatabase.first(con, "select count(*) from itemorginfo where itemnum = 'PUMP'"));
            assertEquals("6000-100 2000-300 ACTIVE STK", JobsDatabase.first(con, "select glaccount || ' ' || controlacc || ' ' || status || ' ' || category from itemorginfo where itemnum = 'PUMP'"));
            // Two rows in total, PUMP's new row and TOOL's existing row, so TOOL gets no duplicate
            // and OTHER gets no row.
            assertEquals("2", JobsDatabase.first(con, "select count(*) from itemorginfo"));
        }
    }

    @Test
    public void loadMetaData09GivesEachConfiguredTableItsUniqueIndex() throws Exception
    {
        try (Connection con = JobsDatabase.open("metadata09", "Oracle"))
        {
            // ASSET starts with no index. METER has only a non-unique index on METERID, recorded
            // in maxsysindexes with uniquerule D.
            JobsDatabase.run(con,
                "drop table if exists asset",
                "create table asset (assetnum varchar(12), assetuid integer)",
                "create table meter (metername varchar(10), meterid integer)",
                "create index meter_ndx1 on meter (meterid)",
                "insert into maxsysindexes (name, tbname, uniquerule) values ('METER_NDX1', 'METER', 'D')",
                "insert into maxtablecfg values ('ASSET', 'ASSETUID'), ('METER', 'METERID'), ('MAXSYSKEYS', 'MAXSYSKEYSID')");
            new UpgradeLoadMetaData09(shell(con)).process();
            // ASSETUID must end up in a unique database index, recorded in maxsysindexes and
            // maxsyskeys as ASSET_NDX1 with rule U.
            assertEquals("UNIQUE", JobsDatabase.first(con, "select i.uniqueness from user_indexes i, user_ind_columns k where i.index_name = k.index_name and k.column_name = 'ASSETUID'"));
            assertEquals("ASSET_NDX1 U ASSETUID", JobsDatabase.first(con, "select i.name || ' ' || i.uniquerule || ' ' || k.colname from maxsysindexes i, maxsyskeys k where i.name = k.ixname and i.tbname = 'ASSET'"));
            // The existing non-unique METER_NDX1 is kept and a unique METER_NDX2 is added beside
            // it, numbered after the existing index, both in the catalog and in maxsysindexes.
            assertEquals("METER_NDX1 NONUNIQUE,METER_NDX2 UNIQUE", JobsDatabase.first(con, "select listagg(index_name || ' ' || uniqueness, ',') within group (order by index_name) from user_indexes where table_name = 'METER'"));
            assertEquals("METER_NDX1 D,METER_NDX2 U", JobsDatabase.first(con, "select listagg(name || ' ' || uniquerule, ',') within group (order by name) from maxsysindexes where tbname = 'METER'"));
        }
    }
}
