// Stand-in for the absent database update framework: written from its callers in this project.
package psdi.dbmanage;

import java.io.IOException;
import java.io.OutputStream;

import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import psdi.dbmanage.statement.ChangeStatement;
import psdi.dbmanage.statement.FreeFormStatement;
import psdi.dbmanage.statement.Script;
import psdi.util.MXException;

/** Makes the statement object for each statement element of a script, and writes them back. */
public class StatementFactory
{
    public static ChangeStatement createStatement(Script script, Element element) throws MXException
    {
        return create(script, element.getName(), element);
    }

    /** A new, empty statement of that element name. */
    public static ChangeStatement createStatement(Script script, String name) throws MXException
    {
        return create(script, name, null);
    }

    private static ChangeStatement create(Script script, String name, Element element) throws MXException
    {
        if (!name.equals(FreeFormStatement.NODENAME))
            throw new DBChangeException("dbchange", "UnkStatement", new Object[] { name });
        try
        {
            return new FreeFormStatement(script, element);
        }
        catch (Exception e)
        {
            throw new DBChangeException("dbchange", "LoadScript", e);
        }
    }

    /** Writes the element and its children as XML, then flushes the stream. */
    public static void writeStatements(OutputStream out, Element element)
    {
        try
        {
            new XMLOutputter(Format.getPrettyFormat()).output(element, out);
            out.flush();
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }
}
