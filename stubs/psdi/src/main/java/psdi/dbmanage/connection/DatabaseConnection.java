// Stand-in for the absent database update framework: written from its callers in this project.
package psdi.dbmanage.connection;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import psdi.configure.Util;
import psdi.dbmanage.DBChangeException;
import psdi.dbmanage.FrameworkData;
import psdi.dbmanage.ServerType;
import psdi.dbmanage.TextLogger;
import psdi.dbmanage.statement.AttributeInformation;
import psdi.dbmanage.statement.AttributeStorage;
import psdi.dbmanage.statement.InsertSql;
import psdi.dbmanage.statement.Script;
import psdi.util.MXException;

/**
 * A database connection of the update tools: a JDBC connection with the SQL dialect of its
 * server. This base speaks the Oracle dialect, which H2 in its Oracle mode accepts.
 */
public class DatabaseConnection implements Connection
{
    private final Connection con;
    private final TextLogger logger;
    private ServerType serverType = ServerType.Oracle;
    private FrameworkData frameworkData;
    private final Unruly unruly = new Unruly();

    public DatabaseConnection(Connection con, TextLogger logger) throws MXException
    {
        this.con = con;
        this.logger = logger;
    }

    /** The connection for the server behind a JDBC connection: DB2 or the Oracle dialect. */
    public static DatabaseConnection create(Connection con, TextLogger logger) throws Exception
    {
        return Util.getDbIn(con) == 3 ? new DB2DatabaseConnection(con, logger) : new DatabaseConnection(con, logger);
    }

    /** Times the statements run between start and stop and logs how long they took. */
    public class Unruly
    {
        private long started;

        public void start() { started = System.currentTimeMillis(); }

        public void stop() { logger.println("LIST", "Statements took " + (System.currentTimeMillis() - started) + " ms"); }
    }

    public Unruly getUnruly() { return unruly; }

    public TextLogger getLogger() { return logger; }

    public ServerType getServerType() { return serverType; }

    protected void setServerType(ServerType serverType) { this.serverType = serverType; }

    public FrameworkData getFrameworkData()
    {
        if (frameworkData == null)
            frameworkData = new FrameworkData(con);
        return frameworkData;
    }

    public int doSql(String text) throws MXException
    {
        return doSql(text, true);
    }

    /** Runs one statement; a database error comes back as group "sql" keyed by its error code. */
    public int doSql(String text, boolean processIt) throws MXException
    {
        try (Statement s = con.createStatement())
        {
            return s.execute(text) ? 0 : s.getUpdateCount();
        }
        catch (SQLException e)
        {
            logger.println("ERROR", text + ": " + e.getMessage());
            throw new DBChangeException("sql", String.valueOf(e.getErrorCode()), e);
        }
    }

    /** Whether a failed insert failed on a required column left null. */
    public boolean isInsertMissingRequired(String text, MXException mxe)
    {
        // 1400 is the Oracle code, 23502 the H2 code of a null put into a not-null column
        return text.toLowerCase().startsWith("insert ") && mxe.getErrorGroup().equals("sql")
                && (mxe.getErrorKey().equals("1400") || mxe.getErrorKey().equals("23502"));
    }

    protected int getMaxVarCharLength() { return 4000; }

    protected int getVarCharColumnLength(Integer len) { return Math.min(len.intValue(), getMaxVarCharLength()); }

    protected boolean getUseVarGraphic() { return false; }

    public String getDatabaseType(AttributeInformation attr) throws MXException
    {
        return getDatabaseType(attr.getString("maxtype"), attr.getInt("length"), attr.getInt("scale"));
    }

    /** The column type of a data dictionary type, length and scale. */
    public String getDatabaseType(String maxtype, Integer len, Integer scale) throws MXException
    {
        switch (maxtype)
        {
            case "ALN": case "UPPER": case "LOWER": case "GL": return "varchar2(" + getVarCharColumnLength(len) + ")";
            case "INTEGER": case "YORN": case "SMALLINT": return "integer";
            case "DECIMAL": case "AMOUNT": return "number(" + len + "," + scale + ")";
            case "FLOAT": case "DURATION": return "float";
            case "DATE": return "date";
            case "DATETIME": case "TIME": return "timestamp";
            case "CLOB": case "LONGALN": return "clob";
            case "BLOB": return "blob";
            default: throw new DBChangeException("scriptrun", "UnkMaxType", new Object[] { maxtype });
        }
    }

