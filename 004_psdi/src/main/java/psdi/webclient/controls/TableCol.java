package psdi.webclient.controls;

import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import org.w3c.dom.Element;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValueInfoStatic;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * TableColumn implements Table Columns 
 * @see Table
 */
public class TableCol extends ControlInstance
{
	/**
	 * Internal members
	 */
	/** Element of the linked control that holds the cell properties */
	Element linkedControlElement = null;
	/** Id of the control that this TableColumn would link to */
	String	linkedcontrolid = "";
	/** Set to true when there are internal controls on the tableColumn */
	boolean internallyDefinedControls = false;
	/** Table cells found for the column */
	Vector<String> tableCells = new Vector<String>();
	/** Default value is -1 */
	int columnNum = -1;
	/** Whether column is numeric or not **/
	private boolean numeric = false;
		
	void setColumnNum(int num)
	{
		this.columnNum = num;
	}
	public int getColumnNum()
	{
		return this.columnNum;
	}
	
    @Override
    public void initialize()
    {
		// When a linked control id is set, its element supplies cell properties through
		// getProperty.
		linkedcontrolid = super.getProperty("linkedcontrolid");
		if (!WebClientRuntime.isNull(linkedcontrolid)) {
			linkedControlElement = WebClientRuntime.findElement(getWebClientSession().getCurrentApp().getElement(), linkedcontrolid);
			setProperty("linkedcontrolid", linkedcontrolid);
		}
		super.initialize();
		// Grab MboValueInfoStatic for this column's attribute to assist with numeric alignment
		String dataAttribute = getProperty("dataattribute");
		DataBean dataBean = this.getDataBean();
		// A null dataattribute or a missing data bean throws here.
		if (dataBean.isAttribute(dataAttribute))
		{
			MboValueInfoStatic mvi = null;
	    	try {
				// The zombie record only supplies attribute metadata; if it or the lookup fails,
				// the column stays non-numeric.
				MboRemote mbo = dataBean.getZombie();
				if (mbo != null) {
					mvi = mbo.getMboValueInfoStatic(dataAttribute);
					numeric = mvi.isNumeric();
				}
			} catch (Exception ex) {
				// leave the column as non-numeric
			}
		}
    }
    
	public int render() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
	{
		return 1;
	}

	/**
	 * Get a property from the linked control element of this column
	 * @param key the key
	 * @return the value
	 */
	public String getLinkedProperty(String key)
	{
		String propVal = "";
		boolean useLinked = true;
		
		// If inputmode is readonly on the table column, use the table column's inputmode rather than the linked one
		useLinked = propVal.equals("") && !key.equals("id") && linkedControlElement != null
				&& (!key.equals("inputmode") || !super.getProperty("inputmode").equalsIgnoreCase("readonly"));
		if (useLinked) {
            // Locks the shared descriptor document while its DOM is read, since it may be read
            // concurrently.
            synchronized (linkedControlElement.getOwnerDocument()) {
                propVal = linkedControlElement.getAttribute(key);
                if(propVal == null)
                {
                    propVal = "";
                }
            }
		}

		return propVal;
	}
	
	/**
	 * Override the getProperty of control in hierarchy such that it searches the linked control first for the property
	 * otherwise it will go by the control
	 * @param key the key
	 * @return the found value
	 */
	public String getProperty(String key)
	{
		String propVal = "";
		
		propVal = getLinkedProperty(key);
		
		// An empty linked value falls back to the column's own property, so a linked "" cannot
		// override it.
		if(propVal.equals(""))
		{
			propVal = super.getProperty(key);
		}
		
		return propVal;
	}


	public boolean hasInternalControls()
	{
		return internallyDefinedControls;
	}

	public void setInternalControls()
	{
		internallyDefinedControls = true;
	}

	public Vector getTableCells()
	{
		return tableCells;
	}
	
	public void addTableCell(String tableCellId)
	{
		tableCells.add(tableCellId);
	}
	
	public void removeTableCell(String id)
	{
		tableCells.remove(id);	
	}
	
	public void clearTableCells()
	{
		tableCells.clear();
	}

	/** Designer mode run time methods */
	public ControlInstance setDesignerSelected(boolean selected)
	{
		ControlInstance ParentInstance = (ControlInstance) this.getParentInstance();
		// Climbs to the enclosing table; a column outside any table reaches a null parent and
		// throws.
		while (!ParentInstance.getType().equals("table"))
		{
			ParentInstance = (ControlInstance) ParentInstance.getParentInstance();
		}
		((Table)ParentInstance).getDataBean().setTableFlag(2048L, true);

		setProperty("designerselected", selected + "");
		super.setDesignerSelected(selected);
		return this;
	}
	
	/**
	 * Let other components know if this column displays a numeric attribute
	 */
	public boolean isNumeric()
	{
		return numeric;
	}
	
	public boolean canRemove()
	{			
		// the last column of the table cannot be removed
		if (this.getParentInstance().getChildren().size() == 1)
			return false;
		return super.canRemove();
	}
}
