// Stand-in for the absent server framework: written from its callers in this project.
package psdi.server;

import java.util.Properties;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

/**
 * The outside servers that the cron tasks talk to, each started in-process on 127.0.0.1 by the
 * server start when its setting asks for it: the directory (mxe.outside.ldap.port, an in-memory
 * directory loaded from ldap/directory.ldif, its bind user in mxe.outside.ldap.principal and
 * mxe.outside.ldap.credential). A port of 0 takes a free one, written back to the setting.
 */
public class OutsideServers
{
    public static void start(Properties p) throws Exception
    {
        if (p.getProperty("mxe.outside.ldap.port") != null)
        {
            InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(p.getProperty("mxe.outside.ldap.basedn", "dc=mydomain,dc=com"));
            config.setSchema(null);
            config.addAdditionalBindCredentials(p.getProperty("mxe.outside.ldap.principal"), p.getProperty("mxe.outside.ldap.credential"));
            config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", java.net.InetAddress.getByName("127.0.0.1"),
                    Integer.parseInt(p.getProperty("mxe.outside.ldap.port")), null));
            InMemoryDirectoryServer ds = new InMemoryDirectoryServer(config);
            ds.importFromLDIF(true, new com.unboundid.ldif.LDIFReader(OutsideServers.class.getResourceAsStream("/ldap/directory.ldif")));
            ds.startListening();
            p.setProperty("mxe.outside.ldap.port", Integer.toString(ds.getListenPort()));
        }
    }
}