    public boolean addTableColumn(AttributeInformation attr) throws Exception
    {
        doSql("alter table " + attr.getString("objectname") + " add " + attr.getString("attributename") + " " + getDatabaseType(attr));
        return true;
    }

    public boolean dropTableColumn(String owner, String attr)
    {
        try
        {
            doSql("alter table " + owner + " drop column " + attr);
            return true;
        }
        catch (MXException e)
        {
            return false;
        }
    }

    public boolean alterTableColumn(String tablename, String colname, String newtype, Integer newlen, Integer newscale, Boolean newnull)
    {
        try
        {
            doSql("alter table " + tablename + " alter column " + colname + " set data type " + getDatabaseType(newtype, newlen, newscale));
            return true;
        }
        catch (MXException e)
        {
            return false;
        }
    }

    /** Brings each column of a table to the type of its attribute definition. */
    public void rebuildTable(String tbname, List<AttributeInformation> attrs, AttributeInformation paid, List<AttributeInformation> indexes) throws Exception
    {
        for (AttributeInformation attr : attrs)
            alterTableColumn(tbname, attr.getString("columnname"), attr.getString("maxtype"), attr.getInt("length"), attr.getInt("scale"), attr.getBoolean("required"));
    }

    /** Creates a sequence that starts after its MAXSEQUENCE reserved value. */
    public void createSequence(AttributeStorage as) throws Exception
    {
        doSql("create sequence " + as.getString("sequencename") + " start with " + (as.getInt("maxreserved") + 1));
    }

    /** Removes the table's sequences from MAXSEQUENCE. */
    public void dropTableSequences(String tablename) throws MXException
    {
        try (PreparedStatement ps = con.prepareStatement("delete from maxsequence where tbname = ?"))
        {
            ps.setString(1, tablename.toUpperCase());
            ps.executeUpdate();
        }
        catch (SQLException e)
        {
            throw new DBChangeException("sql", String.valueOf(e.getErrorCode()), e);
        }
    }

    /** Builds the unique index on the unique id column and records it in MAXSYSINDEXES and MAXSYSKEYS. */
    public void createUniqueAttrIndex(Script f, String tbname, String colname) throws Exception
    {
        String ixname = tbname.toUpperCase() + "_NDX";
        doSql("create unique index " + ixname + " on " + tbname + " (" + colname + ")");
        InsertSql ix = new InsertSql("maxsysindexes", this);
        ix.addColumnStringValue("name", ixname);
        ix.addColumnStringValue("tbname", tbname.toUpperCase());
        ix.addColumnStringValue("uniquerule", "U");
        ix.addColumnStringValue("changed", "N");
        ix.addColumnValue("required", Boolean.TRUE);
        ix.addColumnValue("textsearch", Boolean.FALSE);
        ix.addColumnValue("clusterrule", Boolean.FALSE);
        doSql(ix.generateInsertSql());
        InsertSql key = new InsertSql("maxsyskeys", this);
        key.addColumnStringValue("ixname", ixname);
        key.addColumnStringValue("colname", colname.toUpperCase());
        key.addColumnValue("colseq", Integer.valueOf(1));
        key.addColumnStringValue("ordering", "A");
        key.addColumnStringValue("changed", "N");
        doSql(key.generateInsertSql());
    }

    /** Text search needs the server's text engine, which the stand-in database has not. */
    public boolean isTextSearchEnabled() throws Exception
    {
        return false;
    }

    public void createTextSearch(Script f, String tbname, String colname) throws Exception
    {
        throw new DBChangeException("scriptrun", "NoTextSearch", new Object[] { tbname, colname });
    }

    /** The storage partition for new indexes; the stand-in database names none. */
    public String getDefaultIndexPartition() throws MXException
    {
        return null;
    }

