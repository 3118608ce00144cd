// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.stax;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

/** Reads the texts of the elements at a path of an XML message with StAX. */
public class MXStAXParser
{
    private static final MXStAXParser parser = new MXStAXParser();

    public static MXStAXParser getInstance() { return parser; }

    public List<String> evaluateXPath(byte[] xml, XPathExpression expr) throws Exception
    {
        List<String> out = new ArrayList<String>();
        LinkedList<String> at = new LinkedList<String>();
        List<String> want = new ArrayList<String>();
        for (QName q : expr.getPath()) want.add(q.getLocalPart());
        XMLStreamReader r = XMLInputFactory.newInstance().createXMLStreamReader(new ByteArrayInputStream(xml));
        while (r.hasNext())
        {
            int e = r.next();
            if (e == XMLStreamConstants.START_ELEMENT)
            {
                at.add(r.getLocalName());
                if (at.equals(want)) out.add(r.getElementText());
                if (at.equals(want)) at.removeLast();
            }
            else if (e == XMLStreamConstants.END_ELEMENT) at.removeLast();
        }
        return out;
    }
}
