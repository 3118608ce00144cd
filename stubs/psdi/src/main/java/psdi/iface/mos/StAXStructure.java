// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.mos;

import java.io.ByteArrayOutputStream;
import java.rmi.RemoteException;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import psdi.iface.mic.MicUtil;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.logging.MXLogger;

/**
 * Base of the integration XML writers: a StAX writer on its own buffer, or on the caller's writer,
 * the integration namespace (setting mxe.int.namespace) and one element per Mbo attribute.
 */
public class StAXStructure
{
    protected static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    protected final MXLogger integrationLogger = MicUtil.INTEGRATIONLOGGER;
    protected ByteArrayOutputStream bo;
    protected XMLStreamWriter writer;
    protected boolean externalWriter;
    protected boolean dropNullCols;
    protected boolean retainMbos;

    public StAXStructure() { this(false, false); }

    public StAXStructure(boolean dropNullCols) { this(dropNullCols, false); }

    public StAXStructure(boolean dropNullCols, boolean retainMbos)
    {
        this.dropNullCols = dropNullCols;
        this.retainMbos = retainMbos;
        bo = new ByteArrayOutputStream();
        try
        {
            writer = XMLOutputFactory.newInstance().createXMLStreamWriter(bo, "UTF-8");
        }
        catch (XMLStreamException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** Writes into the caller's writer from now on. */
    protected void init(MboRemote mbo, XMLStreamWriter writer)
    {
        this.writer = writer;
        externalWriter = true;
    }

    protected String getNamespace() throws RemoteException { return MXServer.getMXServer().getProperty("mxe.int.namespace", "urn:psdi:integration"); }

    protected void setDefaultNS() throws XMLStreamException, RemoteException { writer.setDefaultNamespace(getNamespace()); }
    protected void setXSINS() throws XMLStreamException { writer.setPrefix("xsi", XSI); }
    protected void writeDefaultNS() throws XMLStreamException, RemoteException { writer.writeDefaultNamespace(getNamespace()); }
    protected void writeXSINS() throws XMLStreamException { writer.writeNamespace("xsi", XSI); }

    /**
     * Writes the attribute as an element of its name (or of elementName when given) holding its
     * value; a null value is left out when null columns are dropped, else written empty; changed
     * marks the element changed="1".
     */
    protected void setMboColumnElement(String name, MboRemote mbo, String elementName, boolean changed) throws MXException, RemoteException
    {
        try
        {
            boolean isNull = mbo.isNull(name);
            if (isNull && dropNullCols) return;
            writer.writeStartElement(elementName == null ? name.toUpperCase() : elementName);
            if (changed) writer.writeAttribute("changed", "1");
            if (!isNull) writer.writeCharacters(mbo.getString(name));
            writer.writeEndElement();
        }
        catch (XMLStreamException e)
        {
            throw new MXSystemException("iface", "createxmlerror", e);
        }
    }
}
