// Stand-in for the absent server framework: written from its callers in this project.
package psdi.util;

/** A warning shown to the user; the action it comes from went through. */
public class MXApplicationWarningException extends MXApplicationException
{
    public MXApplicationWarningException(String group, String key) { super(group, key); }

    public MXApplicationWarningException(String group, String key, Object[] params) { super(group, key, params); }
}
