// Stand-in for the absent server framework: written from its callers in this project.
package psdi.util;

public class MXApplicationException extends MXException
{
    public MXApplicationException(String group, String key, Object[] params, Throwable cause) { super(group, key, params, cause); }
    public MXApplicationException(String group, String key) { super(group, key); }
    public MXApplicationException(String group, String key, Object[] params) { super(group, key, params); }
    public MXApplicationException(String group, String key, Throwable cause) { super(group, key, cause); }
}
