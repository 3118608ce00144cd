// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.mic;

import java.util.HashMap;
import java.util.Map;

/** An XPath of a publish channel's field, as text and the namespaces it uses (none here). */
public class XPathBuilder
{
    private final String path;

    public XPathBuilder(String path) { this.path = path; }

    public String getPath() { return path; }

    public Map<String, String> getNamespaces() { return new HashMap<String, String>(); }
}
