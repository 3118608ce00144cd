/*
 * Runs three hotfix scripts against scratch databases, each opened under a name and a platform,
 * and checks the schema and metadata each script leaves behind. Each script does its work in its
 * constructor, given the connection, an empty parameter map and an output stream whose text is
 * discarded. The assertions then query the platform catalog views and the metadata tables through
 * JobsDatabase.first.
 */
package psdi.script.en;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.util.HashMap;

import org.junit.Test;

import psdi.JobsDatabase;

public class HotfixScriptsTest
{
    @Test
    public void hf7114_006BuildsTheTenChartOfAccountsIndexes() throws Exception
    {
        try (Connection con = JobsDatabase.open("hf006", "Oracle"))
        {
            new HF7114_006(con, new HashMap(), new PrintStream(new ByteArrayOutputStream()));
            // The platform catalog and maxsysindexes must both show ten indexes, so each index
            // created also has to be recorded in the metadata.
            assertEquals("10", JobsDatabase.first(con, "select count(*) from user_indexes where table_name = 'CHARTOFACCOUNTS'"));
            // Checks the column order within one index: GLCOMP07 is expected in second position of
            // index 07.
            assertEquals("GLCOMP07", JobsDatabase.first(con, "select column_name from user_ind_columns where index_name = 'CHARTOFACCOUN_NDX07' and column_position = 2"));
            assertEquals("10", JobsDatabase.first(con, "select count(*) from maxsysindexes where tbname = 'CHARTOFACCOUNTS'"));
        }
    }

    @Test
    public void hf7114_013BuildsTheGlComponentsIndexInColumnOrder() throws Exception
    {
        try (Connection con = JobsDatabase.open("hf013", "Oracle"))
        {
            new HF7114_013(con, new HashMap(), new PrintStream(new ByteArrayOutputStream()));
            // The DB2 catalog lists an index's columns as one string with a plus sign before each
            // column, so this compares the whole column order at once.
            assertEquals("+COMPVALUE+GLORDER+ACTIVE+ORGID", JobsDatabase.first(con, "select colnames from syscat.indexes where indname = 'GLCOMPONENTS_NDX01'"));
        }
    }

    @Test
    public void hf7114_023RebuildsTheDb2LobColumnsThatAreNotOneGigabyte() throws Exception
    {
        try (Connection con = JobsDatabase.open("hf023", "DB2"))
        {
            // Sets up a 1M DESCRIPTION clob and a 1G DETAILS clob, both registered in maxattribute
            // and maxattributecfg, so only DESCRIPTION differs from one gigabyte.
            JobsDatabase.run(con,
                "create table worklog (description clob(1M), details clob(1G))",
                "insert into maxtable (tablename) values ('WORKLOG')",
                "insert into maxattribute (objectname, attributename, entityname, columnname, maxtype) values ('WORKLOG', 'DESCRIPTION', 'WORKLOG', 'DESCRIPTION', 'CLOB'), ('WORKLOG', 'DETAILS', 'WORKLOG', 'DETAILS', 'CLOB')",
                "insert into maxattributecfg (objectname, attributename, maxtype) values ('WORKLOG', 'DESCRIPTION', 'CLOB'), ('WORKLOG', 'DETAILS', 'CLOB')",
                "insert into maxobjectcfg (objectname) values ('WORKLOG')");
            new HF7114_023(con, new HashMap(), new PrintStream(new ByteArrayOutputStream()));
            // 1073741824 bytes is 1G (1024 × 1024 × 1024), so the 1M column must have been rebuilt
            // at that size.
            assertEquals("1073741824", JobsDatabase.first(con, "select length from syscat.columns where tabname = 'WORKLOG' and colname = 'DESCRIPTION'"));
            // After the rebuild, no configuration row may still be marked as changed.
            assertEquals("0", JobsDatabase.first(con, "select count(*) from maxattributecfg where changed <> 'N'"));
        }
    }
}
