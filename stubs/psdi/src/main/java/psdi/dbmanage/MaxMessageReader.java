// Stand-in for the absent database update framework: written from its callers in this project.
package psdi.dbmanage;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

import psdi.dbmanage.statement.AttributeStorage;

/**
 * Reads a message file, one message element at a time; each comes back as its attributes
 * (msggroup, msgkey, msgid, prefix, value).
 */
public class MaxMessageReader
{
    private final File file;
    private InputStream in;
    private XMLStreamReader reader;
    private Exception error;

    public MaxMessageReader(File file) { this.file = file; }

    /** The next message, or null at the end of the file or after a read error. */
    public Object next()
    {
        if (error != null)
            return null;
        try
        {
            if (reader == null)
            {
                in = new FileInputStream(file);
                reader = XMLInputFactory.newInstance().createXMLStreamReader(in);
            }
            while (reader.hasNext())
            {
                if (reader.next() == XMLStreamConstants.START_ELEMENT && reader.getLocalName().equals("message"))
                {
                    AttributeStorage attrs = new AttributeStorage();
                    for (int i = 0; i < reader.getAttributeCount(); i++)
                        attrs.put(reader.getAttributeLocalName(i), reader.getAttributeValue(i));
                    return attrs;
                }
            }
            in.close();
        }
        catch (Exception e)
        {
            error = e;
        }
        return null;
    }

    /** The error that ended the reading, or null. */
    public Exception getError() { return error; }
}
