// Stand-in for the absent server framework: written from its callers in this project.
package psdi.server;

import java.sql.Connection;

/** A pooled connection that knows its database session id. */
public interface ConRef extends Connection
{
    String getSPID();
}
