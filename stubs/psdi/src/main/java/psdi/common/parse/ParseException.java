// Stand-in for the absent server framework: written from its callers in this project.
package psdi.common.parse;

import psdi.util.MXApplicationException;

/** An expression the parser cannot read or evaluate. */
public class ParseException extends MXApplicationException
{
    public ParseException(String group, String key) { super(group, key); }
    public ParseException(String group, String key, Object[] params) { super(group, key, params); }
}
