package psdi.webclient.system.controller;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

public class PresentationLoader extends DefaultHandler
{
	protected String currentAppID = null;
	protected HashMap<String, ArrayList<String>> labels;
	protected HashMap<String, String> idList = null;
	
	// max varchar size in sql statement
	private static final int CHUNKSIZE = 2000;

	public static final String XML_VERSION_TAG = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
	public static final String XML_VERSION_TAG_REGEX = "<\\?\\s*xml[^>]*>\\s*";
	// for exporting xml documents
	private static final String INDENT = "\t";
	
	/**
	 * This reads a presentation set XML string and imports each presentation it contains.
	 */
	public void importPresentationSet(WebClientSession wcs, String xml) throws Exception 
	{
		// Without a presentationset wrapper the whole string is treated as a single presentation.
		if (xml.contains("<presentationset ") == false)
		{
			importApp(wcs, xml);
		}
		else
		{
			// Use regex to find the start of a "presentation" tag and then search for the matching end
			String beginTag = "<(presentation|systemlib|library)\\b";	// word boundary after tag name
			String endTag = "</(presentation|systemlib|library)\\b[^>]*>";
			Pattern presentationStart = Pattern.compile(beginTag);
			Matcher startMatcher = presentationStart.matcher(xml);
			Pattern presentationEnd = Pattern.compile(endTag);
			Matcher endMatcher = presentationEnd.matcher(xml);
			while (startMatcher.find())
			{
				int start = startMatcher.start();
				// The end matcher searches from each start, so nested or sibling tags pair with
				// the first closing tag of any of the three names after that start; if none is
				// found, end() throws IllegalStateException.
				endMatcher.find(start);
				int end = endMatcher.end();
				importApp(wcs, xml.substring(start, end));
			}
		}
	}
	
	/**
	 * This reads a presentation XML string and saves the XML and labels to the specified app.
	 * @param wcs The WebClientSession to use for the save
	 * @param xml One presentation's worth of XML
	 * @throws Exception
	 */
	public void importApp(WebClientSession wcs, String xml) throws Exception
	{
		importApp(wcs, xml, true);
	}
	/**
	 * This reads a presentation XML string and saves the XML to the specified app.  The optionality of 
	 * saving the labels is included for the Designer.  When a user clicks a Save button, we only want
	 * to save the XML and not erase the labels of other languages.  However, we still want to refresh
	 * the presentation and library descriptors.
	 * @param wcs The WebClientSession to use for the save
	 * @param xml One presentation's worth of XML
	 * @param saveLabels boolean indicating if the labels are to be saved
	 * @throws Exception
	 */
	public void importApp(WebClientSession wcs, String xml, boolean saveLabels) throws Exception
	{
		// State is reset per call because the same loader can import several presentations from
		// one set; labels would otherwise carry over between apps.
		currentAppID = null;
		labels = new HashMap<String, ArrayList<String>>();

		// add xml version tag if not already there
		java.util.regex.Pattern p = java.util.regex.Pattern.compile(XML_VERSION_TAG_REGEX);
		Matcher m = p.matcher(xml);
		// The SAX input gets an XML declaration only when none is present, and the same string,
		// with the declaration, is what gets stored.
		if (!m.find())
		{
			xml = XML_VERSION_TAG + "\n" + xml;
		}

		StringReader reader = new StringReader(xml);
		InputSource input = new InputSource(reader);
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// do not resolve external entities or DTDs
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		SAXParser saxParser = factory.newSAXParser();
		try
		{
			saxParser.parse(input, this);
		}
		catch ( Exception ex )
		{
			// will throw exception if duplicate ids
			if ( ex instanceof SAXException )
			{
				// Messages thrown by startElement have the form "key: param", so the part before
				// the first colon becomes the message key and the rest is split on colons into
				// parameters. A "sameid: X" error yields key "sameid" with the one parameter " X".
				String[] tokens = ex.getMessage().split(":", 2);
				if ( tokens.length >= 0 )
				{
					String msgkey = tokens[0];
					if ( tokens.length > 1 )
					{							
						String[] params = tokens[1].split(":");			
						throw new MXApplicationException("designer", msgkey, params);
					}
					else
					{
						throw new MXApplicationException("designer", msgkey);
					}
				}
			}
			// Non-SAX failures, such as I/O errors, are all reported under the generic designer
			// message with the original text as the only parameter.
			String[] params = { ex.getMessage() };	
			throw new MXApplicationException("designer", "generic", params);
		}
		
		// A root element without an id attribute leaves currentAppID null, so nothing is saved.
		if ( currentAppID == null )
		{
			throw new Exception("Unable to parse id in presentation file");
		}
		
		saveXML(wcs, currentAppID, xml);
		if ( saveLabels )
		{
			saveLabels(wcs, currentAppID, labels); 
		}
		refreshApp(wcs, currentAppID);
		System.out.println("Successfully imported " + currentAppID.toUpperCase() + " application");
	}
	