    // java.sql.Connection, handed on to the JDBC connection
    public Statement createStatement() throws SQLException { return con.createStatement(); }
    public PreparedStatement prepareStatement(String a0) throws SQLException { return con.prepareStatement(a0); }
    public CallableStatement prepareCall(String a0) throws SQLException { return con.prepareCall(a0); }
    public String nativeSQL(String a0) throws SQLException { return con.nativeSQL(a0); }
    public void setAutoCommit(boolean a0) throws SQLException { con.setAutoCommit(a0); }
    public boolean getAutoCommit() throws SQLException { return con.getAutoCommit(); }
    public void commit() throws SQLException { con.commit(); }
    public void rollback() throws SQLException { con.rollback(); }
    public void close() throws SQLException { con.close(); }
    public boolean isClosed() throws SQLException { return con.isClosed(); }
    public DatabaseMetaData getMetaData() throws SQLException { return con.getMetaData(); }
    public void setReadOnly(boolean a0) throws SQLException { con.setReadOnly(a0); }
    public boolean isReadOnly() throws SQLException { return con.isReadOnly(); }
    public void setCatalog(String a0) throws SQLException { con.setCatalog(a0); }
    public String getCatalog() throws SQLException { return con.getCatalog(); }
    public void setTransactionIsolation(int a0) throws SQLException { con.setTransactionIsolation(a0); }
    public int getTransactionIsolation() throws SQLException { return con.getTransactionIsolation(); }
    public SQLWarning getWarnings() throws SQLException { return con.getWarnings(); }
    public void clearWarnings() throws SQLException { con.clearWarnings(); }
    public Statement createStatement(int a0, int a1) throws SQLException { return con.createStatement(a0, a1); }
    public PreparedStatement prepareStatement(String a0, int a1, int a2) throws SQLException { return con.prepareStatement(a0, a1, a2); }
    public CallableStatement prepareCall(String a0, int a1, int a2) throws SQLException { return con.prepareCall(a0, a1, a2); }
    public Map<String, Class<?>> getTypeMap() throws SQLException { return con.getTypeMap(); }
    public void setTypeMap(Map<String, Class<?>> a0) throws SQLException { con.setTypeMap(a0); }
    public void setHoldability(int a0) throws SQLException { con.setHoldability(a0); }
    public int getHoldability() throws SQLException { return con.getHoldability(); }
    public Savepoint setSavepoint() throws SQLException { return con.setSavepoint(); }
    public Savepoint setSavepoint(String a0) throws SQLException { return con.setSavepoint(a0); }
    public void rollback(Savepoint a0) throws SQLException { con.rollback(a0); }
    public void releaseSavepoint(Savepoint a0) throws SQLException { con.releaseSavepoint(a0); }
    public Statement createStatement(int a0, int a1, int a2) throws SQLException { return con.createStatement(a0, a1, a2); }
    public PreparedStatement prepareStatement(String a0, int a1, int a2, int a3) throws SQLException { return con.prepareStatement(a0, a1, a2, a3); }
    public CallableStatement prepareCall(String a0, int a1, int a2, int a3) throws SQLException { return con.prepareCall(a0, a1, a2, a3); }
    public PreparedStatement prepareStatement(String a0, int a1) throws SQLException { return con.prepareStatement(a0, a1); }
    public PreparedStatement prepareStatement(String a0, int[] a1) throws SQLException { return con.prepareStatement(a0, a1); }
    public PreparedStatement prepareStatement(String a0, String[] a1) throws SQLException { return con.prepareStatement(a0, a1); }
    public Clob createClob() throws SQLException { return con.createClob(); }
    public Blob createBlob() throws SQLException { return con.createBlob(); }
    public NClob createNClob() throws SQLException { return con.createNClob(); }
    public SQLXML createSQLXML() throws SQLException { return con.createSQLXML(); }
    public boolean isValid(int a0) throws SQLException { return con.isValid(a0); }
    public void setClientInfo(String a0, String a1) throws SQLClientInfoException { con.setClientInfo(a0, a1); }
    public void setClientInfo(Properties a0) throws SQLClientInfoException { con.setClientInfo(a0); }
    public String getClientInfo(String a0) throws SQLException { return con.getClientInfo(a0); }
    public Properties getClientInfo() throws SQLException { return con.getClientInfo(); }
    public Array createArrayOf(String a0, Object[] a1) throws SQLException { return con.createArrayOf(a0, a1); }
    public Struct createStruct(String a0, Object[] a1) throws SQLException { return con.createStruct(a0, a1); }
    public void setSchema(String a0) throws SQLException { con.setSchema(a0); }
    public String getSchema() throws SQLException { return con.getSchema(); }
    public void abort(Executor a0) throws SQLException { con.abort(a0); }
    public void setNetworkTimeout(Executor a0, int a1) throws SQLException { con.setNetworkTimeout(a0, a1); }
    public int getNetworkTimeout() throws SQLException { return con.getNetworkTimeout(); }
    public <T> T unwrap(Class<T> iface) throws SQLException { return con.unwrap(iface); }
    public boolean isWrapperFor(Class<?> iface) throws SQLException { return con.isWrapperFor(iface); }
}
