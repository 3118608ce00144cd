/*
 * Runs the SQL held in the sql children of a freeform script statement. run() takes each sql
 * element whose target covers the connection's server type and splits its text into single
 * statements. While splitting it drops blank lines and comments, and keeps trigger, procedure and
 * package definitions whole. Each statement goes to executeFreeFormStatement. When an insert fails
 * for missing required values, fillInMissingRequiredFields sends it through a temporary table
 * model, cached per table in tempTableMap. Once every element has run, run() drops those temporary
 * tables and stops the connection's getUnruly() helper, which it started at the beginning.
 */
package psdi.dbmanage.statement;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jdom.Element;

import psdi.dbmanage.ServerType;
import psdi.util.MXException;

public class FreeFormStatement extends ChangeStatement
{
    public static final String NODENAME = "freeform";
    
    /**
     * Stays null until an insert takes the temporary-table path, so run() only drops tables when
     * one was actually created.
     */
    private HashMap<String, TempTableModel> tempTableMap = null;
    
    // freeform stuff -- alll special freeform hacks go here
    private static final String CREATE_PACKAGE = "CREATE OR REPLACE PACKAGE ";
    /**
     * The trailing space is stripped together with the keyword, so 'BODY pkg IS' leaves 'pkg IS'.
     */
    private static final String BODY_KEYWORD = "BODY ";
    
    /**
     * Compared with whole trimmed statements in run(). On Oracle this exact text is swapped for
     * GOOD_STATEMENT, which inserts the same values without the rowstamp column.
     */
    private static final String BAD_STATEMENT_ORACLE = "insert into numericdomain ( domainid, value, description, siteid, orgid, numericdomainid, rowstamp) values ('TICKETPRIORITY', 5, 'Planning', null, null, numericdomainseq.nextval, maxseq.nextval)";
    /**
     * The DB2 form of the same insert, swapped for GOOD_STATEMENT_DB2 only when the server type is
     * DB2.
     */
    private static final String BAD_STATEMENT_DB2    = "insert into numericdomain ( domainid, value, description, siteid, orgid, numericdomainid, rowstamp) values ('TICKETPRIORITY', 5, 'Planning', null, null, nextval for numericdomainseq, nextval for maxseq)";
    private static final String GOOD_STATEMENT       = "insert into numericdomain ( domainid, value, description, siteid, orgid, numericdomainid) values ('TICKETPRIORITY', 5, 'Planning', null, null, numericdomainseq.nextval)";
    private static final String GOOD_STATEMENT_DB2   = "insert into numericdomain ( domainid, value, description, siteid, orgid, numericdomainid) values ('TICKETPRIORITY', 5, 'Planning', null, null, nextval for numericdomainseq)";

    // public

    public FreeFormStatement (Script script, Element e) throws Exception
    {
        super(NODENAME, script, e);
    }
    
    public String toString()
    {
        return NODENAME + ": " + getString("description");
    }
    
    public void validate() throws Exception
    {
        // Only checks that sql elements exist; whether any of them targets the current server is
        // decided later in run().
        if (getChildren("sql").isEmpty())
            throw new Exception("At least one SQL statement required in FreeForm statement");
    }
    
    /** Returns the map of temporary table models by table name, creating it on first use. */
    private HashMap<String, TempTableModel> getTempTableMap()
    {
        if (tempTableMap == null)
            tempTableMap = new HashMap<String, TempTableModel>();
        return tempTableMap;
    }
    
