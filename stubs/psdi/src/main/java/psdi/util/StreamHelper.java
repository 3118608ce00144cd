// Stand-in for the absent server framework: written from its callers in this project.
package psdi.util;

import java.io.InputStream;
import java.util.HashMap;

/** Opens the product description files of a bundle folder, handed to Version by the host. */
public interface StreamHelper
{
    HashMap<String, InputStream> getStream(String productDir) throws Exception;
}
