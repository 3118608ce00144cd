/*
 * Writes mbo data as XML through the StAX writer inherited from StAXStructure. There are three
 * forms: one mbo, a page of a set, or key-only elements built up across several calls. Element
 * names come from the current mbo name (name+"MboSet", name+"Mbo", name+"MboKeySet"). When
 * externalWriter is set, the caller owns the document: the start and end of document, the
 * namespace declarations and closing the writer are all skipped, and null is returned in place of
 * bytes. altKeyResponse is read from the server property at construction and decides where key
 * columns come from.
 */
package psdi.iface.mos;

import java.rmi.RemoteException;
import java.util.Iterator;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import psdi.iface.mic.MicUtil;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboValueInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/*
 * 	MBO based version of StructureData interface. Writes data through a StAX writer
 */
public class MBOStAXStructure extends StAXStructure {
	/**
	 * All three stay -1 until the set variant of createXML runs.
	 */
	private int rsStart = -1;
	private int rsCount = -1;
	private int rsTotal = -1;
    private String mboName;
    /**
     * Incremental markers for serializeMboAsKeySet. For three mbos the caller passes INCRSTART,
     * INCRCONTINUE, INCREND, and for a single mbo INCRSTARTEND. Any unlisted value behaves like
     * INCRCONTINUE and writes only the key.
     */
    public static final int INCRSTART = 1;
    public static final int INCRCONTINUE = 2;
    public static final int INCREND = 3;
    public static final int INCRSTARTEND = 4;
    protected boolean altKeyResponse = false;

	public MBOStAXStructure()
	{
		super();
		init();
	}

	public MBOStAXStructure(boolean dropNullCols)
	{
		super(dropNullCols);
		init();
	}

	public MBOStAXStructure(boolean dropNullCols, boolean retainMbos)
	{
		super(dropNullCols, retainMbos);
		init();
	}

	protected void init()
	{
		try
        {
	  	  String prop = MXServer.getMXServer().getProperty("mxe.int.altkeyresponse");
	  	  // Only the exact string "1" turns this on. A missing property or any other value leaves
	  	  // it false.
	  	  altKeyResponse = ((prop!=null) && prop.equals("1"));
		}
        catch (RemoteException re)
        {
        	// On a RemoteException the flag keeps its default of false and construction continues.
        	integrationLogger.error(re.getMessage(), re );
        }
	}

	public void serializeMboAsKeySet(XMLStreamWriter writer, MboRemote mbo, int incrInd) throws MXException, RemoteException
	{
		// Element names are derived from this field, so it is reset on each call before anything
		// is written.
		mboName = mbo.getName();
		try
		{
			if (incrInd == INCRSTART)
			{
				// Only the start markers prepare the writer and open the key-set element. Continue
				// and end calls depend on an earlier start call on the same writer.
				init(mbo, writer);
				writer.writeStartElement(getMboKeySetElementName());
				createMboKey(mbo);
			}
			else if (incrInd == INCREND)
			{
				createMboKey(mbo);
				writer.writeEndElement();
			}
			else if (incrInd == INCRSTARTEND)
			{
				init(mbo, writer);
				writer.writeStartElement(getMboKeySetElementName());
				createMboKey(mbo);
				writer.writeEndElement();
			}
			else
			{
				createMboKey(mbo);
			}
		}
		catch (XMLStreamException stre)
		{
			throw new MXSystemException("iface", "createxmlerror", stre);
		}
	}

	private String getMboKeySetElementName()
	{
		// For an mbo named ASSET, this gives "ASSETMboKeySet".
		return mboName + "MboKeySet";
	}

	private String getMboSetElementName()
	{
		return mboName + "MboSet";
	}

	private String getMboElementName()
	{
		return mboName + "Mbo";
	}

	private void createMboKey(MboRemote mbo) throws MXException, RemoteException
	{
		try
		{
			writer.writeStartElement(mboName);
			// By default the key columns are the mbo set's key attributes. With altKeyResponse
			// they come from MicUtil.getKeyArray for the mbo name.
			if (!altKeyResponse)
			{
				Iterator keyItr = mbo.getThisMboSet().getMboSetInfo().getKeyAttributeIterator();
				while (keyItr.hasNext())
				{
					String key = ((MboValueInfo)keyItr.next()).getName();
					setMboColumnElement(key, mbo, null, false);
				}
			}
			else
			{
				String[] keys = MicUtil.getKeyArray(mbo.getName());
				for (String key: keys)
				{
					setMboColumnElement(key, mbo, null, false);
				}
			}
			writer.writeEndElement();
		}
		catch (XMLStreamException stre)
		{
			throw new MXSystemException("iface", "createxmlerror", stre);
		}
	}

