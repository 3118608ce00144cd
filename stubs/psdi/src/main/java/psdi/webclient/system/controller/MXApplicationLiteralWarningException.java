// Stand-in for the absent web client framework: written from its callers in this project.
package psdi.webclient.system.controller;

import psdi.util.MXApplicationWarningException;

/** A warning that carries its own text instead of a message key. */
public class MXApplicationLiteralWarningException extends MXApplicationWarningException
{
    private final String text;

    public MXApplicationLiteralWarningException(String text)
    {
        super("", "");
        this.text = text;
    }

    public String getMessage() { return text; }
}
