// Stand-in for the absent server framework: written from its callers in this project.
package psdi.server;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Reads a product description file: the text of each child element of the root, by name. */
public class VersionXML
{
    /** The product's values, or null when the file names no product. */
    public static HashMap isOKToGo(InputStream is) throws Exception
    {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is).getDocumentElement();
        HashMap<String, String> map = new HashMap<String, String>();
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
            if (n.getNodeType() == Node.ELEMENT_NODE) map.put(n.getNodeName().toLowerCase(), n.getTextContent().trim());
        return map.get("name") == null ? null : map;
    }
}