	/*
	 * Use this method to create XML output
	 *
	 * @return XML
	 */
	protected byte[] createXML(MboRemote mbo,  boolean asSet) throws MXException, RemoteException
	{
		if (integrationLogger.isDebugEnabled())
		{
			integrationLogger.debug("Entering create " +  mbo.getName());
		}
		mboName = mbo.getName();

		createHeaderElements(asSet);
		createMBOElement(mbo);
		createTailElements();

		integrationLogger.debug("Leaving mbo create");

		return (externalWriter ? null : bo.toByteArray());
	}

	/*
	 * Use this method to create XML output
	 *
	 * @return XML
	 */
	protected byte[] createXML(MboIterator mboSet, int startIndex, int maxCount) throws MXException, RemoteException
	{
		// A negative start index is treated as 0.
		rsStart = startIndex < 0 ? 0 : startIndex;

		rsTotal = mboSet.count();
        mboName = mboSet.getName();
		// Example: count 25, start 20, maxCount 10 gives databaseCount 5 and objSize 5, so indices
		// 20 to 24 are written. With start 25, databaseCount is 0 and the method returns null
		// without writing anything.
		int databaseCount = rsTotal - rsStart;

		if (databaseCount <= 0)
		{
			return null;
		}
		int objSize = Math.min(databaseCount, maxCount);

        // rsCount holds the planned page size while the header is written, then is reset to 0 so
        // that it counts the mbos actually written.
        rsCount = objSize;

		createHeaderElements(true);

		rsCount = 0;

		if (!retainMbos)
        {
          mboSet.setDiscardable();
        }
	    /*
	     * we now loop through mbo set and add mbo data on the specified start index. Incase the end of recordset is reached sooner we
	     * exit
	     */
		for (int i = rsStart; i < objSize+rsStart; i++)
		{
			MboRemote mbo = mboSet.get(i);
			// A null from get ends the page early, so rsCount can end up smaller than objSize.
			if (mbo == null)
			{
				break;
			}
			createMBOElement(mbo);
			rsCount ++;
		}
		createTailElements();

		integrationLogger.debug("Leaving create");

		// Returns null when no mbo was written, or when the caller owns the writer.
		return (rsCount <= 0 || externalWriter) ?  null : bo.toByteArray();
   	}

	private void createMBOElement(MboRemote mbo) throws RemoteException, MXException
	{
		try
		{
			writer.writeStartElement(mbo.getName());
			MboSetInfo info = mbo.getThisMboSet().getMboSetInfo();
			Iterator itr = info.getAttributes();

			while (itr.hasNext())
			{
				MboValueInfo mboValueInfo = (MboValueInfo) itr.next();
				// For a persistent set, non-persistent attributes are skipped. For a
				// non-persistent set, every attribute is written. Column names are upper-cased.
				if (info.isPersistent() && !mboValueInfo.isPersistent())
				{
					continue;
				}
				String name = mboValueInfo.getName().toUpperCase();
				setMboColumnElement(name, mbo, null, false);
			}
			writer.writeEndElement();
		}
		catch (XMLStreamException stre)
		{
			throw new MXSystemException("iface", "createxmlerror", stre);
		}
	}

	private void createHeaderElements(boolean set) throws MXException, RemoteException
	{
		try
		{
			if (!externalWriter)
			{
				writer.writeStartDocument();
				setDefaultNS();
				setXSINS();
			}

			// The root element is the set form or the single-mbo form. createTailElements closes
			// it.
			if (set)
			{
			writer.writeStartElement(getMboSetElementName());
			}
			else
			{
				writer.writeStartElement(getMboElementName());
			}

			if (!externalWriter)
			{
				writeDefaultNS();
				writeXSINS();
			}
		}
		catch (XMLStreamException stre)
		{
			throw new MXSystemException("iface", "createxmlerror", stre);
		}
	}


	private void createTailElements() throws MXException
	{
		try
		{
			// Closes the root element opened by createHeaderElements, so each header call must be
			// matched by exactly one tail call.
			writer.writeEndElement();
			if (!externalWriter)
			{
				writer.writeEndDocument();
			}
		}
		catch (XMLStreamException stre)
		{
			throw new MXSystemException("iface", "createxmlerror", stre);
		}
		finally
		{
			// The writer is closed only when this class owns it. A failure to close is logged, not
			// thrown, so it cannot hide an exception raised earlier.
			if (writer != null && !externalWriter)
			{
				try
				{
					writer.close();
				}
				catch (XMLStreamException stre)
				{
					integrationLogger.error(stre.getMessage(), stre);
				}
			}
		}
	}
}
