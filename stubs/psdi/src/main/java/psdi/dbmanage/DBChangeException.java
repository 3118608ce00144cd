// Stand-in for the absent database update framework: written from its callers in this project.
package psdi.dbmanage;

import psdi.util.MXException;

/** An error of the database update tools; its text comes from the tools' message catalog. */
public class DBChangeException extends MXException
{
    public DBChangeException(String group, String key) { super(group, key); }

    public DBChangeException(String group, String key, Object[] params) { super(group, key, params); }

    public DBChangeException(String group, String key, Throwable cause) { super(group, key, cause); }

    public String getMessage()
    {
        String text = MaximoMessage.getInstance().getMessage(getErrorGroup(), getErrorKey(), getParameters());
        return text != null ? text : super.getMessage();
    }
}
