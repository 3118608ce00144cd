// Stand-in for the absent server framework: written from its callers in this project.
package psdi.util.logging;

/** The remote face of the logging service. */
public interface LoggingServiceRemote
{
}
