/*
 * Base for descriptors built from XML definitions. It holds a name, the defining element and a
 * property map keyed by lower-cased property name. loadProperties fills that map and the parallel
 * orderedProperties list from property-list sections. getInstance creates the runtime instance by
 * reflection, from the element's instance-class attribute or a default, and links it to this
 * descriptor and the session. Cloneable lets ComponentDescriptor copy a descriptor per use.
 */
package psdi.webclient.system.runtime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import psdi.webclient.system.controller.BaseInstance;
import psdi.webclient.system.controller.Property;
import psdi.webclient.system.session.WebClientSession;

public class BaseDescriptor implements Cloneable
{
  public static final String DESCRIPTORCLASS_CONTROLDESCRIPTOR =
      "psdi.webclient.system.runtime.ControlDescriptor";
  public static final String DESCRIPTORCLASS_COMPONENTDESCRIPTOR =
      "psdi.webclient.system.runtime.ComponentDescriptor";

  public static final String DESCRIPTORATTRIBUTE_CLASS = "class";
  public static final String DESCRIPTORATTRIBUTE_HANDLER = "instance-class";
  public static final String DESCRIPTORATTRIBUTE_NAME = "name";
  public static final String DESCRIPTORATTRIBUTE_DESCRIPTORCLASS = "descriptor-class";

  public static final String DESCRIPTORTAG_CONTROLDESCRIPTOR = "control-descriptor";
  public static final String DESCRIPTORTAG_CONTAINER = "containers";
  public static final String DESCRIPTORTAG_COMPONENTDESCRIPTOR = "component-descriptor";
  public static final String DESCRIPTORTAG_COMPONENTLIST = "component-list";
  public static final String DESCRIPTORTAG_CHILDCONTROLS = "child-controls";
  public static final String DESCRIPTORTAG_COMPONENTS = "components";
  public static final String DESCRIPTORTAG_DEFAULTVALUE = "default-value";
  public static final String DESCRIPTORTAG_DESCRIPTION= "description";
  public static final String DESCRIPTORTAG_FLAG = "flag";
  public static final String DESCRIPTORTAG_PROPERTY = "property";
  public static final String DESCRIPTORTAG_PROPERTYLIST = "property-list";
  public static final String DESCRIPTORTAG_VALUE = "value";

  public static final String DESCRIPTORTYPE_MENU = "menu";
  public static final String DESCRIPTORTYPE_TABLE = "table";
  public static final String DESCRIPTORTYPE_DIALOG = "dialog";
  public static final String DESCRIPTORTYPE_ACTION = "action";
  public static final String DESCRIPTORTYPE_MODELESSDIALOG = "modelessdialog";
  public static final String DESCRIPTORTYPE_MOVABLEWINDOWDIALOG = "moveablewindow";
  public static final String DESCRIPTORTYPE_MESSAGEBOX = "messagebox";
  public static final String DESCRIPTORTYPE_PAGE = "page";
  public static final String DESCRIPTORTYPE_POPUP = "popup";
  public static final String DESCRIPTORTYPE_PRESENTATION = "presentation";

  public static final String INSTANCECLASS_CONTROLINSTANCE = "psdi.webclient.system.controller.ControlInstance";
  public static final String INSTANCECLASS_COMPONENTINSTANCE = "psdi.webclient.system.controller.ComponentInstance";

  /**
   * Holds properties in load order. A repeated name shows up twice here, but only the last one
   * stays in the map.
   */
  public List orderedProperties = new ArrayList();

  BaseDescriptor()
  {
  }

  public Element getElement()
  {
      return element;
  }

  void setElement(Element element)
  {
      this.element = element;
  }

  public String getName()
  {
      return name;
  }

  void setName(String name)
  {
    this.name = name;
  }

  /**
   * Recreates the map if it was nulled.
   */
  public HashMap getProperties()
  {
      if(properties == null)
      {
	  properties = new HashMap();
      }
      return properties;
  }

  /**
   * Replaces the map with a new one holding a copy of each Property, so a clone stops sharing
   * Property objects with its source. A null argument leaves the current map unchanged.
   */
  void copyProperties(HashMap props)
  {
      if(props == null)
      {
	  return;
      }
      properties = new HashMap();
      Iterator itr = props.values().iterator();
      while(itr.hasNext())
      {
	  Property prop = (Property)itr.next();
	  properties.put(prop.getName(), new Property(prop));
      }
  }

