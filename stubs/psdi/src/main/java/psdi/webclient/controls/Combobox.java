// Stand-in for the absent web client framework: written from its callers in this project.
package psdi.webclient.controls;

import java.util.LinkedHashMap;
import java.util.Map;

import psdi.webclient.system.controller.ControlInstance;

/** A choice box: its options are value and text pairs, from its "options" property (value=text;...). */
public class Combobox extends ControlInstance
{
    public static final String EMPTY_STRING = "";
    public static final String BLANK_KEY = "";

    public Map<String, String> getMenuOptions()
    {
        Map<String, String> options = new LinkedHashMap<String, String>();
        for (String pair : getProperty("options").split(";"))
        {
            int eq = pair.indexOf('=');
            if (eq > 0) options.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return options;
    }
}
