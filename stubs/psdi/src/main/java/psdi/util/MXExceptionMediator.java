// Stand-in for the absent server framework: written from its callers in this project.
package psdi.util;

/** Finds the application exception inside another failure. */
public class MXExceptionMediator
{
    /** The MXException that caused t, or null. */
    public static MXException toMXException(Throwable t)
    {
        for (; t != null; t = t.getCause())
            if (t instanceof MXException) return (MXException) t;
        return null;
    }
}
