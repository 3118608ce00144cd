// Stand-in for the absent server framework: written from its callers in this project.
package psdi.mbo;

import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MaxType;

/**
 * Fills the bind marks of an SQL text: :1, :2 ... from setObject, :attribute from the object,
 * :yes/:no and :user; each value becomes a literal of its attribute's type.
 */
public class SqlFormat
{
    private final String text;
    private final MboRemote mbo;
    private final UserInfo userInfo;
    private final HashMap<String, String> bound = new HashMap<String, String>();
    private boolean ignoreUnresolved;
    private Exception encounteredError;

    public SqlFormat(String text) { this((UserInfo) null, null, text); }
    /**
     * The locale and time zone are ignored in this stub, unlike the framework's class, which uses
     * them when it formats dates and numbers.
     */
    public SqlFormat(java.util.Locale locale, java.util.TimeZone tz, String text) { this((UserInfo) null, null, text); }
    public SqlFormat(UserInfo ui, String text) { this(ui, null, text); }
    public SqlFormat(MboRemote mbo, String text) { this(null, mbo, text); }

    private SqlFormat(UserInfo ui, MboRemote mbo, String text)
    {
        this.text = text == null ? "" : text;
        this.mbo = mbo;
        userInfo = ui;
    }

    /** Binds :index to the value, typed as the attribute of that object in the dictionary. */
    public void setObject(int index, String objectName, String attrName, String value) throws MXException, RemoteException
    {
        MboSetInfo msi = MXServer.getMXServer().getMaximoDD().getMboSetInfo(objectName.toUpperCase());
        MboValueInfo mvi = msi == null ? null : msi.getMboValueInfo(attrName);
        bound.put(Integer.toString(index), literal(mvi == null ? MaxType.ALN : mvi.getTypeAsInt(), value));
    }

    public void setLong(int index, long value) { bound.put(Integer.toString(index), Long.toString(value)); }
    public void setInt(int index, int value) { setLong(index, value); }
    public void setDouble(int index, double value) { bound.put(Integer.toString(index), Double.toString(value)); }

    public void setBoolean(int index, boolean value) { bound.put(Integer.toString(index), value ? "1" : "0"); }

    public void setTimestamp(int index, Date value) { bound.put(Integer.toString(index), literal(MaxType.DATETIME, value)); }
    public void setDate(int index, Date value) { bound.put(Integer.toString(index), literal(MaxType.DATE, value)); }
    /** The SQL literal of a date. */
    public static String getDateFunction(Date value) { return literal(MaxType.DATE, value); }

    public void setIgnoreUnresolved(boolean ignore) { ignoreUnresolved = ignore; }

    public void setNoSpaces(boolean noSpaces) { }

    public Exception getEncounteredError() { return encounteredError; }

    private static String literal(int type, Object value)
    {
        if (value == null) return "null";
        switch (type)
        {
            case MaxType.DATE: case MaxType.DATETIME: case MaxType.TIME:
                return "timestamp '" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format((Date) value) + "'";
            case MaxType.INTEGER: case MaxType.SMALLINT: case MaxType.FLOAT: case MaxType.DECIMAL:
            case MaxType.DURATION: case MaxType.AMOUNT: case MaxType.YORN:
                return value instanceof Boolean ? ((Boolean) value ? "1" : "0") : value.toString();
            case MaxType.UPPER:
                return "'" + value.toString().toUpperCase().replace("'", "''") + "'";
            default:
                return "'" + value.toString().replace("'", "''") + "'";
        }
    }

    public String format() { return fill(true); }
    public String validateFormat() { return format(); }
    /** The text with each :attribute replaced by the value as shown, as a message takes it. */
    public String simpleFormat() { return fill(false); }

    /** The text with each :attribute replaced by the object's value as shown, not as an SQL literal. */
    public String resolveContent() { return fill(false); }

    private String fill(boolean sql)
    {
        StringBuilder out = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if (c == '\'' && sql) quoted = !quoted;
            int end = i + 1;
            while (end < text.length() && (Character.isLetterOrDigit(text.charAt(end)) || text.charAt(end) == '_' || text.charAt(end) == '.' || text.charAt(end) == '$')) end++;
            if (c != ':' || quoted || end == i + 1)
            {
                out.append(c);
                continue;
            }
            String name = text.substring(i + 1, end);
            String value = resolve(name, sql);
            out.append(value == null ? ":" + name : value);
            i = end - 1;
        }
        return out.toString();
    }

    private String resolve(String name, boolean sql)
    {
        if (bound.containsKey(name)) return bound.get(name);
        if (name.equalsIgnoreCase("yes")) return "1";
        if (name.equalsIgnoreCase("no")) return "0";
        try
        {
            UserInfo ui = userInfo != null ? userInfo : mbo == null ? null : mbo.getUserInfo();
            if (name.equalsIgnoreCase("user") && ui != null) return sql ? literal(MaxType.ALN, ui.getUserName()) : ui.getUserName();
            if (mbo == null) throw new MXApplicationException("system", "unresolvedbind", new Object[] {name});
            MboValue mv = ((Mbo) mbo).getMboValue(name);
            if (!sql) return mv.getString();
            if (mv.isNull()) return "null";
            Object v = mv.getCurrentValue().getType() == MaxType.YORN ? (Object) mv.getBoolean() : mv.getCurrentValue().getType() >= MaxType.DATE && mv.getCurrentValue().getType() <= MaxType.TIME ? mv.getDate() : mv.getString();
            return literal(mv.getCurrentValue().getType(), v);
        }
        catch (Exception e)
        {
            if (!ignoreUnresolved) encounteredError = e;
            return null;
        }
    }

    /** The text with its quotes doubled, to stand inside an SQL literal. */
    public static String getSQLString(String s) { return s.replace("'", "''"); }

    /**
     * This stub always writes nvl, whatever the database, while the framework's class writes the
     * null-value function of the connected database.
     */
    public static String getNullValueFunction(String expr, String dflt) { return "nvl(" + expr + ", " + dflt + ")"; }

    public static String getUpperFunction(String expr) { return "upper(" + expr + ")"; }
}
