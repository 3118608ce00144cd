/*
 * Describes one control type. loadProperties reads the base properties and then turns the first
 * component-list into a tree of component templates, each cloned from the runtime's prototype for
 * its tag. getInstance creates the ControlInstance and binds it to the presentation element it
 * renders.
 */
package psdi.webclient.system.runtime;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.session.WebClientSession;

public class ControlDescriptor extends BaseDescriptor
{

  public ControlDescriptor()
  {
  }

  /**
   * Returns null when the instance class cannot be created.
   */
  public ControlInstance getInstance(WebClientSession wcs, Element presentationElement)
  {
      ControlInstance control = (ControlInstance)super.getInstance(wcs);
      if(control != null)
          control.setElement(presentationElement);
      return control;
  }

  void loadProperties(Element element)
  {
      synchronized (element.getOwnerDocument()) {
	  super.loadProperties(element);

	  // Only the first component-list is used; each of its element children starts a top-level
	  // template tree.
	  NodeList componentList = element.getElementsByTagName(DESCRIPTORTAG_COMPONENTLIST);
	  if(componentList.getLength() > 0)
	      {
		  NodeList children = componentList.item(0).getChildNodes();
		  for(int i = 0; i < children.getLength();i++)
		      {
			  if(children.item(i) instanceof Element)
			      createComponentTemplates((Element)children.item(i), null, this);
		      }
	      }
      }
  }

  /**
   * Top-level templates go into this control's list, and nested ones are linked to their parent in
   * both directions. Each template records its owning control. A tag with no registered prototype
   * is logged and its whole subtree is skipped, and any exception stops only that subtree.
   */
  void createComponentTemplates(Element componentElement, ComponentDescriptor parent, ControlDescriptor control)
  {
      try
	  {
	      if(componentElement == null)
		  return;

	      synchronized(componentElement.getOwnerDocument()) {
		  WebClientRuntime wcr = WebClientRuntime.getWebClientRuntime();
		  String type = componentElement.getTagName();

		  ComponentDescriptor componentDesc = wcr.getComponentDescriptor(type);
		  if(componentDesc == null)
		      {
			  System.out.println("Component Descriptor is missing:  " + type);
			  return;
		      }

		  ComponentDescriptor componentTmplt = componentDesc.getInstanceTemplate(componentElement);

		  if(parent == null)
		      {
			  control.addComponent(componentTmplt);
		      }
		  else
		      {
			  parent.addChild(componentTmplt);
			  componentTmplt.setParent(parent);
		      }

		  componentTmplt.setControlDescriptor(control);

		  NodeList childNodes = componentElement.getChildNodes();
		  for(int i = 0; i < childNodes.getLength();i++)
		      if(childNodes.item(i) instanceof Element)
			  createComponentTemplates((Element)childNodes.item(i), componentTmplt, control);
	      }
	  }
      catch(Throwable t)
	  {
	      t.printStackTrace();
	  }
  }

  /**
   * Returns the live list that addComponent appends to.
   */
  public List getComponents()
  {
      return components;
  }

  public synchronized void addComponent(ComponentDescriptor component)
  {
      components.add(component);
  }

  private List<ComponentDescriptor> components = new ArrayList<ComponentDescriptor>();
}
