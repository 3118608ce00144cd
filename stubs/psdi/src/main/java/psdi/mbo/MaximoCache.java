// Stand-in for the absent server framework: written from its callers in this project.
package psdi.mbo;

import psdi.util.MXException;

/** A cache the server loads at start and reloads by name. */
public interface MaximoCache
{
    String getName();
    void init() throws MXException;
    void reload() throws MXException;
    void reload(String key) throws MXException;
}
