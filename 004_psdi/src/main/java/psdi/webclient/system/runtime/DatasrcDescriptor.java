package psdi.webclient.system.runtime;

import org.w3c.dom.Element;

/**
 * Gives a control its own data source when it names none but does name an mbo, a relationship or a
 * bean class.
 */
public class DatasrcDescriptor extends ControlDescriptor {
    public void initialize(Element controlElement) {

        synchronized(controlElement.getOwnerDocument()) {

	    super.initialize(controlElement);

	    WebClientRuntime wcr =
		WebClientRuntime.getWebClientRuntime();

	    // If no data source is specified, then we will create one
	    // if there is a bean class, mbo name or a relationship.
	    if (WebClientRuntime.isNull(wcr.getElementProperty(controlElement,
			this, "datasrc"))) {
		String mboName = wcr.getElementProperty(controlElement,
			this, "mboname");
		String relationship = wcr.getElementProperty(controlElement,
			this, "relationship");
		String beanClass = wcr.getElementProperty(controlElement,
			this, "beanclass");

		if ((!WebClientRuntime.isNull(mboName)) ||
			(!WebClientRuntime.isNull(relationship)) ||
			(!WebClientRuntime.isNull(beanClass))) {
		    String controlId =
			wcr.getElementProperty(controlElement,
			    this, "id");

		    // The control id becomes the data source name, and the "_forced_datasrc_" marker
		    // records that the data source was generated rather than declared.
		    controlElement.setAttribute("datasrc", controlId);
		    controlElement.setAttribute("_forced_datasrc_", "true");
		}
	    }
	}
    }
}
