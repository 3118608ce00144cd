// Stand-in for the absent server framework: written from its callers in this project.
package psdi.server;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Properties;

import java.lang.reflect.Constructor;
import java.util.HashMap;

import psdi.mbo.MaximoCache;
import psdi.mbo.MaximoDD;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.ServiceInfo;
import psdi.security.UserInfo;
import psdi.server.event.EventTopicTree;
import psdi.util.MXApplicationException;
import psdi.util.MXCipher;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.MaxMessageCache;
import psdi.util.logging.MXLoggerFactory;

/**
 * The server: its settings, database, message table and services. The start opens the database
 * named in the settings, creating it from the shipped schema and data on first start, loads the
 * data dictionary through MaximoDD, starts the services of MAXSERVICE and applies the logging
 * settings of the database. Its name is set last: until then the loggers run on bootstrap settings.
 */
public class MXServer implements MboServerInterface
{
    private static final EventTopicTree eventTopicTree = new EventTopicTree();
    private final HashMap<String, MaximoCache> caches = new HashMap<String, MaximoCache>();
    private final HashMap<String, ServiceRemote> services = new HashMap<String, ServiceRemote>();
    private final UserInfo systemUserInfo = new UserInfo("MAXADMIN", "MAXADMIN");
    private MaximoDD maximoDD;
    private String name;
    private static MXServer server;
    private final Properties props;
    private final DBManager dbManager;
    private final MaxMessageCache messages;
    private final MXCipher cipher;
    private CronTaskManager cronTaskManager;
    /** Whether the cron monitor logs memory and session counts. */
    public boolean printMboCount;

    /** The started server, or null before the start. */
    public static MXServer getMXServer() throws RemoteException { return server; }

    /** Starts the server with the given settings; the server already started is kept. */
    public static synchronized MXServer start(Properties props) throws Exception
    {
        if (server != null) return server;
        server = new MXServer(props);
        MXLoggerFactory.getFactory();
        server.maximoDD = new MaximoDD();
        server.maximoDD.init();
        server.addToMaximoCache(server.maximoDD.getName(), server.maximoDD);
        for (java.util.Iterator<?> i = server.maximoDD.getServicesInfo(); i.hasNext();) server.lookup(((ServiceInfo) i.next()).getName());
        server.name = props.getProperty("mxe.name", "MXServer");
        MXLoggerFactory.applySettings(true);
        OutsideServers.start(props);
        server.cronTaskManager = new CronTaskManager(server);
        server.cronTaskManager.configure(props);
        server.cronTaskManager.init();
        return server;
    }

    private MXServer(Properties props) throws Exception
    {
        this.props = props;
        dbManager = new DBManager(props);
        Connection con = dbManager.getConnection(dbManager.getSystemConnectionKey());
        try (Statement s = con.createStatement())
        {
            ResultSet rs = con.getMetaData().getTables(null, null, "MAXOBJECT", null);
            if (!rs.next()) s.execute("runscript from 'classpath:/db/schema.sql'");
        }
        messages = new MaxMessageCache(dbManager.newConnection());
        cipher = new MXCipher(props.getProperty("mxe.security.crypto.key", props.getProperty("mxe.name", "MXServer")));
    }

    public String getProperty(String key) { return props.getProperty(key); }

    public String getProperty(String key, String defValue) { return props.getProperty(key, defValue); }

    public String getProperty(String key, UserInfo userInfo) { return props.getProperty(key); }

    public Properties getConfig() throws RemoteException { return props; }

    /** The server's name, null while it starts. */
    public String getName() throws RemoteException { return name; }

    public static EventTopicTree getEventTopicTree() { return eventTopicTree; }

    private static final BulletinBoard bulletinBoard = new BulletinBoard();

    /** The messages that a user's work posts for its other parts. */
    public static BulletinBoard getBulletinBoard() { return bulletinBoard; }

    public MaximoDD getMaximoDD() { return maximoDD; }

