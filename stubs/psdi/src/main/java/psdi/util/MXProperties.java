// Stand-in for the absent server framework: written from its callers in this project.
package psdi.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** Reads the server's settings files. */
public class MXProperties
{
    /** The properties of the stream, which is closed when closeStream is true. */
    public static Properties loadProperties(InputStream in, boolean closeStream) throws IOException
    {
        Properties props = new Properties();
        try
        {
            props.load(in);
        }
        finally
        {
            if (closeStream)
                in.close();
        }
        return props;
    }
}
