// Stand-in for the absent server framework: written from its callers in this project.
package psdi.common.emailstner;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MaxMessage;
import psdi.util.logging.MXLogger;

/**
 * The e-mail listener's helpers: updates of an inbound communication, the ticket (SR) a free-form
 * mail opens or is recorded against, and the notice mails (to the sender or the mailbox's
 * administrator) sent through the SMTP server of the mail.smtp.host and mail.smtp.port settings.
 */
public class LSNRUtil
{
    private static MXLogger logger;

    public static void setLogger(MXLogger l) { logger = l; }

    public static MboSetRemote getMboSet(String name, UserInfo ui) throws MXException, RemoteException { return MXServer.getMXServer().getMboSet(name, ui); }

    /** The saved inbound communication read again from the database. */
    public static MboRemote getInboundCommRecord(MboRemote inboundComm) throws MXException, RemoteException
    {
        return getMboSet("INBOUNDCOMM", inboundComm.getUserInfo()).getMboForUniqueId(inboundComm.getUniqueIDValue());
    }

    /** Sets the attributes to the values and saves the communication. */
    public static MboRemote updateInboundComm(String[] attrs, String[] values, MboRemote inboundComm) throws MXException, RemoteException
    {
        for (int i = 0; i < attrs.length; i++) inboundComm.setValue(attrs[i], values[i]);
        if (inboundComm.isModified("status") || inboundComm.isModified("error")) inboundComm.setValue("statusdate", MXServer.getMXServer().getDate());
        inboundComm.getThisMboSet().save();
        return inboundComm;
    }

    /** Marks the communication in error and tells the recipient. */
    public static void handleErrorException(Exception e, String recipient, MboRemote inboundComm)
    {
        try
        {
            if (inboundComm != null) updateInboundComm(new String[] {"status", "error"}, new String[] {"ERROR", String.valueOf(e.getMessage())}, inboundComm);
            send(recipient, "LSNRERR", e.getMessage());
        }
        catch (Exception ex)
        {
            if (logger != null) logger.error(ex.getMessage(), ex);
        }
    }

    /**
     * Runs the free-form action of a communication: INSERT opens a ticket, numbered by its unique
     * id, with the subject and body, reported by the sender's person; UPDATE records the mail against the ticket of its key.
     */
    public static void processMessage(MboRemote inboundComm) throws MXException, RemoteException
    {
        InboundCommRemote ic = (InboundCommRemote) inboundComm;
        String ticket = inboundComm.getString("objectkey");
        if ("INSERT".equals(ic.getFreeFormAction()))
        {
            MboSetRemote srs = getMboSet("SR", inboundComm.getUserInfo());
            MboRemote sr = srs.add();
            sr.setValue("ticketid", Long.toString(sr.getUniqueIDValue()));
            sr.setValue("description", inboundComm.getString("subject"));
            sr.setValue("description_longdescription", inboundComm.getString("msgbody"));
            sr.setValue("reportedby", inboundComm.getString("personid"));
            sr.setValue("affectedemail", inboundComm.getString("sendfrom"));
            sr.setValue("reportdate", MXServer.getMXServer().getDate());
            sr.setValue("status", "NEW");
            srs.save();
            ticket = sr.getString("ticketid");
        }
        updateInboundComm(new String[] {"objectname", "objectkey", "status"}, new String[] {"SR", ticket, "PROCESSED"}, inboundComm);
    }

    /** A notice about the record (a mailbox setting or a communication) to the recipient, else to the mailbox's administrator. */
    public static void sendEmail(MboRemote record, String recipient, String code, Exception e) throws MXException, RemoteException
    {
        send(recipient != null ? recipient : adminOf(record), code, e == null ? null : e.getMessage());
    }

    public static void sendEmail(String message, MboRemote cfg, String recipient, String code) throws MXException, RemoteException
    {
        send(recipient != null ? recipient : adminOf(cfg), code, message);
    }

    public static void sendEmail(MboRemote cfg, String recipient, String code, String from, String subject, Date received, Exception e)
            throws MXException, RemoteException
    {
        send(recipient != null ? recipient : adminOf(cfg), code, "From: " + from + "\nSubject: " + subject + "\nReceived: " + received
                + (e == null ? "" : "\n" + e.getMessage()));
    }

    private static String adminOf(MboRemote record) throws MXException, RemoteException
    {
        if (record == null) return null;
        if (record.getName().equals("INBOUNDCOMMCFG")) return record.getString("adminemail");
        MboRemote cfg = record.getMboSet("LSNRCFG").getMbo(0);
        return cfg == null ? null : cfg.getString("adminemail");
    }

    private static void send(String to, String code, String detail) throws RemoteException
    {
        MaxMessage m = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("emaillstner", code);
        String text = (m == null ? code : m.getMessage()) + (detail == null ? "" : "\n" + detail);
        String host = MXServer.getMXServer().getProperty("mail.smtp.host");
        try
        {
            if (to == null || to.trim().length() == 0 || host == null) throw new IllegalStateException("no recipient or no mail server");
            Properties p = new Properties();
            p.put("mail.smtp.host", host);
            p.put("mail.smtp.port", MXServer.getMXServer().getProperty("mail.smtp.port", "25"));
            MimeMessage msg = new MimeMessage(Session.getInstance(p));
            msg.setFrom(new InternetAddress(MXServer.getMXServer().getProperty("mxe.adminEmail", "maxadmin@localhost")));
            msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
            msg.setSubject(code + ": " + (m == null ? code : m.getMessage()));
            msg.setText(text);
            Transport.send(msg);
        }
        catch (Exception e)
        {
            if (logger != null) logger.error("The notice " + code + " to " + to + " is not sent (" + e.getMessage() + "): " + text);
        }
    }
}
