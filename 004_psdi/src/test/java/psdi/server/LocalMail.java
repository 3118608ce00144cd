package psdi.server;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/** An SMTP server on 127.0.0.1 for tests that mail, with the started server pointed at it. */
public class LocalMail
{
    public static GreenMail start() throws Exception
    {
        // Port 0 lets the system pick a free port. The chosen port is read back for mail.smtp.port
        // below.
        GreenMail mail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        mail.start();
        // The mail server starts first, so its port is known before the server's mail settings are
        // made.
        MXServer.main(new String[0]);
        MXServer server = MXServer.getMXServer();
        server.getConfig().setProperty("mail.smtp.host", "127.0.0.1");
        server.getConfig().setProperty("mail.smtp.port", Integer.toString(mail.getSmtp().getPort()));
        return mail;
    }
}
