// Stand-in for the absent database update framework: written from its callers in this project.
package psdi.dbmanage.statement;

import java.util.HashMap;

/** Named values, read by name as text, boolean or number. */
public class AttributeStorage
{
    private final HashMap<String, Object> values = new HashMap<String, Object>();

    public void put(String name, Object value)
    {
        values.put(name.toLowerCase(), value);
    }

    public String getString(String name)
    {
        Object v = values.get(name.toLowerCase());
        return v == null ? null : v.toString();
    }

    /** True for Boolean true, a non-zero number, or the text 1, Y or true. */
    public boolean getBoolean(String name)
    {
        Object v = values.get(name.toLowerCase());
        if (v instanceof Boolean)
            return (Boolean) v;
        if (v instanceof Number)
            return ((Number) v).intValue() != 0;
        return v != null && (v.equals("1") || v.toString().equalsIgnoreCase("Y") || v.toString().equalsIgnoreCase("true"));
    }

    public int getInt(String name)
    {
        Object v = values.get(name.toLowerCase());
        return v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(v.toString().trim());
    }
}
