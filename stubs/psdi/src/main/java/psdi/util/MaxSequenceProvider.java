// Stand-in for the absent server framework: written from its callers in this project.
package psdi.util;

import java.sql.Connection;

/** Hands out key ranges where the database has no sequences of its own. */
public interface MaxSequenceProvider
{
    void init(Connection con, boolean startup) throws Exception;
}
