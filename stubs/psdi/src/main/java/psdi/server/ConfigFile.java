// Stand-in for the absent server framework: written from its callers in this project.
package psdi.server;

import java.util.Properties;

/** A settings file of the server, read as Java properties. */
public class ConfigFile extends Properties
{
    private final String fileName;

    public ConfigFile(String fileName) { this.fileName = fileName; }

    public String getFileName() { return fileName; }
}
