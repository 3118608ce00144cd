// Stand-in for the absent server framework: written from its callers in this project.
package psdi.mbo;

/** A service row of MAXSERVICE: its name and class. */
public class ServiceInfo
{
    private String className;

    public String getClassName() { return className; }
    public void setClassName(String className) { this.className = className; }

    private final String name;

    public ServiceInfo(String name) { this.name = name; }
    public String getName() { return name; }
}