	/**
	 * Returns the app id parsed from the XML.
	 * @return The id of the app from the XML (id attribute of root element)
	 */
	public String getAppID()
	{
		return currentAppID;
	}
	
	/**
	 * Standard override.  Hash translatable properties.
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException 
	{
		String id = attributes.getValue("id");
		
		// keep track of current presentation app
		if ( qName.equalsIgnoreCase("presentation") || 
			 qName.equalsIgnoreCase("systemlib")	|| 
			 qName.equalsIgnoreCase("library" ))
		{
			// Only the first root-type element sets the app id; a later nested presentation,
			// systemlib or library element does not replace it.
			if ( currentAppID == null )
			{
				currentAppID = id;
			}
			// Each root-type element starts a fresh id map, so duplicate ids are only detected
			// within the most recent root element. Elements seen before any root element are not
			// checked at all.
			idList = new HashMap<String, String>();
		}
		
		// check for duplicate ids
		if ( idList != null )
		{
			// Elements without an id share the null key, so a second element with no id is also
			// reported as a duplicate.
			if ( idList.get(id) != null )
			{
				System.out.println("Error: duplicate id - " + id);
				throw new SAXException("sameid: " + id);
			}
			idList.put(id, id);
		}
		
		// check for translatable properties
		int len = attributes.getLength();
		for ( int i = 0; i < len; i++ )
		{
			// Attribute names are lowercased to match the all-lowercase keys of
			// MAXLABELS_PROPERTIES.
			String property = attributes.getQName(i).toLowerCase();
			
			// store translatable properties in array to insert into maxlabels
			if ( WebClientRuntime.getTranslatableLabels(qName, property) != null
					|| (MAXLABELS_PROPERTIES.get(property) != null) )
			{
				ArrayList<String> args = new ArrayList<String>();
				args.add(id);
				args.add(property);
				args.add(attributes.getValue(i));
				
				if ( labels == null )
				{
					labels = new HashMap<String, ArrayList<String>>();
				}
				// Keys are id + "_" + attribute name, so a later element with the same id and
				// attribute replaces the earlier entry.
				labels.put(id + "_" + property, args);
			}
		}
	}
	
	/**
	 * Properties which are automatically translatable 
	 */
	public static final HashMap<String, String> MAXLABELS_PROPERTIES = new HashMap<String, String>();
	static
	{
		MAXLABELS_PROPERTIES.put("boundlabel", 			"boundlabel");
		MAXLABELS_PROPERTIES.put("collapsedemptylabel", "collapsedemptylabel");
		MAXLABELS_PROPERTIES.put("collapsedlabel", 		"collapsedlabel");
		MAXLABELS_PROPERTIES.put("description", 		"description");
		MAXLABELS_PROPERTIES.put("fieldlabel", 			"fieldlabel");
		MAXLABELS_PROPERTIES.put("innerhtml", 			"innerhtml");
		MAXLABELS_PROPERTIES.put("label", 				"label");
		MAXLABELS_PROPERTIES.put("mxevent_desc", 		"mxevent_desc");
		MAXLABELS_PROPERTIES.put("norowmsg", 			"norowmsg");
		MAXLABELS_PROPERTIES.put("parentemptylabel", 	"parentemptylabel");
		MAXLABELS_PROPERTIES.put("title",				"title");
		MAXLABELS_PROPERTIES.put("oklabel",				"oklabel");
		MAXLABELS_PROPERTIES.put("cancellabel",			"cancellabel");
	}
	
