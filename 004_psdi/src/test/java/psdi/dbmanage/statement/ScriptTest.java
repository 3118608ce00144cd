/*
 * Loads change scripts from XML text, binds them to a ScriptRun over an Oracle-type test
 * connection, runs them and checks the rows written. The first test covers target filtering,
 * statement splitting and required columns. The second covers a bare ampersand and a script with
 * no DOCTYPE.
 */
package psdi.dbmanage.statement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;

import org.junit.Test;

import psdi.JobsDatabase;
import psdi.dbmanage.DBChangeException;
import psdi.dbmanage.ScriptRun;
import psdi.dbmanage.TextLogger;
import psdi.dbmanage.connection.DatabaseConnection;

public class ScriptTest
{
    @Test
    public void aChangeScriptRunsItsStatementsForTheServerAndFillsRequiredColumns() throws Exception
    {
        try (Connection con = JobsDatabase.open("script", "Oracle"))
        {
            TextLogger logger = new TextLogger(new PrintStream(new ByteArrayOutputStream()));
            // The all block holds three statements, a line comment and a semicolon inside a quoted
            // string that must not split. The db2 block must be skipped and the not_db2 block run,
            // and its insert leaves out the required priorityid.
            Script script = Script.loadScriptText("<?xml version=\"1.0\"?>\n<!DOCTYPE script SYSTEM \"script.dtd\">\n"
                + "<script name=\"V7114_01\" author=\"dev\"><description>Adds priorities</description><statements>\n"
                + "<freeform description=\"priority table\">\n"
                + "<sql target=\"all\">create table priority (priorityid integer not null, value integer not null, description varchar(50));\n"
                + "-- one priority\ninsert into priority (priorityid, value, description)\n values (1, 1, 'High; urgent');\ncommit;</sql>\n"
                + "<sql target=\"db2\">insert into priority (priorityid, value) values (9, 9);</sql>\n"
                + "<sql target=\"not_db2\">/* low */ insert into priority (value, description) values (2, 'Low')</sql>\n"
                + "</freeform></statements></script>");
            script.setScriptRun(new ScriptRun(DatabaseConnection.create(con, logger), logger));
            script.run();
            // Ordered by value, the rows come out as 1 1 High; urgent and 2 2 Low, so row 9 is
            // absent and row 2 got priorityid 2 although its insert gave none.
            assertEquals("1 1 High; urgent|2 2 Low", JobsDatabase.first(con, "select listagg(priorityid || ' ' || value || ' ' || description, '|') within group (order by value) from priority"));
            // No table named TMP_PRIORITY is left after the run.
            assertEquals("0", JobsDatabase.first(con, "select count(*) from information_schema.tables where table_name = 'TMP_PRIORITY'"));
            // Saving keeps the db2 block even though that block did not run.
            assertTrue(script.saveToText().contains("<sql target=\"db2\">"));
        }
    }

    @Test
    public void aScriptWithABareAmpersandLoadsOnRetryAndOneWithoutItsDtdIsRefused() throws Exception
    {
        try (Connection con = JobsDatabase.open("scriptretry", "Oracle"))
        {
            TextLogger logger = new TextLogger(new PrintStream(new ByteArrayOutputStream()));
            // The ampersands are not escaped, which is not well-formed XML, yet the script must
            // still load and run.
            Script script = Script.loadScriptText("<?xml version=\"1.0\"?>\n<!DOCTYPE script SYSTEM \"script.dtd\">\n"
                + "<script name=\"V7114_02\"><statements><freeform><sql>/* spare parts\n & tools */\n"
                + "create table part (name varchar(20));\ninsert into part values ('Nuts & bolts')</sql></freeform></statements></script>");
            script.setScriptRun(new ScriptRun(DatabaseConnection.create(con, logger), logger));
            script.run();
            assertEquals("Nuts & bolts", JobsDatabase.first(con, "select name from part"));
            try
            {
                // The text has no DOCTYPE, so loading fails with key LoadScript.
                Script.loadScriptText("<script name=\"x\"><statements/></script>");
                fail("a script that names no DTD loaded");
            }
            catch (DBChangeException e)
            {
                assertEquals("LoadScript", e.getErrorKey());
            }
        }
    }
}