    public UserInfo getSystemUserInfo() { return systemUserInfo; }

    public void addToMaximoCache(String cacheName, MaximoCache cache) { caches.put(cacheName, cache); }

    /** The cache registered under that name, or null. */
    public MaximoCache getFromMaximoCache(String cacheName) { return caches.get(cacheName); }

    public void reloadMaximoCache(String cacheName, boolean toBeLogged) throws MXException, RemoteException
    {
        MaximoCache cache = caches.get(cacheName);
        if (cache == null) throw new MXApplicationException("system", "nocache", new Object[] {cacheName});
        cache.reload();
    }

    /** The service of that name from MAXSERVICE, made on first lookup with the server handed in. */
    public synchronized ServiceRemote lookup(String serviceName) throws MXException, RemoteException
    {
        ServiceRemote service = services.get(serviceName.toUpperCase());
        if (service != null) return service;
        ServiceInfo si = maximoDD.getServiceInfo(serviceName.toUpperCase());
        if (si == null) throw new MXSystemException("system", "noservice", new Object[] {serviceName});
        try
        {
            Constructor<?> c = Class.forName(si.getClassName()).getConstructor(MXServer.class);
            service = (ServiceRemote) c.newInstance(this);
        }
        catch (ReflectiveOperationException e)
        {
            throw new MXSystemException("system", "noservice", new Object[] {serviceName}, e);
        }
        services.put(serviceName.toUpperCase(), service);
        return service;
    }

    /** A new set of the object, of the set class that the dictionary names for it. */
    public MboSetRemote getMboSet(String objectName, UserInfo ui) throws MXException, RemoteException
    {
        MboSetInfo msi = maximoDD.getMboSetInfo(objectName.toUpperCase());
        if (msi == null) throw new MXSystemException("system", "noobject", new Object[] {objectName});
        try
        {
            String cls = msi.getClassName() == null ? "psdi.mbo.GenericMboSet" : msi.getClassName();
            MboSet ms = (MboSet) Class.forName(cls).getConstructor(MboServerInterface.class).newInstance(this);
            return MboSet.setup(ms, msi, ui);
        }
        catch (ReflectiveOperationException e)
        {
            throw new MXSystemException("system", "noobject", new Object[] {objectName}, e);
        }
    }

    public String getServerHost() throws RemoteException
    {
        try
        {
            return InetAddress.getLocalHost().getHostName();
        }
        catch (Exception e)
        {
            throw new RemoteException("host", e);
        }
    }

    public Date getDate() { return new Date(); }
    /** The server's date; a Date holds no zone, so the client's locale and time zone change only how it is shown. */
    public Date getDate(java.util.Locale locale, java.util.TimeZone zone) { return getDate(); }

    /** Mails a text message to comma-separated recipients. */
    public static void sendEMail(String to, String from, String subject, String message) throws MXException
    {
        sendEMail(to, null, null, from, subject, message, null, new String[0], new String[0]);
    }

