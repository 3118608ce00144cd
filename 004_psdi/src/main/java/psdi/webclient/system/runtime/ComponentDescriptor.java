/*
 * Serves as a prototype for one component type. getInstanceTemplate clones it for each component
 * element that a control descriptor lists, giving the clone its own property copies with attribute
 * overrides and a fresh child list. ControlDescriptor then links the clones into a tree through
 * parent, children and the owning control descriptor. getInstance builds the runtime component,
 * can fill a parameterized class name from the control's properties, and assigns an id of the form
 * "controlId-componentId".
 */
package psdi.webclient.system.runtime;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

import psdi.webclient.system.controller.BaseInstance;
import psdi.webclient.system.controller.ComponentInstance;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.Property;
import psdi.webclient.system.session.WebClientSession;

public class ComponentDescriptor extends BaseDescriptor
{
  public ComponentDescriptor()
  {
  }

  public ComponentDescriptor getInstanceTemplate(Element compElement)
  {
      ComponentDescriptor descClone;
      try
      {
          // clone() is shallow, so the child list and the properties are replaced below; otherwise
          // every template would share them with this prototype.
          descClone = (ComponentDescriptor)clone();
      }
      catch(CloneNotSupportedException e)
      {
          e.printStackTrace();
          return null;
      }

      descClone.children = new ArrayList<ComponentDescriptor>();
      descClone.copyProperties(getProperties());
      descClone.loadTmpltProperties(compElement);
      return descClone;
  }

  //  Parameterize the handler if we can
  public BaseInstance getInstance(WebClientSession wcs, ControlInstance control)
  {
      // The class name comes from the instance-class property. When it is parameterized, each
      // parameter is read as a property of the control, missing ones become empty strings, and the
      // list resolves the name. Working on a copy leaves the template's Property unchanged.
      String className = null;
      Property instanceClass = (Property) getProperties().get(DESCRIPTORATTRIBUTE_HANDLER);

      if (instanceClass != null) {
	  Property tempProp = new Property(instanceClass);
	  if (tempProp.isParameterized()) {
	      java.util.ArrayList<String> paramValues = new java.util.ArrayList<String>();
	      List params = tempProp.getParameterList();
	      Iterator itr = params.iterator();
	      while(itr.hasNext())
		  {
		      String value;
		      paramValues.add(((value = control.getProperty((String) itr.next()))!=null) ? value : "");
		  }
	      className = tempProp.getValue(paramValues);
	  }
	  else
	      className = tempProp.getValue();
      }

      ComponentInstance instance;

      // An empty name falls back to the element's instance-class attribute or the
      // ComponentInstance default.
      if (!WebClientRuntime.isNull(className))
	  instance = (ComponentInstance) super.getInstance(wcs, className);
      else
	  instance = (ComponentInstance) super.getInstance(wcs);
      if(instance != null)
      {
          instance.setControl(control);
          // The id is derived from the control's own id, so each control instance gets its own
          // component ids.
          instance.setProperty("id", createComponentId(control.getProperty("id")));
      }

      return instance;
  }

  /**
   * For control "main_grid" and component id "title" the result is "main_grid-title". A missing
   * component id is reported but still concatenated.
   */
  protected String createComponentId(String controlId)
  {
      if(WebClientRuntime.isNull(getProperty("id")))
	  System.out.println("ERROR: Component id is null for control: " + controlId + "  " + getName()+".  Please check the control registry.");
      return controlId + "-" + getProperty("id");
  }

  public void addChild(ComponentDescriptor child)
  {
      getChildren().add(child);
  }

  public List<ComponentDescriptor> getChildren()
  {
      if(children == null)
          children = new ArrayList<ComponentDescriptor>();
      return children;
  }

  public ComponentDescriptor getParent()
  {
    return parent;
  }

  public void setParent(ComponentDescriptor parent)
  {
    this.parent = parent;
  }

  public void setControlDescriptor(ControlDescriptor parent)
  {
    this.controlDescriptor = parent;
  }

  public ControlDescriptor getControlDescriptor()
  {
    return controlDescriptor;
  }

  /**
   * Only properties the template already defines can be overridden. For example, a template label
   * of "x" with label="Y" on the element becomes "Y". Other attributes and empty values are
   * ignored.
   */
  void loadTmpltProperties(Element compElement)
  {
      synchronized (compElement.getOwnerDocument())
	  {
	      Iterator tmpltProps = getProperties().values().iterator();
	      while(tmpltProps.hasNext())
		  {
		      Property tmpltProp = (Property)tmpltProps.next();
		      String xmlPropValue = compElement.getAttribute(tmpltProp.getName());
		      if(!WebClientRuntime.isNull(xmlPropValue))
			  tmpltProp.setValue(xmlPropValue);
		  }
	  }
  }

  /**
   * Null for a top-level component of a control.
   */
  private ComponentDescriptor parent;
  private ControlDescriptor controlDescriptor;
  private List<ComponentDescriptor> children = new ArrayList<ComponentDescriptor> ();

  /**
   * @return Returns the jspFileName.
   */
  public String getJSPFileName() {
    return this.getProperty("jsp-filename");
  }
}