    // Splits the text of each targeted sql element into single statements and executes them.
    public void run() throws Exception
    {
        this.getConnection().getUnruly().start();
        ServerType currentServerType = this.getServerType();
        // The raw double cast treats every sql child as a StatementElement.
        List<StatementElement> sqlElements = (List<StatementElement>) (List) getChildren("sql");
        for (StatementElement statementElement : sqlElements)
        {
            // The target is 'all', 'not_' plus a server name, or a single server name, as resolved
            // by getTargetSet.
            String targetWhen = (String)statementElement.getString("target");
            if ( !getTargetSet(targetWhen).contains(currentServerType))
                continue;
            List<String> sqlStatements = new ArrayList<String>();
            // The helper readers below pull further lines from this same reader, so lines they
            // consume never reach this loop.
            LineNumberReader lineReader = new LineNumberReader(new StringReader(statementElement.getText()));
            StringBuffer sql = null;
            String line;
            // True while an odd number of single quotes has been seen in the statement being
            // built. Inside a literal, blank lines and lines starting with comment markers are
            // kept, and a trailing semicolon does not end the statement.
            boolean inLiteral = false;
            // Cleared by a CREATE PROCEDURE header so that semicolons inside its body do not split
            // it. Only a later 'go' line ends that procedure and turns semicolon splitting back
            // on.
            boolean requireSQLSemiColon = true;
            while ((line = lineReader.readLine()) != null)
            {
                // Trimming removes indentation; lines of one statement are later joined with
                // single spaces.
                line = line.trim();
                if (inLiteral || (!line.equals("") && 
                                  !line.startsWith("//") && 
                                  !line.startsWith("--") &&
                                  !line.startsWith("REM ") &&
                                  !line.equals("REM")))
                {

                    if (line.startsWith("/*"))
                    {
                        int close = line.indexOf("*/", 2);
                        if (close < 0 || line.substring(close + 2).trim().equals(""))
                        {
                            readMultiLineComment(line, lineReader);
                            continue;
                        }
                        line = line.substring(close + 2).trim();
                    }
                    
                    // Checked only when no statement is in progress. The definition is collected
                    // up to a line holding just '/', so its inner semicolons do not split it.
                    if(sql == null && line.startsWith("CREATE OR REPLACE TRIGGER"))
                    {
                        StringBuffer trigger = readTriggerDefinition(line, lineReader);
                        sqlStatements.add(trigger.toString());
                        sql = null;
                        continue;
                    }
                    if(sql == null && line.startsWith("CREATE OR REPLACE PROCEDURE"))
                    {
                        StringBuffer procedure = readTriggerDefinition(line, lineReader);
                        sqlStatements.add(procedure.toString());
                        sql = null;
                        continue;
                    }
                    // Package text is collected up to the line starting with 'END' and the package
                    // name, not up to a slash.
                    if(sql == null && line.startsWith(CREATE_PACKAGE))
                    {
                        StringBuffer pkg = readPackageDefinition(line, lineReader);
                        sqlStatements.add(pkg.toString());
                        sql = null;
                        continue;
                    }
                    if (sql == null && line.startsWith("CREATE PROCEDURE"))
                    {
                        requireSQLSemiColon = false;
                    }
                    boolean newSQL = false;
                    // An odd quote count flips the literal state. For example, a line with one
                    // quote opens a literal and the next line with one quote closes it. An escaped
                    // quote '' adds two, which leaves the state unchanged.
                    inLiteral = (countQuotes(line) % 2 == 1) != inLiteral;
                    if (!inLiteral)
                    {
                        // The semicolon is dropped from the text and marks the end of the
                        // statement.
                        if (line.endsWith(";") && requireSQLSemiColon)
                        {
                            newSQL = true;
                            line = line.substring(0, line.length() - 1).trim();
                        }
                        else if (line.trim().equalsIgnoreCase("go"))
                        {
                            // A line reading 'go', in any letter case, ends the statement without
                            // adding any text.
                            newSQL = true;
                            requireSQLSemiColon = true;
                            line = "";
                        }
                    }
                    // An empty line starts no statement; if one is in progress, a 'go' still
                    // flushes it.
                    if (sql != null || !line.trim().equals(""))
                    {
                        if (sql == null)
                        {
                            sql = new StringBuffer(line);
                        }
                        else
                        {
                            sql.append(" ").append(line);
                        }
                        if (newSQL)
                        {
                            sqlStatements.add(sql.toString());
                            sql = null;
                        }
                    }
                }
            }
            // Text after the last terminator is still run, so the final statement needs no
            // semicolon.
            if (sql != null)
                sqlStatements.add(sql.toString());
            
            for (String stmt : sqlStatements)
            {
                // if this is one of the bad statements, replace them with the good one
                if (currentServerType.equals(ServerType.DB2)
                                && stmt.trim().equals(BAD_STATEMENT_DB2))
                {
                    stmt = GOOD_STATEMENT_DB2;
                }
                else if (currentServerType.equals(ServerType.Oracle)
                                && stmt.trim().equals(BAD_STATEMENT_ORACLE))
                {
                    stmt = GOOD_STATEMENT;
                }
                
                // Statements run in the order they were split; the first failure that is not
                // handled propagates out of run().
                executeFreeFormStatement(stmt);
            }
        }
        
        // Reached only if every statement succeeded. An exception leaves the temporary tables and
        // the started helper as they are.
        if (tempTableMap != null)
        {
            for (TempTableModel tempTableModel : tempTableMap.values())
            {
                tempTableModel.dropTemporaryTable();
            }
        }
        this.getConnection().getUnruly().stop();
    }

