// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.report;

import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Helpers of the report designer. */
public class ReportUtil
{
    private static final Pattern WORD = Pattern.compile("'[^']*'|[A-Za-z_][A-Za-z0-9_]*(\\.[A-Za-z_][A-Za-z0-9_]*)?\\s*\\(?");
    private static final java.util.Set<String> KEYWORDS = new java.util.HashSet<String>(java.util.Arrays.asList(
            "and", "or", "not", "in", "is", "null", "like", "between", "exists", "select", "from", "where", "as", "distinct"));

    /** Qualifies the bare column names of a where clause with the table, e.g. "wonum = x.wonum" on WORKORDER gives "workorder.wonum = x.wonum". */
    public static String qualifyWhere(String where, String table) throws SQLException
    {
        if (where.indexOf('"') >= 0) throw new SQLException("quoted names are not qualified: " + where);
        StringBuffer out = new StringBuffer();
        Matcher m = WORD.matcher(where);
        while (m.find())
        {
            String w = m.group();
            boolean keep = w.startsWith("'") || w.indexOf('.') >= 0 || w.trim().endsWith("(") || KEYWORDS.contains(w.trim().toLowerCase());
            m.appendReplacement(out, Matcher.quoteReplacement(keep ? w : table + "." + w));
        }
        m.appendTail(out);
        return out.toString();
    }
}
