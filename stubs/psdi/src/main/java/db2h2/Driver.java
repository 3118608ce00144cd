// Stand-in for a DB2 server, which no served package provides: H2 in its DB2 mode behind a JDBC
// driver that turns the DB2 statements H2 does not parse into H2's own forms.
package db2h2;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Connects jdbc:db2h2:&lt;H2 database&gt; URLs to H2 in DB2 mode. SQL text handed to the
 * connection or its statements has "nextval for s" written as "next value for s" and
 * "set current schema" as "set schema"; a null put into a not-null column fails with DB2's
 * code -407.
 */
public class Driver implements java.sql.Driver
{
    private static final String PREFIX = "jdbc:db2h2:";

    static
    {
        try
        {
            DriverManager.registerDriver(new Driver());
        }
        catch (SQLException e)
        {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** The statement in the forms H2 parses. */
    public static String toH2(String sql)
    {
        // Only these two DB2 forms are rewritten; other DB2-only syntax reaches H2 unchanged,
        // where a DB2 server would parse it.
        return sql.replaceAll("(?i)\\bnextval\\s+for\\s+", "next value for ")
                .replaceAll("(?i)^\\s*set\\s+current\\s+schema\\b", "set schema");
    }

    public Connection connect(String url, Properties info) throws SQLException
    {
        if (!acceptsURL(url))
            return null;
        Connection h2 = DriverManager.getConnection("jdbc:h2:" + url.substring(PREFIX.length()) + ";MODE=DB2", info);
        return (Connection) wrap(h2, Connection.class);
    }

    /** A proxy that rewrites the SQL text of the first argument and wraps the statements made. */
    private static Object wrap(Object target, Class<?> type)
    {
        InvocationHandler handler = (proxy, method, args) ->
        {
            if (args != null && args.length > 0 && args[0] instanceof String && !method.getName().startsWith("set") && !method.getName().startsWith("get"))
                args[0] = toH2((String) args[0]);
            try
            {
                Object result = method.invoke(target, args);
                return result instanceof Statement ? wrap(result, method.getReturnType()) : result;
            }
            catch (InvocationTargetException e)
            {
                // DB2 reports a null put into a not-null column with SQL code -407
                if (e.getCause() instanceof SQLException && ((SQLException) e.getCause()).getErrorCode() == 23502)
                    throw new SQLException(e.getCause().getMessage(), "23502", -407, e.getCause());
                // Other failures keep H2's error codes, not DB2's SQL codes.
                throw e.getCause();
            }
        };
        return Proxy.newProxyInstance(Driver.class.getClassLoader(), new Class<?>[] { type }, handler);
    }

    public boolean acceptsURL(String url) { return url != null && url.startsWith(PREFIX); }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) { return new DriverPropertyInfo[0]; }

    public int getMajorVersion() { return 1; }

    public int getMinorVersion() { return 0; }

    public boolean jdbcCompliant() { return false; }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException { throw new SQLFeatureNotSupportedException(); }
}
