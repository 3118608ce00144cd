// Stand-in for the absent server framework: written from its callers in this project.
package psdi.mbo;

/** A domain of the dictionary (MAXDOMAIN), by name. */
public class DomainInfo
{
    private final String name;

    public DomainInfo(String name) { this.name = name; }

    public String getName() { return name; }
}