	/**
	 * Private method for saving xml.
	 * @param wcs The WebClientSession to use for the save
	 * @param appID The app id as parsed from the XML
	 * @param xml One presentation's worth of XML
	 * @throws MXApplicationException
	 */
	private void saveXML(WebClientSession wcs, String appID, String xml) throws MXApplicationException
	{
		// strip out returns and line breaks - will also strip out any in attributes
		// we can live with that
		xml = xml.replace("\n", " ");
		xml = xml.replace("\r", " ");
		
		// remove spaces between control definitions
		xml = xml.replaceAll(">[ \t]*<", "> <");
		
		// insert/update xml 
		try
		{
			MboSetRemote mboset = wcs.getMXSession().getMboSet("maxpresentation");
			mboset.resetQbe();
			mboset.setQbeExactMatch(true);
			mboset.setQbe( "app", appID);
			mboset.reset();
			MboRemote mbo = null;
			
			if ( mboset.isEmpty() )
			{
				// The access modifier NOVALIDATION_AND_NOACTION is used only when a new row is added, so the app key can
				// be set on an insert but is not rewritten on an existing row.
				mbo = mboset.add();
				mbo.setValue("app", appID, MboConstants.NOVALIDATION_AND_NOACTION);
			}
			else
			{
				mbo = mboset.getMbo(0);
			}
			
			mbo.setValue("presentation", xml);
			mboset.save();
			
			WebClientRuntime wcr = WebClientRuntime.getWebClientRuntime();
			// The runtime XML cache is updated only after the database save succeeds.
			wcr.setAppXML(appID, xml);
		}
		catch (Exception ex)
		{
			String[] params = { "Unable to save xml definition:  IO Error"};	
			throw new MXApplicationException("importApp", "generic", params);
		}
	}
	
	/**
	 * Private method for saving labels.
	 * @param wcs The WebClientSession to use for the save
	 * @param appID The app id as parsed from the XML
	 * @param labels List of labels for all properties that are tagged for translatability
	 * @throws MXApplicationException
	 */
	private void saveLabels(WebClientSession wcs, String appID, HashMap<String, ArrayList<String>> labels) throws MXApplicationException
	{
		try
		{
			MboSetRemote mboset = wcs.getMXSession().getMboSet("maxlabels");
			mboset.resetQbe();
			mboset.setQbeExactMatch(true);
			mboset.setQbe( "app", appID);
			mboset.reset();

			// The clone tracks which labels have no row yet; every existing row that is matched,
			// updated or deleted is removed from it, and what remains is inserted below.
			HashMap<String, ArrayList<String>> newLabels = (HashMap<String, ArrayList<String>>)labels.clone();
			
			// update existing labels
			for ( int i = 0; ; i++ )
			{
				// getMbo returns null past the last row, which ends the loop.
				MboRemote mbo = mboset.getMbo(i);
				if ( mbo == null )
				{
					break;
				}
				
				String labelId = mbo.getString("id");
				String property = mbo.getString("property");
				if ( labels.get(labelId + "_" + property) == null )
				{
					// label in maxlabels doesn't exist in xml anymore, remove it
					mbo.delete();
				}
				else
				{
					ArrayList<String> args = labels.get(labelId + "_" + property);
					String value = args.get(2);
					
					// A label whose value is now blank deletes its row. The continue skips the
					// removal from newLabels, but the insert loop also skips blank values, so no
					// blank row is created.
					if (WebClientRuntime.isNull(value)) // Translated label is blank so remove it from list.
					{
						mbo.delete();
						continue;
					}
					
					mbo.setValue("app", appID, 11L);
					mbo.setValue("id", args.get(0), 11L);
					mbo.setValue("property", args.get(1), 11L);
					mbo.setValue("value", args.get(2), 11L);
				}
					
				newLabels.remove(labelId + "_" + property);
			}
						
			// insert new labels
			Iterator<String> labelIdIterator = newLabels.keySet().iterator();
			while (labelIdIterator.hasNext())
			{
				String labelIdAndPropertyName = labelIdIterator.next();
				ArrayList<String> args = labels.get(labelIdAndPropertyName);
				String value = args.get(2);
				
				if (WebClientRuntime.isNull(value))	// Don't add empty labels to maxlabels.
				{
					continue;
				}
				
				MboRemote mbo = mboset.add();	
				mbo.setValue("app", appID, MboConstants.NOVALIDATION_AND_NOACTION);
				mbo.setValue("id", args.get(0));
				mbo.setValue("property", args.get(1));
				mbo.setValue("value", args.get(2));
			}
			
			mboset.save();
		}
		catch (Exception ex)
		{
			System.out.println("Unable to save presentation labels: " + ex);
			String[] params = { "Unable to save presentation labels: IO Error"};	
			throw new MXApplicationException("importApp", "generic", params);
		}
	}
	