    /**
     * Mails a message through the SMTP server of the mail.smtp.host and mail.smtp.port settings:
     * comma-separated recipients, the files attached and the web addresses listed under the text.
     */
    public static void sendEMail(String to, String cc, String bcc, String from, String subject, String message, String replyTo,
            String[] fileNames, String[] urlNames) throws MXException
    {
        try
        {
            Properties p = new Properties();
            p.setProperty("mail.smtp.host", server.getProperty("mail.smtp.host", "localhost"));
            p.setProperty("mail.smtp.port", server.getProperty("mail.smtp.port", "25"));
            javax.mail.internet.MimeMessage mail = new javax.mail.internet.MimeMessage(javax.mail.Session.getInstance(p));
            mail.setFrom(new javax.mail.internet.InternetAddress(from));
            if (to != null && to.length() > 0) mail.setRecipients(javax.mail.Message.RecipientType.TO, javax.mail.internet.InternetAddress.parse(to));
            if (cc != null && cc.length() > 0) mail.setRecipients(javax.mail.Message.RecipientType.CC, javax.mail.internet.InternetAddress.parse(cc));
            if (bcc != null && bcc.length() > 0) mail.setRecipients(javax.mail.Message.RecipientType.BCC, javax.mail.internet.InternetAddress.parse(bcc));
            if (replyTo != null && replyTo.length() > 0) mail.setReplyTo(javax.mail.internet.InternetAddress.parse(replyTo));
            mail.setSubject(subject);
            StringBuilder text = new StringBuilder(message);
            for (String url : urlNames) text.append(url).append("\r\n");
            javax.mail.internet.MimeMultipart parts = new javax.mail.internet.MimeMultipart();
            javax.mail.internet.MimeBodyPart body = new javax.mail.internet.MimeBodyPart();
            body.setText(text.toString());
            parts.addBodyPart(body);
            for (String file : fileNames)
            {
                javax.mail.internet.MimeBodyPart attached = new javax.mail.internet.MimeBodyPart();
                attached.attachFile(file);
                parts.addBodyPart(attached);
            }
            mail.setContent(parts);
            javax.mail.Transport.send(mail);
        }
        catch (javax.mail.MessagingException | java.io.IOException e)
        {
            throw new MXApplicationException("system", "sendemail", new Object[] {e.getMessage()}, e);
        }
    }

    public CronTaskManager getCronTaskManager() { return cronTaskManager; }

    /** The user of that name, with the person that MAXUSER gives for it. */
    public UserInfo getUserInfo(String userId) throws MXException
    {
        try (java.sql.PreparedStatement ps = dbManager.getConnection(dbManager.getSystemConnectionKey()).prepareStatement("select personid from maxuser where userid = ?"))
        {
            ps.setString(1, userId);
            ResultSet rs = ps.executeQuery();
            return new UserInfo(userId, rs.next() && rs.getString(1) != null ? rs.getString(1) : userId);
        }
        catch (SQLException | RemoteException e)
        {
            throw new MXSystemException("system", "sql", new Object[] {e.getMessage()}, e);
        }
    }

    /** Admin mode (users kept out, cron tasks suspended); this server has none. */
    public boolean isAdminModeOn(boolean originalMode) { return false; }

    public boolean isAdminModePending() { return false; }

    /** Logs how many objects are open; this server keeps no count of them. */
    public void getMboCount() { }

    /** Deletes the MAXSESSION rows of sessions that have shown no activity for an hour. */
    public void removeMaxSessionEntriesDeadForAnHour(Connection con) throws SQLException
    {
        try (java.sql.PreparedStatement ps = con.prepareStatement("delete from maxsession where lastactivity < ?"))
        {
            ps.setTimestamp(1, new java.sql.Timestamp(getDate().getTime() - 3600000L));
            ps.executeUpdate();
        }
    }

    public DBManager getDBManager() { return dbManager; }

    public MaxMessageCache getMaxMessageCache() { return messages; }

    public MXCipher getMXCipher() throws RemoteException { return cipher; }

    public String getDatabaseProductName() throws RemoteException
    {
        try
        {
            return dbManager.getConnection(dbManager.getSystemConnectionKey()).getMetaData().getDatabaseProductName();
        }
        catch (SQLException e)
        {
            throw new RemoteException("db", e);
        }
    }

    /** Starts the server with the settings file named first, else server.properties on the class path. */
    public static void main(String[] args) throws Exception
    {
        Properties p = new Properties();
        try (InputStream in = args.length > 0 ? new FileInputStream(args[0]) : MXServer.class.getResourceAsStream("/server.properties"))
        {
            p.load(in);
        }
        p.putAll(System.getProperties());
        MXServer s = start(p);
        psdi.webclient.servlet.WebClientServer.start(s.getConfig());
        System.out.println("Server " + s.getName() + " is up on " + p.getProperty("mxe.db.url"));
    }
}
