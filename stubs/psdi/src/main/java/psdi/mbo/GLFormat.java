// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.mbo;

import psdi.iface.mic.MicUtil;
import psdi.util.MXException;

/** A GL account string split into its segments at the delimiter of the account configuration (GLCONFIGURE). */
public class GLFormat
{
    private final String[] segments;

    /**
     * This stub ignores orgId; the real class reads that organization's configuration.
     */
    public GLFormat(String value, String orgId) throws MXException
    {
        segments = value == null ? new String[0] : value.split(java.util.regex.Pattern.quote(getDelimiter()), -1);
    }

    public String[] getSegments() { return segments; }

    /** Whether the segment at that index (from 0, in GLORDER) is MANDATORY in the account configuration. */
    public boolean isSegmentRequired(int index) throws MXException
    {
        java.util.List<String[]> r = MicUtil.rows("select mandatory from glconfigure order by glorder");
        return index < r.size() && "1".equals(r.get(index)[0]);
    }

    /** The delimiter of the first configured segment, else "-". */
    public static String getDelimiter() throws MXException
    {
        for (String[] r : MicUtil.rows("select delimiter from glconfigure where delimiter is not null order by glorder"))
            return r[0];
        return "-";
    }
}