  void loadProperties(Element element)
  {
      //
      // Get the name of the descriptor for use in finding translatable labels
      //
      String descriptorName = element.getAttribute("name").toLowerCase();

      // Now, descend through the properties and store each one
      synchronized(element.getOwnerDocument()) {

	  // Every property-list descendant is read, and every property element inside each one.
	  NodeList propList = element.getElementsByTagName(DESCRIPTORTAG_PROPERTYLIST);
	  for (int k = 0; k < propList.getLength(); k++) {
	      NodeList props = ((Element) propList.item(k)).getElementsByTagName(DESCRIPTORTAG_PROPERTY);
	      for(int i = 0; i < props.getLength();i++)
		  {
		      Element prop = (Element)props.item(i);
		      String propertyName = prop.getAttribute(DESCRIPTORATTRIBUTE_NAME).toLowerCase();
		      Property property = new Property(propertyName);

		      NodeList children = prop.getChildNodes();
		      for(int j = 0;j < children.getLength();j++)
			  {
			      if(children.item(j) instanceof Element)
				  {
				      Element propData = (Element)children.item(j);
				      String dataTag = propData.getTagName();
				      NodeList nodes = propData.getChildNodes();
				      // tmpValue ends up as the last text child of the data element.
				      String tmpValue = "";
				      for (int z = 0; z < children.getLength();z++) {
					  if ((nodes.item(z)==null) || (nodes.item(z).getNodeType()!=Node.TEXT_NODE))
					      continue;

					  tmpValue = nodes.item(z).getNodeValue();
				      }

				      if(dataTag.equals(DESCRIPTORTAG_FLAG)) {
					  String flagName = propData.getAttribute(DESCRIPTORATTRIBUTE_NAME);

					  // Translatable is a special flag
					  if (flagName.equalsIgnoreCase("translatable")) {
					      WebClientRuntime
					      .addToTranslatableLabels(descriptorName,
								       propertyName);
					  }
					  property.setFlagFromString(flagName);
				      }
				      else if(dataTag.equals(DESCRIPTORTAG_VALUE))
					  property.setValue(tmpValue);
				      else if(dataTag.equals(DESCRIPTORTAG_DEFAULTVALUE)) {
					  // A default applies only while no value is set, so order matters: with value
					  // 10 before default-value 5, the value stays 10 and no default is recorded;
					  // with them reversed, the value becomes 5, the default 5, and then the value
					  // 10.
					  if (WebClientRuntime.isNull(property.getValue())) {
					      property.setValue(tmpValue);
					      property.setDetaultValue(tmpValue);
					  }
				      }
				  }
			      }
		      // Keyed by the lower-cased name, so a later property with the same name replaces the
		      // earlier one here.
		      properties.put(propertyName, property);
		      orderedProperties.add(property);
		  }
	  }
      }
  }

  public BaseInstance getInstance(WebClientSession wcs)
  {
      String className = getInstanceClass();
      return getInstance(wcs, className);
  }

  /**
   * Needs a public no-argument constructor. Any failure, such as a missing class, a wrong type or
   * a constructor that throws, yields null, so callers must check for null.
   */
  BaseInstance getInstance(WebClientSession wcs, String className)
  {
        try {
            Class instanceClass = Class.forName(className);

            BaseInstance instance = (BaseInstance)instanceClass.newInstance();
            instance.setDescriptor(this);
            instance.setWebClientSession(wcs);

            return instance;
        } catch(Throwable t) {
            return null;
        }

  }

  /**
   * An instance-class attribute on the defining element wins. Otherwise ComponentDescriptor and
   * its subclasses get ComponentInstance, and every other descriptor gets ControlInstance.
   */
  String getInstanceClass()
  {
      String handlerClass = null;
      if(element != null)
      {
	  String temp = element.getAttribute(DESCRIPTORATTRIBUTE_HANDLER);
	  if(!WebClientRuntime.isNull(temp))
	  {
	      handlerClass = temp;
	      return handlerClass;
	  }
      }

      handlerClass = INSTANCECLASS_CONTROLINSTANCE;
      if(this instanceof ComponentDescriptor)
      {
	  handlerClass = INSTANCECLASS_COMPONENTINSTANCE;
      }

      return handlerClass;
  }

  /**
   * Keys were lower-cased by loadProperties, so lookups must use lower case.
   */
  public String getProperty(Object key)
  {
      //  Get the object
      Object o = properties.get(key);
      if(o == null)
      {
	  return null;
      }

      //  If it's a property, get the instance value
      if(o instanceof Property)
      {
	  return ((Property)o).getValue();
      }

      //  If it's a string, something else is wrong, return the value,
      //  but this is illegal
      if(o instanceof String)
      {
	  return (String)o;
      }

      //
      //  At this point something unknown is stored as a Property.
      //
      return null;
  }

  /**
   * No-op hook that subclasses override to act on each presentation element they describe.
   */
  public void initialize(Element controlElement)
  {
  }

  private String name;
  private Element element;
  private HashMap properties = new HashMap();
}