	/**
	 * Clears the labels in the WebClientRuntime, and reloads the presentation descriptor.
	 * @param wcs The WebClientSession to use for the refresh
	 * @param name The application descriptor name
	 */
	private void refreshApp(WebClientSession wcs, String name)
	{
		// Label caches are cleared before descriptors are dropped, so the next load reads the
		// labels that were just saved.
		LabelCacheMgr.clearCache(name, wcs);
		LabelCacheMgr.clearSystemCache(wcs);
		
		WebClientRuntime wcr = WebClientRuntime.getWebClientRuntime();
		// Only one kind of cache is refreshed: an app descriptor takes precedence, then a library
		// descriptor, which is reloaded at once, then raw app XML.
		if ( wcr.removeAppDescriptor(name) != null )
		{
			System.out.println("Refreshed application \"" + name + "\".");
		}
		else if ( wcr.removeLibraryDescriptor(name) != null )
		{
			wcr.getLibraryDescriptor(name, wcs);
			System.out.println("Refreshed library \"" + name + "\".");
		}
		else if ( wcr.removeAppXML(name) != null )
		{
			System.out.println("Refreshed application \"" + name + "\".");
		}
		else
		{
			System.out.println("Refresh not necessary for \"" + name.toUpperCase() + "\" application.");
		}
	}
	
	/************************************************************************************************************/
	
	/**
	 * This exports an application (xml and labels) to sql statements.
	 * @param appID The app id, which can be anything, not just apps.
	 * @param out The PrintWriter to write the sql statements to
	 */
	public void exportSQL(WebClientSession wcs, String appID, PrintWriter out)
	{
		try
		{
			appID = appID.toUpperCase();
			
			String presentationString = exportXML(wcs, appID);
			
			// the presentation is written in chunks: one insert, then appending updates
			int presentationLen = presentationString.length() + 1;
			int startchunk = 0;
			int endchunk = (presentationLen > CHUNKSIZE) ? CHUNKSIZE : presentationLen;
			--endchunk;
			
			// maxpresentation
			out.println("set define off");
			out.println("delete from maxpresentation where app='" + WebClientRuntime.doubleUpQuotes(appID) + "';");
			out.println("insert into maxpresentation");
			out.println("(app, maxpresentationid, presentation)");
			out.println("values");
			out.println("('" + WebClientRuntime.doubleUpQuotes(appID) + "', maxpresentationseq.nextval, ");
			out.println("'" + WebClientRuntime.doubleUpQuotes(presentationString.substring(startchunk, endchunk)) + "');");
			
			startchunk = endchunk;
			while (startchunk < presentationLen-1)
			{ 
				endchunk += CHUNKSIZE;
				if (endchunk > presentationLen)
				{
					endchunk = presentationLen;
				}
				--endchunk;
				
				out.println("update maxpresentation set presentation=presentation || ");
				out.println("'" + WebClientRuntime.doubleUpQuotes(presentationString.substring(startchunk, endchunk)) + "'");
				out.println("where app='" + WebClientRuntime.doubleUpQuotes(appID) + "';");
				startchunk = endchunk;
			}
			
			out.println("commit;");

			// maxlabels
			// make property lowercase for toolbox
			if (appID.equalsIgnoreCase("toolbox")) 
			{
				// For toolbox, labels are not deleted or re-exported; the script only lowercases
				// their property names.
				out.println("update maxlabels set property = lower(property) where property != lower(property);");
			}
			else 
			{
				out.println("delete from maxlabels where app='" + WebClientRuntime.doubleUpQuotes(appID) + "';");
				out.println("commit;");
				
				MboSetRemote mboSet = wcs.getMXSession().getMboSet("MAXLABELS");
				mboSet.setQbeExactMatch(true);
				mboSet.setQbe("app", appID);
				mboSet.reset();
				MboRemote mbo = null;
				while ((mbo = mboSet.moveNext()) != null) 
				{
					out.println("insert into maxlabels (app,id,property,value,maxlabelsid) values ('" + WebClientRuntime.doubleUpQuotes(appID) + "','"
							+ WebClientRuntime.doubleUpQuotes(mbo.getString("id")) + "','" + WebClientRuntime.doubleUpQuotes(mbo.getString("property")) + "','"
							+ WebClientRuntime.doubleUpQuotes(mbo.getString("value")) + "', maxlabelsseq.nextval);");
				}
			}
			
			out.println("commit;");
		}
		catch ( Exception ex )
		{
			System.out.println("Error writing SQL: " + ex);
			// the script ends on the error, so it is not taken for a complete one
			out.println("Error writing SQL: " + ex);
		}
	}
	