    /**
     * Read till the end of the  package declaration so that the whole package definition is returned.
     */
    private StringBuffer readPackageDefinition(String line, LineNumberReader lineReader) throws IOException
    {
        // Example: for 'CREATE OR REPLACE PACKAGE BODY pkg IS', possibleName becomes 'pkg IS' and
        // packageName 'pkg'. The header must contain ' IS' on this same line; otherwise indexOf
        // returns -1 and substring throws.
        String possibleName = line.substring(CREATE_PACKAGE.length()).trim();
        if ( possibleName.startsWith(BODY_KEYWORD) )
        {
            possibleName = possibleName.substring(BODY_KEYWORD.length());
        }
        String packageName = possibleName.substring(0, possibleName.indexOf(" IS")).trim();
        String endPkg = "END "+packageName;
        
        String token;
        StringBuffer pkg = new StringBuffer(line);
        while((token = lineReader.readLine()) != null)
        {
            // Unlike triggers, package lines keep their newlines and indentation. The line that
            // ends the package is included.
            pkg.append("\n").append(token);
            if(token.trim().startsWith(endPkg))
                break;
        }
        return pkg;
    }
    
    /**
     * Skip lines until the end of the multi-line comment
     */
    private void readMultiLineComment(String line, LineNumberReader lineReader) throws IOException 
    {
        // The comment opened and closed on the header line itself, so nothing more needs to be
        // skipped.
        if (line.endsWith("*/"))
            return;
        
        String terminator;
        while ( (terminator=lineReader.readLine()) != null)
        {
            if ( terminator.trim().endsWith("*/") )
                return;
        }
    }


    /**
     * Read till the end of the trigger so that the whole trigger definition is returned.
     */
    private StringBuffer readTriggerDefinition(String line, LineNumberReader lineReader) throws IOException
    {
        String token;
        StringBuffer trigger = new StringBuffer(line);
        boolean terminalSlashIsReached = false;
        // The '/' line is consumed but not appended. If input ends first, the text gathered so far
        // is returned.
        while(!terminalSlashIsReached && (token = lineReader.readLine()) != null)
        {
            token = token.trim();
            if(token.equals("/"))
                terminalSlashIsReached = true;
            else
                trigger.append(" ").append(token);
        }
        return trigger;
    }

    /**
     * Counts every single quote on the line, including quotes inside comments.
     */
    private int countQuotes(String line)
    {
        if (line == null)
            return 0;
        int fromIndex = 0;
        int count = 0;
        int index = line.indexOf("'", fromIndex);
        while (index != -1)
        {
            count++;
            index = line.indexOf("'", index + 1);
        }
        return count;
    }

