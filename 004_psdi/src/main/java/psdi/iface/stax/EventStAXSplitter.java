package psdi.iface.stax;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.StartDocument;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import psdi.iface.mic.MicUtil;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Splits an XML stream into separate documents, one per repeating element found at the XPath
 * location. Each piece carries the original ancestor tags both before and after it.
 */
public class EventStAXSplitter {

	private static XMLInputFactory ipFactory = createInputFactory();
	private static XMLOutputFactory outputFactory = XMLOutputFactory.newInstance();
	private static XMLEventFactory eventFactory = XMLEventFactory.newInstance();

	//a list of the trailing tags, it is initialized when the start of the first split block is encountered.
	//this path is cached as it will be useful when writing each split block
	private List<XMLEvent> tailList = null;

	//list of events read before the first split block, they are written in front of every split block
	private List<XMLEvent> headerList = new ArrayList<XMLEvent>();
	
	//the listener which will be called when a block is split
	private XMLSplitListener listener = null;

	//the listener decides whether enough splits have been done;
	//when it returns false this variable takes care of stopping the splitter
	private boolean continueSplit = true;
	
	//number of splits done
	private int blockIndex = 0;

	String outputCharEncoding;

	private static XMLInputFactory createInputFactory() {
		XMLInputFactory factory = XMLInputFactory.newInstance();
		// external entities are never resolved
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		return factory;
	}

	public EventStAXSplitter(XMLSplitListener listener) throws MXException {
		if (listener == null) {
			throw new MXApplicationException("iface", "nulllistener");
		}
		this.listener = listener;
	}

	public void split(InputStream xmlStream, XPathExpression expr)
			throws MXException {
		// Attribute paths are rejected because a split must happen on elements.
		if (expr.isAttributeExpr()) {
			String[] params = { expr.toString() };
			throw new MXApplicationException("iface", "invalidxpath", params);
		}
		try {
			XMLEventReader reader = ipFactory.createXMLEventReader(xmlStream);
			listener.splitStart();
			traverseToRepeatBlock(reader, expr);
			listener.splitEnd();
		} catch (XMLStreamException xmlstre) {
			throw new MXApplicationException("iface", "xmlstrm", xmlstre);
		}
	}

	/**
	 * Move the reader from header tags(parent tags of the 1st occurence of the
	 * split block) to the split Block
	 * 
	 * @param reader
	 * @param xpathExpr
	 * @throws XMLStreamException
	 * @throws MXException
	 */
	private void traverseToRepeatBlock(XMLEventReader reader,
			XPathExpression xpathExpr) throws XMLStreamException, MXException {

		// The path is matched one level at a time. i is the index of the next expected name.
		// Elements that are off the path, or are nested inside such elements, go on nonPathTags so
		// their end tags can be matched without moving i.
		List<QName> path = xpathExpr.getPath();
		final int pathElementCount = path.size();

		// this stack keeps track of tags that are not
		// to be considered
		Stack<QName> nonPathTags = new Stack<QName>();

		// this stack keeps track of tags that are part of
		// the complete path to the repeating block
		Stack<QName> pathTags = new Stack<QName>();

		// current matching tag
		int i = 0;
		QName currMatchNode = path.get(i);

		// flag to indicate root element found
		boolean rootElement = true;
		boolean endNode = false;
		XMLEvent event = null;
		boolean headerBlock = true;

		while (reader.hasNext()) {
			event = reader.nextEvent();
			if(event.isStartDocument()){
				if (((StartDocument)event).encodingSet()){
						outputCharEncoding = ((StartDocument)event).getCharacterEncodingScheme(); 
					
				}
			}
			if (event.isStartElement()) {
				QName qname = ((StartElement) event).getName();

				// only do this the first time in the root
				// tag and then always bypass this
				if (rootElement) {
					// The document root must equal the first path step, or the expression cannot
					// match at all.
					if (!qname.equals(currMatchNode)) {
						MicUtil.INTEGRATIONLOGGER.error("The XPATH expression is ::" + xpathExpr);
						String[] params = { currMatchNode.toString(),
								qname.toString()  };
						MicUtil.INTEGRATIONLOGGER.error(currMatchNode.toString() + "--------------"+ qname);
						throw new MXApplicationException(
								"iface","invalidExpression", params);
					}
					rootElement = false;
					pathTags.push(qname);
					currMatchNode = path.get(++i);
				} else if (i < pathElementCount - 1) {
					//currMatchNode is still more than in the pathElementCount index or path to header
					if (!qname.equals(currMatchNode)) {
						nonPathTags.push(qname);
					}
					// MATCHING TAG
					else if (qname.equals(currMatchNode)) {
						// A path name found inside an element that is off the path does not
						// advance the match.
						if (!nonPathTags.empty()) {
							nonPathTags.push(qname);
						} else {
							// matching tag or the split block is of
							// same name
							pathTags.push(qname);
							currMatchNode = path.get(++i);
						}
					}
				} else if (i == (pathElementCount -1)) {
					//time to find the repeat block
					if (qname.equals(currMatchNode) && nonPathTags.empty()) {
						// lets start collecting data
						pathTags.push(qname);
						endNode = true;
						headerBlock = false;
						//cache the tailTags which will be used everytime to give end tags for a block
						cacheTailTags(pathTags);
					} else {
						nonPathTags.push(qname);
					}
				}
			} else if (event.isEndElement()) {
				if (nonPathTags.size() > 0) {
					nonPathTags.pop();
				} else {
					pathTags.pop();
					// Closing a path element moves the match back one level. The one exception is
					// the end right after a split start, which only clears endNode.
					if (!endNode)
						i--;
					else {
						// endNode is true
						endNode = false;
					}
					currMatchNode = path.get(i);
					MicUtil.INTEGRATIONLOGGER.debug(i + " " + currMatchNode);
				}
			}

			//store the header list, this has tags from the 0th level of the xml till the split tag
			if (headerBlock) {
				headerList.add(event);
			} else {
				//we are not in a header block
				break;
			}
		}

		if (headerBlock) {
			String[] params = { xpathExpr.toString() };
			throw new MXApplicationException("iface", "invalidxpath", params);
		}

		//now reader is at start tag of split block
		populateRepeatBlocks((StartElement) event, reader);
	}
	
