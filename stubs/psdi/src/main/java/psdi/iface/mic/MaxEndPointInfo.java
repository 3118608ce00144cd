// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.mic;

import java.util.HashMap;
import java.util.Map;

import psdi.util.MXException;

/** An end point: its name and the property values set for it (MAXENDPOINTDTL). */
public class MaxEndPointInfo
{
    private final String name;
    private final Map<String, String> properties = new HashMap<String, String>();

    /** The end point of that name, with its properties read from the database. */
    public MaxEndPointInfo(String name) throws MXException
    {
        this.name = name;
        for (String[] r : MicUtil.rows("select property, value from maxendpointdtl where endpointname = ?", name)) properties.put(r[0].toUpperCase(), r[1]);
    }

    public String getEndPointName() { return name; }

    /** The property's value, null when it is not set. */
    public String getProperty(String property) { return properties.get(property.toUpperCase()); }
}