	/**
	 * Returns an XML string based on the contents of the MAXPRESENTATION table.
	 * @param wcs The WebClientSession to use for the export
	 * @param appID The app id, which can be anything, not just apps
	 * @return The XML string stored for the app or null if none found
	 * @throws Exception
	 */
	public String exportXML(WebClientSession wcs, String appID) throws Exception
	{
		MboSetRemote mboSet = wcs.getMXSession().getMboSet("MAXPRESENTATION");
		mboSet.setQbeExactMatch(true);
		mboSet.setQbe( "app", appID.toUpperCase());
		mboSet.reset();
		
		try
		{
			// A missing row makes getMbo(0) return null, and the resulting exception is turned
			// into a null return.
			String presentationString = mboSet.getMbo(0).getString("PRESENTATION");
			return presentationString.toString();
		}
		catch (Exception e) // not there, return null
		{
			return null;
		}
	}
	
	/**
	 * Returns the xml definition of the control instance and its children as a string.
	 */
	public String getXMLString(WebClientSession wcs, ControlInstance control) throws IOException
	{
		final LabelCache labels = LabelCacheMgr.getAppLabelCache(wcs.getCurrentApp().getId(), wcs);
		StringWriter out = new StringWriter();
		keys.clear();
		getXML(out, "", labels, control);
		return out.toString();
	}

	// ids of the control instances already rendered, so each is written only once
	private List keys = new ArrayList();

	/**
	 * Writes out the xml to the stream representing the definition of
	 * the control instance.  This is done by writing the control instance definition
	 * itself, then doing a recursive write of its children.
	 * @param out The writer to write the xml to
	 * @param spacing	The spaccing between the node closing element.  This produces a 
	 * nicely formated xml to look at.
	 * @param labels The list of localized strings for all of the control instances in the 
	 * layout tree.  This list is used as a lookup, so we can get the correctly translated
	 * values for the control instance that we are writting out.
	 * @param control The control instance to be writen out to xml.  This oftentimes is the root
	 * of the layout tree.
	 * @throws IOException
	 */
	private void getXML (Writer out, String spacing, HashMap labels, ControlInstance control ) throws IOException
	{
		// skip it if it's already done
		if ( keys.contains(control.getId()) )
		{
			return;
		}
		else
		{
			keys.add(control.getId());
		}
		
		HashMap<String, String> labelList = new HashMap<>();	
		String id = control.getId(); 
		
		// Cached labels are looked up only when the control id is not blank, and they are matched
		// against that id.
		if (!WebClientRuntime.isNull(control.getId()) && labels !=null )
		{
			Iterator i = labels.values().iterator();
			while (i.hasNext())
			{
				Object obj = i.next();
				if (obj instanceof LocaleString)
				{
					LocaleString ls = (LocaleString) obj;
					if (ls != null && ls.getId().equals(id))
					{
						//handle properties
						labelList.put(ls.getProperty(), ls.getValue());
					}
				}
			}
		}
		String controlType = control.getType();
		
		out.write(spacing + "<" + controlType + getXMLSafePropertyString(control, labelList));
		boolean hasChildren = false;
		// Children of include elements are never written. The opening tag is closed with ">" only
		// when at least one child counts in the designer; otherwise the element is written
		// self-closed.
		if (!controlType.equalsIgnoreCase("include")  && control.getChildren().size() > 0)
		{
			boolean writeOpenTag = true;
			ListIterator ic = control.getChildren().listIterator();
			while (ic.hasNext())
			{
				ControlInstance childControl = (ControlInstance) ic.next();
				if (childControl.getConsiderInDesigner())
				{
					if (writeOpenTag == true)
					{
						hasChildren = true;
						writeOpenTag = false;
						out.write(">\n");
					}
					getXML(out, spacing + INDENT, labels, childControl);
				}
			}
		}
		// Designer dialogs that are not pages are appended inside the presentation element at one
		// indent level. The local keys list hides the field and is not used afterwards.
		if (control.getType().equalsIgnoreCase("presentation"))
		{
			// write the designer dialogs that are not pages
			Iterator i = control.webClientSession.getCurrentApp().getDesignerDialogList().values().iterator();
			List keys = new ArrayList();
			while (i.hasNext())
			{
				ControlInstance pageInstance = (ControlInstance) i.next();
				if (!pageInstance.getType().equalsIgnoreCase("page"))
				{
					keys.add(pageInstance.getId());
					hasChildren = true;
					getXML(out, INDENT, labels, pageInstance);
				}
			}
		}
		if (hasChildren)
		{
			out.write(spacing + "</" + controlType + ">\n");
		}
		else 
		{
			out.write("/>\n");
		}
	}

