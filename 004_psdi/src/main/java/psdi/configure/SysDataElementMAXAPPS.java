package psdi.configure;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 *<p>
 *A customized subclass of <code>SysDataElement</code> used in the compare 
 *and synchronization of MAXAPPS table data.
 *</p>
 */
public class SysDataElementMAXAPPS
    extends SysDataElement implements UpgConstants    
{

    /**
     *<p>
     *nullary constructor
     *</p>
     */
    public SysDataElementMAXAPPS() 
    {
        super();
    }

    /**
     *<p>
     *constructor with a name
     *</p>  
     *@param name name of the element
     */
    public SysDataElementMAXAPPS(String name) 
    {
        super(name);
    }//constructor
    
    /**
     *<p>
     *constructor with a name and a namespace
     *</p>
     *@param name name of the element
     *@param ns namespace of the element
     */
    public SysDataElementMAXAPPS(String name, Namespace ns) 
    {
        super(name,ns);
    }//constructor
    
    /**
     *<p>
     *constructor with a name and a namespace url
     *</p>
     *@param name name of the element
     *@param uri namespace url of the element
     */
    public SysDataElementMAXAPPS(String name, String uri) 
    {
        super(name, uri);
    }//constructor
    
    /**
     *<p>
     *constructor with a name, a prefix and a namespace url
     *</p>
     *@param name name of the element
     *@param prefix prefix of the namespace
     *@param uri namespace url of the element
     */
    public SysDataElementMAXAPPS(String name, String prefix, String uri) 
    {
        super(name,prefix,uri);
    }//constructor


    /**
     *<p>
     *This constructor constructs an xml document (based on
     *org.jdom.Element) from the given maps. Each row becomes a KEY
     *element holding one ATTRIBUTE element per column.
     *</p>
     *@param tbname the name for the table
     *@param newCol newly defined MAXTABLE.COLNAME
     *@param oldCol old data for MAXTABLE.COLNAME
     *@param newData newly defined column data
     *@param oldData old data for the child keys
     *@param newDataOldKeys old key columns
     *@param keyCols key columns
     *@param codefile code file
     *@exception Exception if building the elements fails
     */
    public SysDataElementMAXAPPS(
        String tbname,
        TreeMap newCol,
        TreeMap oldCol,
        TreeMap newData,
        TreeMap oldData,
        TreeMap newDataOldKeys,
        TreeMap keyCols,
        File codefile)
        throws Exception
    {
		// The element name and the stored table name are both upper case, whatever case the caller
		// passes.
		super(tbname.toUpperCase());
		this.tbname = tbname.toUpperCase();
		this.newCol = newCol;
		this.oldCol = oldCol;
		this.newData = newData;
		this.oldData = oldData;
		this.newDataOldKeys = newDataOldKeys; 
		this.keyCols = keyCols;
		// Key columns are assigned before scanKeyCols runs, and all maps are set before
		// buildFromHashMaps builds the KEY elements.
		scanKeyCols();
		
		//Columns that are never updated in the table
		String  tmparray[] = { "MAXAPPSID" };
		// MAXAPPSID is the only column listed as never updated.
		doNotUpdateCols = tmparray;

		//Now convert the hashmaps that contain the data for the table to JDOM elements
		buildFromHashMaps();
		
	}//constructor

	/**
	 *<p>
	 *Adds a KEY element for a row that exists only in the new data.
	 *The REPORTOBJECT column is not written as an attribute.
	 *</p>
	 *@param eleName the key of the row
	 *@param newvals new values of the columns
	 *@exception Exception if the XML data is illegal
	 */
	public void addOneRow(
		String eleName,
		HashMap newvals)
		throws Exception
	{
		// Marked NEWONLY because the row has no old counterpart.
		Element ele = new Element("KEY");
		ele.setAttribute("key",eleName);
		ele.setAttribute("status","NEWONLY");
		Iterator it = newvals.keySet().iterator();
		String cname;
		String nvalue;
		while( it.hasNext() )
		{
			cname = (String)it.next();
			// REPORTOBJECT is skipped in any letter case.
			if( cname.equalsIgnoreCase("REPORTOBJECT") )
			{
				continue;
			}
			nvalue = (String)newvals.get(cname);
			// A null column value is written as an empty attribute instead of being left out.
			if( nvalue == null ) nvalue = "";
			
			Element attr =
				new Element("ATTRIBUTE");
			attr.setAttribute("name",cname);
			attr.setAttribute("new",nvalue);
			ele.addContent(attr);
		}
		//set the keys
		setKeyAttributes(ele,newvals);
		//set the code attribute if the key value corresponds to the code
		addCodes(ele, eleName);
		// A row that haveDup reports as already present is dropped without error.
		if(!haveDup(ele) ) addContent(ele);
	}//addOneRow   

}//SysDataElementMAXAPPS
