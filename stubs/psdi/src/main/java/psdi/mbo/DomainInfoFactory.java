// Stand-in for the absent server framework: written from its callers in this project.
package psdi.mbo;

import java.sql.Connection;
import java.util.List;

/** Loads the domains of one domain type; named psdi.mbo.TYPEDomainInfoFactory after the type. */
public interface DomainInfoFactory
{
    List<DomainInfo> load(Connection con) throws Exception;
    List<DomainInfo> load(Connection con, String domainId) throws Exception;
}
