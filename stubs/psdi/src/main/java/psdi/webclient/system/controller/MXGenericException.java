// Stand-in for the absent web client framework: written from its callers in this project.
package psdi.webclient.system.controller;

import psdi.util.MXException;

/** An exception whose message is already shown: no message box follows it. */
public class MXGenericException extends MXException
{
    public MXGenericException(String group, String key) { super(group, key); }
}
