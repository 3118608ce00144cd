// Stand-in for the absent server framework: written from its callers in this project.
package psdi.util;

public class MXAccessException extends MXApplicationException
{
    public MXAccessException(String group, String key, Object[] params, Throwable cause) { super(group, key, params, cause); }
    public MXAccessException(String group, String key) { super(group, key); }
    public MXAccessException(String group, String key, Object[] params) { super(group, key, params); }
    public MXAccessException(String group, String key, Throwable cause) { super(group, key, cause); }
}