	/**
	 * The method stores all the pending tails in a list, so that everytime the same 
	 * tags can be used for an end tag of a split block
	 * @param headerStack
	 */
	private void cacheTailTags(Stack<QName> headerStack) {
		//pop of the current element
		headerStack.pop();
		tailList = new ArrayList(headerStack.size());
		while (!headerStack.empty()) {
			QName startElemName = headerStack.pop();
			tailList.add(eventFactory.createEndElement(startElemName, null));
		}
		tailList.add(eventFactory.createEndDocument());
	}
	

	/**
	 * Collects and notifies event handler for each new
	 * repeatBlock found.
	 * 
	 * @param splitStartEvent
	 * @param reader
	 * @throws XMLStreamException
	 */
	private void populateRepeatBlocks(StartElement splitStartEvent, XMLEventReader reader)
			throws XMLStreamException ,MXException {
		boolean endOfProcessing = false;
		//reset counter
		blockIndex = 0;
		
		// Splitting stops at the end of input, when the parent closes, or when the listener
		// returns false.
		while (reader.hasNext() && !endOfProcessing && continueSplit) {

			boolean endOfBlock = false;
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			XMLEventWriter writer = null;
			if(outputCharEncoding == null)
				writer = outputFactory.createXMLEventWriter(bo);
			else
				writer = outputFactory.createXMLEventWriter(bo, outputCharEncoding);
			
			//prepare header start
			prepareHeaderStart(writer);

			//write the start of the current repeat block
			writer.add(splitStartEvent);

			// The counter starts at 0 for the opening tag that was already written. Nested tags
			// with the same name raise it, and the block ends when it reaches -1, which is the
			// close of the outer element. For example, <a><a/></a> goes 1, 0, -1.
			int repeatSplitTagCount = 0;
			//increment the processing index
			blockIndex++;
			
			//loop till we have a complete repeat block data
			while (!endOfBlock) {
				XMLEvent event = reader.nextEvent();
				writer.add(event);
				if (event.isStartElement()) {
					if (event.asStartElement().getName().equals(
							splitStartEvent.getName())) {
						repeatSplitTagCount++;
					}
				} else if (event.isEndElement()) {
					if (event.asEndElement().getName().equals(
							splitStartEvent.getName()))
						repeatSplitTagCount--;
					if (repeatSplitTagCount == -1) {
						// we have reached the end of the repeat block
						endOfBlock = true;
						//read the next start tag or end tag of repeat block
						XMLEvent nextBlockEvent = reader.nextEvent();
						//skip any events between the blocks that are neither start nor end tags
						while (!nextBlockEvent.isStartElement() && !nextBlockEvent.isEndElement()) {
							nextBlockEvent = reader.nextEvent();
						}
						if (nextBlockEvent.isStartElement()) {
							splitStartEvent = (StartElement) nextBlockEvent;
						} else if (nextBlockEvent.isEndElement()) {							
							endOfProcessing = true;
						}
					}
				}
			}
			
			//done with processing a complete split block, lets not forget to call the trailing tags
			prepareHeaderEnd(writer);
			//flush
			writer.close();

			//xml snippet as byte array
			byte[] xmlBlock =  bo.toByteArray();
			fireSplitEvent(xmlBlock, blockIndex);
		}

	}

	/**
	 * Gives the 1-based number of the last block handed to the listener.
	 */
	public int getCurrentBlockIndex(){
		return blockIndex;
	}
	
	private void fireSplitEvent(byte[] xmlBlock, int index) throws MXException { 		
			//notify the listener
			continueSplit = listener.splitPerformed(xmlBlock, index);
			if(!continueSplit && MicUtil.INTEGRATIONLOGGER.isDebugEnabled()){
				MicUtil.INTEGRATIONLOGGER.debug("stopping splitting at index " + index + " as splitPerformed returned false");
			}
	}

	/**
	 * Writes the header events to the newly created writer
	 * 
	 * @param writer
	 * @throws XMLStreamException
	 */
	private void prepareHeaderStart(XMLEventWriter writer)
			throws XMLStreamException {
		for (int i = 0; i < headerList.size(); i++) {
			writer.add(headerList.get(i));
		}
	}

	/**
	 * Writes the trailing end tags to the writer
	 * 
	 * @param writer
	 * @throws XMLStreamException
	 */
	private void prepareHeaderEnd(XMLEventWriter writer)
			throws XMLStreamException {
		for (int i = 0; i < tailList.size(); i++) {
			writer.add(tailList.get(i));
		}
	}
}
