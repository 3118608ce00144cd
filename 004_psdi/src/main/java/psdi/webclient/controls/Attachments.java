/*
 * Supplies the attachments control: it settles which datasrc to bind, gives the label a
 * message-based default, and on each render sets attachevent to the event property only when
 * hasAttachments passes, otherwise to an empty string.
 */
package psdi.webclient.controls;

import java.lang.reflect.InvocationTargetException;

import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.DataBeanListener;
import psdi.webclient.system.controller.DatasrcInstance;
import psdi.webclient.system.runtime.WebClientRuntime;

public class Attachments extends DatasrcInstance implements DataBeanListener {

	public Attachments() {
		super();
	}
	
	public void instantiatedatasrc()
	{
		// try to use 'datasrc' first, if that's not set then try using the attribute tied to 'id'
		String useDatasrcName = getProperty("datasrc");
		// An empty datasrc falls back to the id property, and the result is written back before
		// the parent call so that call reads the settled name.
		if (WebClientRuntime.isNull(useDatasrcName))
			useDatasrcName = getProperty("id");
		setProperty("datasrc", useDatasrcName);
		super.instantiatedatasrc();
	}

	public void initialize()
	{
		String tempStr = getProperty("label");
		if (tempStr.equals(""))
		{
			tempStr = getWebClientSession().getMaxMessage("doclink", "attachmentsLabel").getMessage();
			setProperty("label", tempStr);
		}
		super.initialize();
	}

	public boolean hasAttachments()
	{
		// With the property at its default "true", a missing first record or any Throwable yields
		// false; any other property value skips the check and returns true.
		if (WebClientRuntime.getWebClientProperty("webclient.enabledoclinkonload", "true").equals("true"))
		{
			try
			{
				if (getDataBean().getMboSet().getMbo(0) == null)
					return false;
			}
			catch(Throwable t)
			{
				return false;
			}
		}
		return true;
	}

	public void dataChangedEvent(DataBean bean)
	{
	}
	public void structureChangedEvent(DataBean bean) {
	}
	
	public int render() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
	{
		if (hasAttachments())
			setProperty("attachevent", getProperty("event"));
		else
			setProperty("attachevent", "");
		return super.render();
	}
	
}
