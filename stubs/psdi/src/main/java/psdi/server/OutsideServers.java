// Stand-in for the absent server framework: written from its callers in this project.
package psdi.server;

import java.util.Properties;

import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.broker.TransportConnector;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

/**
 * The outside servers that the cron tasks talk to, each started in-process on 127.0.0.1 by the
 * server start when its setting asks for it: the directory (mxe.outside.ldap.port, an in-memory
 * directory loaded from ldap/directory.ldif, its bind user in mxe.outside.ldap.principal and
 * mxe.outside.ldap.credential); the mail server (mxe.outside.mail.port for SMTP, POP3 on the next
 * port and IMAP on the one after, its mailbox mxe.outside.mail.user with mxe.outside.mail.password;
 * the server's mail.smtp.host and mail.smtp.port then name it). A port of 0 takes free ones,
 * written back to the settings (mxe.outside.mail.pop3port and imapport too); the message broker
 * (mxe.outside.jms.port, ActiveMQ without persistence).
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
        if (p.getProperty("mxe.outside.mail.port") != null)
        {
            int port = Integer.parseInt(p.getProperty("mxe.outside.mail.port"));
            ServerSetup[] setups = {new ServerSetup(port, "127.0.0.1", "smtp"), new ServerSetup(port == 0 ? 0 : port + 1, "127.0.0.1", "pop3"),
                    new ServerSetup(port == 0 ? 0 : port + 2, "127.0.0.1", "imap")};
            GreenMail mail = new GreenMail(port == 0 ? ServerSetup.dynamicPort(setups) : setups);
            mail.setUser(p.getProperty("mxe.outside.mail.user"), p.getProperty("mxe.outside.mail.user"), p.getProperty("mxe.outside.mail.password"));
            mail.start();
            p.setProperty("mxe.outside.mail.port", Integer.toString(mail.getSmtp().getPort()));
            p.setProperty("mxe.outside.mail.pop3port", Integer.toString(mail.getPop3().getPort()));
            p.setProperty("mxe.outside.mail.imapport", Integer.toString(mail.getImap().getPort()));
            p.setProperty("mail.smtp.host", "127.0.0.1");
            p.setProperty("mail.smtp.port", Integer.toString(mail.getSmtp().getPort()));
        }
        if (p.getProperty("mxe.outside.jms.port") != null)
        {
            BrokerService broker = new BrokerService();
            broker.setPersistent(false);
            broker.setUseJmx(false);
            TransportConnector c = broker.addConnector("tcp://127.0.0.1:" + p.getProperty("mxe.outside.jms.port"));
            broker.start();
            p.setProperty("mxe.outside.jms.port", Integer.toString(c.getConnectUri().getPort()));
        }
    }
}