    /** If there is an error because not enough data is available, then goto the tempTable.
    Else throw the exception. */
    private void executeFreeFormStatement(String sqlString) throws MXException
    {
        // Statements beginning with 'commit', in any letter case, are skipped rather than sent to
        // doSql.
        if ( sqlString.toLowerCase().startsWith("commit") )
            return;
        
        try
        {
            doSql(sqlString);
        }
        catch (MXException e)
        {
            // The connection decides whether the failure was an insert missing required values;
            // any other error is rethrown unchanged.
            if (this.getConnection().isInsertMissingRequired(sqlString, e))
                fillInMissingRequiredFields(sqlString);
            else
                throw e;
        }
    }

    /** Called by executeFreeFormStatement when insert statement cannot be completed because required
     * data is missing from the table.
     * This method creates a temporary table to receive the data. Next, if the data table has any
     * required fields, the method invents values for those fields and updates the temporary table.
     * Finally the data from the temporary table is copied back to the requested table.
     * Then the data in the temporary table is deleted, leaving it ready for another use. */
    private void fillInMissingRequiredFields(String sqlString) throws MXException
    {
        log("FillReqdCol", null);
        String realTableName = getInsertTable(sqlString);
        // Keyed by the lower-cased name, so 'ASSET' and 'asset' share one temporary table.
        TempTableModel tempTableModel = getTempTableModel(realTableName.toLowerCase());
        String tempTableName = tempTableModel.getTempTableName();
        // Execute the SQL statement writing to the temp table.
        // Then fill in any required 'not null' columns.
        // Finally copy the data from the temp table into the real table.
        int rowsChanged = doSql(sqlString.replaceFirst(" "+realTableName, " "+tempTableName));
        // Filling and copying happen only when the insert actually wrote rows to the temporary
        // table.
        if (rowsChanged > 0)
        {
            // Now fill in rows in temporary table
            tempTableModel.fillRequiredColumns();
            // Copy rows from temporary to real table
            tempTableModel.copyFromTempRows();
        }
        // Cleared whether or not rows were copied, so the same temporary table can serve the next
        // failing insert.
        tempTableModel.clearTemporaryRows();
    }

    private TempTableModel getTempTableModel(String tableName) throws MXException
    {
        HashMap<String, TempTableModel> myTempTableMap = getTempTableMap();
        TempTableModel tempTableModel = myTempTableMap.get(tableName);
        if (tempTableModel == null)
        {
            tempTableModel = new TempTableModel(this.getConnection(), tableName);
            myTempTableMap.put(tableName, tempTableModel);
        }
        return tempTableModel;
    }

    private String getInsertTable(String sqlString)
    {
        // Skip the leading "insert" and "into" keywords, then take the table name.
        String insertTable = sqlString.trim().substring(7).trim().substring(5).trim();
        // The scan starts at index 1, so the name has at least one character. It stops at the
        // first whitespace or '(', so 'asset(a) values (1)' gives 'asset'.
        char[] chars = insertTable.toCharArray();
        int i = 1;
        while ((!Character.isWhitespace(chars[i])) && (chars[i] != '('))
        {
            i++;
        }
        return new String(chars, 0, i);
    }
    
    private Set<ServerType> getTargetSet(String when)
    {
        // 'all' returns the full server set; 'not_oracle', for example, returns that set minus the
        // server that getServer finds for 'oracle'.
        if (when.equals("all"))
            return ServerType.getAllServers();
        if (when.startsWith("not_"))
        {
            Set<ServerType> notSet = ServerType.getAllServers();
            notSet.remove(ServerType.getServer(when.substring(4)));
            return notSet;
        }
        // Any other value is treated as a single server name.
        Set<ServerType> set = new HashSet<ServerType>();
        set.add(ServerType.getServer(when));
        return set;
    }
}
