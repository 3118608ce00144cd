// Stand-in for the absent web client framework: written from its callers in this project.
package psdi.webclient.system.controller;

import java.util.ArrayList;
import java.util.List;

/**
 * A descriptor property: its name, value, default and flags. A value with {name} parts is
 * parameterized by the control's properties of those names.
 */
public class Property
{
    String name;
    private String value;
    private String defaultValue;
    private final List<String> flags = new ArrayList<String>();

    public Property(String name) { this.name = name; }

    public Property(Property p)
    {
        name = p.name;
        value = p.value;
        defaultValue = p.defaultValue;
        flags.addAll(p.flags);
    }

    public String getName() { return name; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public void setDetaultValue(String value) { defaultValue = value; }
    public void setFlagFromString(String flag) { flags.add(flag.toLowerCase()); }
    public boolean isParameterized() { return value != null && value.indexOf('{') >= 0; }

    /** The names between braces, in order. */
    public List<String> getParameterList()
    {
        List<String> names = new ArrayList<String>();
        for (int s = value.indexOf('{'); s >= 0; s = value.indexOf('{', s + 1))
            names.add(value.substring(s + 1, value.indexOf('}', s)));
        return names;
    }

    /** The value with each {name} replaced by the parameter value at its position. */
    public String getValue(ArrayList<String> params)
    {
        StringBuilder sb = new StringBuilder();
        int i = 0, n = 0;
        for (int s = value.indexOf('{'); s >= 0; s = value.indexOf('{', i))
        {
            sb.append(value, i, s).append(params.get(n++));
            i = value.indexOf('}', s) + 1;
        }
        return sb.append(value.substring(i)).toString();
    }
}
