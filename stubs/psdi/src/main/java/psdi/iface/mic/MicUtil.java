// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.mic;

import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/** Helpers of the integration framework. */
public class MicUtil
{
    public static final MXLogger INTEGRATIONLOGGER = MXLoggerFactory.getLogger(MicConstants.INTEGRATION_LOGGER);
}
