package psdi.webclient.components;

import psdi.util.MXException;
import psdi.webclient.system.controller.BoundComponentInstance;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * Text area bound to a long description attribute.
 **/
 
public class LongDescriptionTextArea extends BoundComponentInstance {

public LongDescriptionTextArea() {
	super();
}

/**
 * The data is always reported as changed.
 */
public boolean hasDataChanged()
{
	// Always returning true makes the text area send its data on every render.
	return true;
}

public int setvalue() throws MXException
{
	if(isReadOnly())
	{
		// Read-only areas ignore incoming values but still report the event as handled.
		return 1;
	}
	// fall back to the request parameter when the event carries no value
	String value = (String)(getWebClientSession().getCurrentEvent().getValue());
	if(value==null)
	{
		value = getWebClientSession().getRequest().getParameter("changedcomponentvalue");
	}
	// Decode textbox value
	value = WebClientRuntime.decodeSafevalue(value);
	getDataBean().setValue(getProperty("dataattribute"), value);
	// The control and its data are marked changed, so the new value goes back to the client.
	setChangedFlag();
	dataChanged = true;
	return 1;
}
}
