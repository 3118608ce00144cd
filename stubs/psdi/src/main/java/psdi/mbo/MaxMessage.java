// Stand-in for the absent server framework: written from its callers in this project.
package psdi.mbo;

import java.text.MessageFormat;

/** A message of the message table as the web client shows it: group, key, text, display method and buttons. */
public class MaxMessage
{
    private final String language;
    private String group, key, value, displayMethod;
    private int options;

    public MaxMessage(String language) { this.language = language; }

    public String getLanguage() { return language; }
    public String getGroup() { return group; }
    public void setGroup(String group) { this.group = group; }
    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public void setValue(String value) { this.value = value; }
    public String getDisplaymethod() { return displayMethod; }
    public void setDisplayMethod(String method) { displayMethod = method; }
    public int getOptions() { return options; }
    public void setOptions(int options) { this.options = options; }
    public String getMessage() { return value; }

    /** The text with {n} replaced by the parameters. */
    public String getMessage(String[] params) { return params == null ? value : MessageFormat.format(value.replace("'", "''"), (Object[]) params); }

    public String getTaggedMessage() { return value; }

    public String getTaggedMessage(Object[] params) { return params == null ? value : MessageFormat.format(value.replace("'", "''"), params); }
}
