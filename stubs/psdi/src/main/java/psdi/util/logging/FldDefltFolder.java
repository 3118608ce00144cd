// Stand-in for the absent server framework: written from its callers in this project.
package psdi.util.logging;

/** The log folder used when no root folder is set: the server's working folder. */
public class FldDefltFolder
{
    public static String subfolder = System.getProperty("user.dir");
}
