// Stand-in for the absent database update framework: written from its callers in this project.
package psdi.dbmanage.statement;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/** Finds the script DTD that a change script names, among the classes' resources. */
public class ScriptDTDFinder implements EntityResolver
{
    public InputSource resolveEntity(String publicId, String systemId)
    {
        if (systemId == null || !systemId.endsWith("script.dtd"))
            return null;
        InputSource source = new InputSource(ScriptDTDFinder.class.getResourceAsStream("script.dtd"));
        source.setSystemId(systemId);
        return source;
    }
}
