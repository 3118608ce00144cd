// Stand-in for the absent report locale map reader of the web client framework: written from its
// caller ReportDialogBeanHelper.fetchLocaleDateFormats.
package psdi.webclient.beans.report;

import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the report locale map: each element with a locale attribute gives its other attributes
 * as formats, keyed "locale|attribute" (for example "default|date").
 */
public class ActuateLocaleHandler extends DefaultHandler
{
    public Hashtable locList = new Hashtable();

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
    {
        String locale = attributes.getValue("locale");
        if (locale == null) return;
        for (int i = 0; i < attributes.getLength(); i++)
            if (!attributes.getQName(i).equals("locale")) locList.put(locale + "|" + attributes.getQName(i), attributes.getValue(i));
    }
}
