// Stand-in for the absent web client framework: written from its callers in this project (the
// application beans).
package psdi.webclient.system.controller;

/** What a bean reads of the control that handles an event: its properties by name. */
public interface ControlHandler
{
    Properties getProperties();

    /** A control's properties. */
    interface Properties
    {
        String getString(String name);

        String getString(String name, String defaultValue);
    }

    /** The handler of a control, reading the control's properties; null for none. */
    static ControlHandler of(final ControlInstance control)
    {
        if (control == null) return null;
        return () -> new Properties()
        {
            public String getString(String name) { return control.getProperty(name); }

            public String getString(String name, String defaultValue)
            {
                String value = control.getProperty(name);
                return value == null || value.length() == 0 ? defaultValue : value;
            }
        };
    }
}
