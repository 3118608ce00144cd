/*
 * Opens a test database set up as DB2 and adds a table, a sequence and index rows in maxsysindexes
 * and maxsyskeys. It then checks that DatabaseConnection gives a DB2 connection that runs
 * Oracle-style SQL and builds the index from those rows. A second test checks that an empty schema
 * is refused.
 */
package psdi.dbmanage.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;

import org.junit.Test;

import psdi.JobsDatabase;
import psdi.dbmanage.DBChangeException;
import psdi.dbmanage.ServerType;
import psdi.dbmanage.TextLogger;

public class DB2DatabaseConnectionTest
{
    @Test
    public void theDb2DialectRewritesSequencesAndBuildsIndexesFromTheMetadata() throws Exception
    {
        try (Connection con = JobsDatabase.open("db2", "DB2"))
        {
            // STATUS has colseq 2 and WOSTATUSID has colseq 1, so the built index lists WOSTATUSID
            // first: +WOSTATUSID+STATUS.
            JobsDatabase.run(con, "create table wostatus (wostatusid integer, status varchar(8), changedate timestamp)",
                "create sequence wostatusseq",
                "insert into maxsysindexes (name, tbname, uniquerule, clusterrule) values ('WOSTATUS_NDX1', 'WOSTATUS', 'U', 0)",
                "insert into maxsyskeys (ixname, colname, colseq) values ('WOSTATUS_NDX1', 'STATUS', 2), ('WOSTATUS_NDX1', 'WOSTATUSID', 1)");
            DatabaseConnection db2 = DatabaseConnection.create(con, new TextLogger(new PrintStream(new ByteArrayOutputStream())));
            assertEquals(ServerType.DB2, db2.getServerType());
            // The insert uses the Oracle forms wostatusseq.nextval and sysdate, and the first
            // sequence value is 1, as the check below reads.
            assertEquals(1, db2.doSql("insert into wostatus (wostatusid, status, changedate) values (wostatusseq.nextval, 'WAPPR', sysdate)"));
            ((DB2DatabaseConnection) db2).buildIndex("wostatus_ndx1");
            assertEquals("1 WAPPR", JobsDatabase.first(con, "select wostatusid || ' ' || status from wostatus where changedate is not null"));
            assertEquals("+WOSTATUSID+STATUS", JobsDatabase.first(con, "select colnames from syscat.indexes where indname = 'WOSTATUS_NDX1'"));
            // An ALN of length 32000 maps to a clob type.
            assertTrue(db2.getDatabaseType("ALN", 32000, 0).startsWith("clob"));
        }
    }

    @Test
    public void aDb2ConnectionRefusesASchemaWithoutTheDataDictionary() throws Exception
    {
        // Loading the class registers the driver for jdbc:db2h2 URLs.
        Class.forName("db2h2.Driver");
        try (Connection con = java.sql.DriverManager.getConnection("jdbc:db2h2:mem:db2empty", "sa", ""))
        {
            // The fresh in-memory schema has no MAXOBJECT table, so the constructor throws with
            // key Schema.
            new DB2DatabaseConnection(con, new TextLogger(new PrintStream(new ByteArrayOutputStream())));
            fail("a schema without MAXOBJECT was taken");
        }
        catch (DBChangeException e)
        {
            assertEquals("Schema", e.getErrorKey());
        }
    }
}
