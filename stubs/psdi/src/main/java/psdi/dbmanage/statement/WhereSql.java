// Stand-in for the absent database update framework: written from its callers in this project.
package psdi.dbmanage.statement;

import java.util.ArrayList;
import java.util.List;

/** Builds a where clause of column = value conditions joined by and. */
public class WhereSql
{
    private final List<String> conditions = new ArrayList<String>();

    public void addColumnStringValue(String column, String value)
    {
        conditions.add(column + " = " + literal(value));
    }

    public void addColumnValue(String column, Object value)
    {
        conditions.add(column + " = " + literal(value));
    }

    public String generateWhereSql()
    {
        return String.join(" and ", conditions);
    }

    /** A value as a SQL literal: text quoted with its quotes doubled, booleans as 1 and 0. */
    static String literal(Object value)
    {
        if (value == null)
            return "null";
        if (value instanceof Boolean)
            return ((Boolean) value) ? "1" : "0";
        if (value instanceof Number)
            return value.toString();
        return "'" + value.toString().replace("'", "''") + "'";
    }
}
