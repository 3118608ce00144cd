// Stand-in for the absent server framework: written from its callers in this project.
package psdi.util;

import java.text.MessageFormat;

/** One row of the message table: its id and text, with {0}-style parameters. */
public class MaxMessage
{
    private final String msgId;
    private final String text;

    private int options;

    public MaxMessage(String msgId, String text)
    {
        this.msgId = msgId;
        this.text = text;
    }

    /** With the buttons (OPTIONS: 1 close, 2 OK, 4 cancel, 8 yes, 16 no, added) that its message box offers; 0 for the default. */
    public MaxMessage(String msgId, String text, int options)
    {
        this(msgId, text);
        this.options = options;
    }

    public int getOptions() { return options; }

    public String getMessage() { return getMessage(null); }

    public String getMessage(Object[] params) { return params == null ? text : MessageFormat.format(text.replace("'", "''"), params); }

    /** The text as an error shows it: after its message id. */
    public String getMessageWithId(Object[] params) { return msgId == null || msgId.length() == 0 ? getMessage(params) : msgId + " - " + getMessage(params); }
}
