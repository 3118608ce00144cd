/*
 * Holds a database change script parsed from XML: the children of its statements element are built
 * into change statements by StatementFactory and run in order by run(). Loading uses a validating
 * SAX parser with external general entities switched off and a shared entity resolver. When a load
 * fails with a parse error, the text is retried after removeControlCharacters. The Script serves
 * as its own script reference, and saveToDir and saveToText write its element tree with an XML
 * declaration and DOCTYPE. createFromSQLScript wraps raw SQL text in a new Script holding one
 * freeform statement that targets all servers.
 */
package psdi.dbmanage.statement;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.List;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.IllegalDataException;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.SAXParseException;

import psdi.configure.Util;
import psdi.dbmanage.DBChangeException;
import psdi.dbmanage.ScriptRun;
import psdi.dbmanage.StatementFactory;
import psdi.dbmanage.TextLogger;
import psdi.util.MXException;

/**
 * Represents a script -- the basic unit of change to a database.
 * Extends ChangeStatement since a Script is just a top-level
 * statement in the pecking order.
 */
public class Script extends ChangeStatement
{
    /**
     * One resolver instance is shared by every load path.
     */
    private static EntityResolver specialEntityResolver = new ScriptDTDFinder();
    protected ScriptRun scriptRun;
    
    
    
    public static Script loadScriptFile(File file) throws JDOMException, Exception
    {
    	try {
	        // The true flag turns on DTD validation, so a document that does not match the DTD
	        // fails here.
	        SAXBuilder builder = new SAXBuilder(true);
	        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        builder.setEntityResolver(specialEntityResolver);
	        Document doc = builder.build(file);
	        Element scriptElement = doc.getRootElement();
	        return new Script(scriptElement);
    	} catch (JDOMException je) {
    		/* This can happen when there are control
    		 * characters (i.e. characters below 0x20) in
    		 * the file. Thes characters are invalid in
    		 * a conformant xml file.
    		 */
    		if (je.getCause()instanceof SAXParseException) {
    			// Only a SAXParseException cause leads to the text retry; any other JDOM error is
    			// rethrown unchanged.
    			FileInputStream fis = new FileInputStream(file);
    			return loadScriptTextRetry(Util.getFileText(fis));
    		}
    		throw je;
    	}
    }

    private static Script loadScriptTextRetry(String text) throws MXException {
    	// Cleaning happens before the second parse, which uses the same parser settings as the
    	// first load.
    	text = removeControlCharacters(text);
		
		try {
			// Try again with the control characters removed.
			SAXBuilder builder;
			builder = new SAXBuilder(true);
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setEntityResolver(specialEntityResolver);
			Document doc = builder.build(new StringReader(text));
			Element scriptElement = doc.getRootElement();
			return new Script(scriptElement);
		} catch (Exception e) {
			// Any failure on the retry is wrapped, so callers see one load error type.
			throw new DBChangeException("dbchange", "LoadScript", e);
		}
	}

	/**
	 * Replaces three control characters with spaces and escapes every "&" not already followed by
	 * "amp;". "A & B" becomes "A &amp; B", "&amp;" is kept, and "&lt;" becomes "&amp;lt;".
	 */
	private static String removeControlCharacters(String text) {
		char[] chars = text.toCharArray();
    	StringBuffer sb = new StringBuffer();
    	for (int i = 0; i < chars.length; i++) {
    		// The length check guards the lookahead: an '&' within the last four characters is
    		// always escaped, so 'x&am' becomes 'x&amp;am'.
    		if (chars[i] == 0x19 || chars[i] == 28 || chars[i] == 29) {
    			sb.append(' ');
    		} else if (chars[i] == '&' 
    			&&	(chars.length - i < 5 
    				|| !(	chars[i+1] == 'a'
    					&&	chars[i+2] == 'm'
    					&&	chars[i+3] == 'p'
    					&&	chars[i+4] == ';'))) {
    			sb.append(chars[i]).append("amp;");
    		} else {
    			sb.append(chars[i]);
    		}
    	}
    	text = sb.toString();
		return text;
	}

	public static Script loadScriptText(String text) throws MXException
    {
        try
        {
            SAXBuilder builder = new SAXBuilder(true);
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setEntityResolver(specialEntityResolver);
            Document doc = builder.build(new StringReader(text));
            Element scriptElement = doc.getRootElement();
            return new Script(scriptElement);
        }
        catch (JDOMException e)
        {
            // Unlike loadScriptFile, every JDOMException goes straight to the cleaned retry,
            // whatever its cause.
            return loadScriptTextRetry(text);
        }
        catch (Exception e)
        {
            // Other exceptions, such as failures while building the statements, are wrapped
            // without a retry.
            throw new DBChangeException("dbchange", "LoadScript", e);
        }
    }
    
    
    //
    // Internals
    //
    
    private Vector<ChangeStatement> changeStatements;
    /**
     * Element names used for the root, the statements container and the description child.
     */
    public static final String NODENAME = "script";
    public static final String statements = "statements";
    public static final String description = "description";
    