	/**
	 * Returns a concatenated string of all attribute values for an instance of a control descriptor.  This method
	 * does a lot of error checking and translation, including running translatable properties through a LocaleString
	 * cache.
	 * @param control The control instance being rendered to xml.  Its definition and properties 
	 * will be serialized as attributes of the tag being written.
	 * @param cachedLabels The localized strings for the control instance.  This is a hashmap of
	 * strings with k/v pares of propertyname=translated layue.
	 * @return The stringified representation of attributes of the control instance.
	 */
	public String getXMLSafePropertyString(ControlInstance control, HashMap cachedLabels)
	{
		String rtnVal = ""; 
		String controltype = control.getType();
		
		ArrayList<String> tableBodyProps = new ArrayList<String>(); // used for moving parent table child properties into tablebody properties
		tableBodyProps.add("headerheight");
		tableBodyProps.add("filterable");
		tableBodyProps.add("filterlabel");
		tableBodyProps.add("filterheight");
		tableBodyProps.add("filterexpanded");
		tableBodyProps.add("rowheight");
		tableBodyProps.add("colwidth");
		tableBodyProps.add("insertable");
		tableBodyProps.add("customizable");
		tableBodyProps.add("displayrowsperpage");
		tableBodyProps.add("lookupmode");
		
		HashMap<String, String> dupAttribute = new HashMap<String, String>();
		// Get ready to do a lookup on values for the control instance.  A descriptor associated to the
		// control instance type defines all of the properties that can be set, also defining a default
		// value that can be used (or overridden) by the control instance.  A descriptor knows about all
		// of its possible properties, so we can ask the descriptor which properties we can use, and
		// then do our lookups on the control isntance.
		//
		Iterator i = control.getDescriptor().orderedProperties.iterator();
		while (i.hasNext())
		{
			Property prop = (Property)i.next();
			final String propName = prop.name;
			
			if ( !control.isPersistentProperty(propName) )
			{
				continue;
			}
			
			String value = control.getDesignerProperty(propName, control.getElement());
			String labelValue = null;
			
			// labels taken from cachedLabels are removed, so the remaining ones are written afterwards
			if ( cachedLabels != null )
			{
				// Removing the label from the map means that labels left after the property loop
				// have no matching descriptor property and are appended as extra attributes.
				labelValue = (String)cachedLabels.remove(propName);
			}
			
			// If the label wasn't found, assume the layout value is the correct value
			//
			if (labelValue == null) 
			{
				labelValue = value;
			}
			// we need to use the default value for the label, but this may have been changed in the interface
			else if ( !controltype.equalsIgnoreCase("tablebody") || !tableBodyProps.contains(propName) )
			{
				if ( propName.equalsIgnoreCase("label") || labelValue != null )
				{
					value = labelValue;
				}
			}
			
			//
			//  if table, move child properties into tablebody properties
			if ( controltype.equalsIgnoreCase("table") && tableBodyProps.contains(propName) )
			{
				Iterator childList = control.getChildren().listIterator();
				while (childList.hasNext())
				{
					ControlInstance child = (ControlInstance) childList.next();	
					String childControltype = child.getType(); 
					if ( childControltype.equals("tablebody") )
					{
						child.setProperty(propName, value);
						break; // only 1 tablebody
					}
				}
			}
			else if (!WebClientRuntime.isNull(value))
			{
				if (control.getType().equals("include") && prop.name.equals("id"))
				{
					// strip the leading INCLUDE- from the id of includes
					if ( value.indexOf(PresentationLoader.INCLUDE_MARKER) == 0 )
					{
						value = value.substring(INCLUDE_MARKER.length());
					}
				}
				
				// When the descriptor lists a property more than once, only the first non-empty
				// value is written.
				if ( dupAttribute.get(prop.name) == null )
				{
					rtnVal = rtnVal + " " + prop.name + "=\"" + WebClientRuntime.makesafevalue(value, false) + "\"";
				}
				dupAttribute.put(prop.name, "yes");
			}
		}

		if (cachedLabels != null)
		{
			i = cachedLabels.keySet().iterator();
			while (i.hasNext())
			{
				final String prop = (String) i.next();
				final String val = (String) cachedLabels.get(prop);
				if (val != null)
				{
					rtnVal = rtnVal + " " + prop + "=\"" + WebClientRuntime.makesafevalue(val) + "\"";
				}
			}
		}

		return rtnVal;
	}
		
	public static final String INCLUDE_MARKER = "INCLUDE-";
}
