// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.stax;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/** A plain path such as /ns:A/ns:B/C: its element names, the prefixes resolved through the namespace map. */
public class XPathExpression
{
    private final String path;
    private final List<QName> steps = new ArrayList<QName>();
    private boolean attributeExpr;

    public XPathExpression(String path, Map<String, String> namespaces)
    {
        this.path = path;
        for (String step : path.split("/"))
        {
            if (step.length() == 0) continue;
            if (step.startsWith("@"))
            {
                attributeExpr = true;
                step = step.substring(1);
            }
            int colon = step.indexOf(':');
            String uri = colon < 0 || namespaces == null ? null : namespaces.get(step.substring(0, colon));
            steps.add(new QName(uri == null ? "" : uri, step.substring(colon + 1)));
        }
    }

    /** The element names from the root down. */
    public List<QName> getPath() { return steps; }

    /** True when the path ends at an attribute. */
    public boolean isAttributeExpr() { return attributeExpr; }

    public String toString() { return path; }
}
