// Stand-in for the absent translation toolkit: written from its callers in this project.
package psdi.xlate;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/** Where the toolkit finds its XLIFF files, and the database versions it stamps on them. */
public class TDTConstants
{
    private static final String TOOLS_DIR = ".." + File.separator + ".." + File.separator + "tools";

    /** The XLIFF folder of a language under the tools folder. */
    public static String getDefaultImportDir(String lang)
    {
        return TOOLS_DIR + File.separator + "xliff" + File.separator + lang.toLowerCase();
    }

    /** The XLIFF folder of an add-on product within a language's folder. */
    public static String getPMPDir(String lang, String pmp)
    {
        return getDefaultImportDir(lang) + File.separator + pmp;
    }

    /** The core database version (MAXVARS MAXUPG). */
    public static String getCoreDBVersionString(Connection con)
    {
        return getMaxVar(con, "MAXUPG");
    }

    /** An add-on product's database version: the MAXVARS variable named after its family. */
    public static String getPMPDBVersionString(Connection con, String pmp)
    {
        return getMaxVar(con, pmp.toUpperCase());
    }

    private static String getMaxVar(Connection con, String varname)
    {
        try (PreparedStatement ps = con.prepareStatement("select varvalue from maxvars where varname = ?"))
        {
            ps.setString(1, varname);
            try (ResultSet rs = ps.executeQuery())
            {
                return rs.next() ? rs.getString(1) : null;
            }
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