    public Script(Element scriptElement) throws MXException
    {
        super(NODENAME, null, scriptElement);
        // The parent constructor received a null script, so the back-reference is set to this
        // Script itself.
        script = this;
        changeStatements = new Vector<ChangeStatement>();
        // A null element builds an empty skeleton with description and statements children, which
        // is what createFromSQLScript starts from.
        if (scriptElement == null)
        {
            addChild(description);
            addChild(statements);
        }
        else
        {
            // The element must contain a statements child. JDOM's getChild returns null when it is
            // absent, and the next line would then throw.
            Element statementsElement = scriptElement.getChild(statements);
            
            List<Element> childElements = statementsElement.getChildren();
            for (Element element : childElements)
            {
                ChangeStatement newStatement = StatementFactory.createStatement(this, element);
                changeStatements.add(newStatement);
            }
        }
    }
    
    public String toString()
    {
        // Reports the statement count taken from the in-memory list, not from the XML.
        return "Script " + getString("name") + " written by " + getString("author") + " has " + changeStatements.size() + " statements." + "\n" + getContent("description");
    }
    
    public void validate() throws Exception
    {
        String name = getString("name");
        // A name is required and must be non-empty.
        if (name != null && !name.equals(""))
            return;
        throw new Exception("Script needs a name");
    }
    
    public Vector<ChangeStatement> getChangeStatements()
    {
        // Returns the live list, so changes to it affect run() and countStatements.
        return changeStatements;
    }
    
    public void setChangeStatements(Vector<ChangeStatement> changeStatements)
    {
        // Replaces only the in-memory list; the statements element in the XML tree is left
        // unchanged.
        this.changeStatements = changeStatements;
    }
    
    public void setScriptRun(ScriptRun scriptRun)
    {
        this.scriptRun = scriptRun;
    }
    
    public void run() throws Exception
    {
        TextLogger logger = getScriptRun().getLogger();
        // Statements run in list order. The first exception is logged and rethrown, and the
        // statements after it are not run.
        for (ChangeStatement statement:changeStatements){
            logger.println("LIST", statement.toString());
            try
            {
                statement.run();
            }
            catch (Exception e)
            {
                getScriptRun().getLogger().println("Error occured while running the script.");
                throw e;
            }
        }
    }
    
    public void saveToDir(File toFile) throws Exception 
    {        
        // The stream is closed in the finally block even when writing fails.
        OutputStream fileToOutputStream = new BufferedOutputStream(new FileOutputStream(toFile));
        try
        {
            writeScript(script.getElement(), fileToOutputStream);
        }
        finally
        {
            fileToOutputStream.close();
        }
    }
    
    private void writeScript(Element scriptElement, OutputStream fileToOutputStream)
    {
        PrintStream out = new PrintStream(fileToOutputStream);
        out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        out.println("<!DOCTYPE script SYSTEM \"script.dtd\">");
        // Writes the element tree after the declaration and DOCTYPE that were printed just above.
        StatementFactory.writeStatements(fileToOutputStream, scriptElement);
    }
    
    public String saveToText()
    {
        Element statementElement = script.getElement();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeScript(statementElement, out);
        // Converts the bytes using the platform default charset, although the header declares
        // UTF-8.
        return out.toString();
    }
    
    public int countStatements()
    {
        return changeStatements.size();
    }
    
    public ChangeStatement getStatement(int i)
    {
        return changeStatements.get(i);
    }
    
    /**
     * Resets both the in-memory list and the XML statements element, so the two stay in step.
     */
    public void clearStatements()
    {
        changeStatements = new Vector<ChangeStatement>();
        Element tempElement = toElement();
        tempElement.removeChild(statements);
        addChild(statements);
    }

    public ChangeStatement addStatement(String name) throws MXException
    {
        // Adds the new statement to both the list and the XML statements element, so saves include
        // it.
        ChangeStatement newStatement = StatementFactory.createStatement(script, name);
        changeStatements.add(newStatement);
        script.toElement().getChild(statements).addContent(newStatement.toElement());
        return newStatement;
    }
    
    /**
     * @param source where the SQL text came from; used in the script description.
     */
    public static Script createFromSQLScript(String source, String sqlText) throws MXException 
    {
        // First create a Script containing a Freeform statement.
        Script script = new Script(null);
        // The skeleton built from a null element already has the description child set here.
        script.getChild(description).setText("script file " + source);
        ChangeStatement newStatement = script.addStatement(FreeFormStatement.NODENAME);
        newStatement.set(description, "script file " + source);
        StatementElement sqlElement = newStatement.addChild("sql");
        // Target 'all' makes the freeform statement run on every server type.
        sqlElement.set("target", "all");
        // Now populate the freeform statement with the SQL.
        if (sqlText.trim().length() == 0)
        {
            // Checked after the skeleton is built. Whitespace-only text raises NoSQLText, and no
            // script is returned.
            throw new DBChangeException("dbchange", "NoSQLText");
        }
        try
        {
        	sqlElement.setText(sqlText);
        }
        catch (IllegalDataException x)
        {
        	// JDOM rejects text containing characters illegal in XML. The cleaned text also has
        	// each bare '&' followed by 'amp;'.
        	sqlElement.setText(removeControlCharacters(sqlText));        	
        }
        return script;
    }
}
