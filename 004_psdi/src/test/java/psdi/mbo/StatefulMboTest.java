/*
 * Takes a ticket through a status change and records its history, using object, table, sequence,
 * attribute, relationship and domain metadata that the test writes into the database itself.
 * Ticket supplies the status list name, its STATUSHISTORY relationship and a status handler that
 * allows only NEW to QUEUED, QUEUED to CLOSED, or a status to itself. TicketSet and
 * TicketStatusSet are the set classes named in maxobject, so the server builds these objects. Each
 * history row copies its owning ticket's key and current status when it is added.
 */
package psdi.mbo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.rmi.RemoteException;
import java.sql.Statement;
import java.util.Date;

import org.junit.Test;

import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class StatefulMboTest
{
    public static class Ticket extends StatefulMbo
    {
        public Ticket(MboSet ms) throws RemoteException { super(ms); }

        public String getStatusListName() { return "TKSTATUS"; }

        protected MboSetRemote getStatusHistory() throws MXException, RemoteException { return getMboSet("STATUSHISTORY"); }

        protected StatusHandler getStatusHandler()
        {
            return new StatusHandler(this)
            {
                public void canChangeStatus(String from, String to, long accessModifier) throws MXException, RemoteException
                {
                    // Both statuses are compared as internal values of the TKSTATUS domain, not as
                    // the text that was passed in.
                    String f = parent.getTranslator().toInternalString("TKSTATUS", from), t = parent.getTranslator().toInternalString("TKSTATUS", to);
                    // For example, QUEUED to NEW matches none of the three allowed cases, so it
                    // throws badstatus with both values as parameters, which is the error key the
                    // test expects.
                    if (!(f.equals("NEW") && t.equals("QUEUED")) && !(f.equals("QUEUED") && t.equals("CLOSED")) && !f.equals(t))
                        throw new MXApplicationException("ticket", "badstatus", new Object[] {from, to});
                }

                public void changeStatus(String from, String to, Date date, String memo) throws MXException, RemoteException
                {
                    // Sets only the status attribute, with no access check. The other arguments
                    // are not used in this handler.
                    parent.setValue("status", to, NOACCESSCHECK);
                }
            };
        }
    }

    public static class TicketSet extends MboSet
    {
        public TicketSet(MboServerInterface ms) throws RemoteException { super(ms); }

        /**
         * The set calls this for each object it creates or loads, so every TICKET row is a Ticket,
         * and the test relies on that when it casts.
         */
        protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException { return new Ticket(ms); }
    }

    /** A status history row takes the ticket's key and new status. */
    public static class TicketStatusSet extends MboSet
    {
        public TicketStatusSet(MboServerInterface ms) throws RemoteException { super(ms); }

        protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
        {
            return new Mbo(ms)
            {
                public void add() throws MXException, RemoteException
                {
                    // getOwner() is the ticket whose STATUSHISTORY set received this row. Its key
                    // and its status at the time of the add are copied.
                    setValue("ticketid", getOwner().getLong("ticketid"), NOACCESSCHECK);
                    setValue("status", getOwner().getString("status"), NOACCESSCHECK);
                }
            };
        }
    }

    @Test
    public void savesAnAllowedChangeWithItsHistoryAndRefusesAnother() throws Exception
    {
        MXServer.main(new String[0]);
        MXServer server = MXServer.getMXServer();
        try (Statement s = server.getDBManager().getConnection(server.getSystemUserInfo().getConnectionKey()).createStatement())
        {
            // Creates the two tables and two sequences and registers them in the metadata tables:
            // the set classes, the unique columns, key sequences starting at 0, the attributes
            // (STATUS defaults to NEW), the STATUSHISTORY relationship joined on ticketid, and the
            // three TKSTATUS values.
            s.execute("create table ticket (ticketid integer primary key, status varchar(10)); create table tkstatus (tkstatusid integer primary key, ticketid integer, status varchar(10), memo varchar(50));"
                    + "create sequence ticketseq; create sequence tkstatusseq;"
                    + "insert into maxobject (objectname, classname, entityname) values ('TICKET', '" + TicketSet.class.getName() + "', 'TICKET'), ('TKSTATUS', '" + TicketStatusSet.class.getName() + "', 'TKSTATUS');"
                    + "insert into maxtable (tablename, uniquecolumnname) values ('TICKET', 'TICKETID'), ('TKSTATUS', 'TKSTATUSID');"
                    + "insert into maxsequence values ('TICKET', 'TICKETID', 'TICKETSEQ', 0), ('TKSTATUS', 'TKSTATUSID', 'TKSTATUSSEQ', 0);"
                    + "insert into maxattribute (objectname, attributename, attributeno, maxtype, length, entityname, columnname, defaultvalue) values"
                    + " ('TICKET', 'TICKETID', 1, 'INTEGER', 12, 'TICKET', 'TICKETID', null), ('TICKET', 'STATUS', 2, 'UPPER', 10, 'TICKET', 'STATUS', 'NEW'),"
                    + " ('TKSTATUS', 'TKSTATUSID', 1, 'INTEGER', 12, 'TKSTATUS', 'TKSTATUSID', null), ('TKSTATUS', 'TICKETID', 2, 'INTEGER', 12, 'TKSTATUS', 'TICKETID', null),"
                    + " ('TKSTATUS', 'STATUS', 3, 'UPPER', 10, 'TKSTATUS', 'STATUS', null), ('TKSTATUS', 'MEMO', 4, 'ALN', 50, 'TKSTATUS', 'MEMO', null);"
                    + "insert into maxrelationship values ('STATUSHISTORY', 'TICKET', 'TKSTATUS', 'ticketid = :ticketid', 'MULTIPLE');"
                    + "insert into synonymdomain (domainid, maxvalue, value, defaults) values ('TKSTATUS', 'NEW', 'NEW', 1), ('TKSTATUS', 'QUEUED', 'QUEUED', 1), ('TKSTATUS', 'CLOSED', 'CLOSED', 1)");
        }
        // Reloading the data dictionary makes the metadata written above readable before any
        // TICKET set is requested.
        server.getMaximoDD().reload();
        MboSetRemote tickets = server.getMboSet("TICKET", server.getSystemUserInfo());
        // The new ticket takes the default status NEW from its attribute row.
        Ticket ticket = (Ticket) tickets.add();
        tickets.save();
        // NEW to QUEUED is allowed. This memo is expected later on the second history row.
        ticket.changeStatus("QUEUED", null, "taken up");
        tickets.save();

        // A fresh set reads the saved ticket back from the database instead of reusing the object
        // already in memory.
        tickets = server.getMboSet("TICKET", server.getSystemUserInfo());
        ticket = (Ticket) tickets.getMbo(0);
        assertEquals("QUEUED", ticket.getString("status"));
        MboSetRemote history = ticket.getMboSet("STATUSHISTORY");
        // Two history rows are expected, and the later one (index 1) carries the memo of the
        // change.
        assertEquals(2, history.count());
        assertEquals("taken up", history.getMbo(1).getString("memo"));
        try
        {
            // QUEUED to NEW is not an allowed move, so canChangeStatus must throw badstatus.
            ticket.changeStatus("NEW", null, null);
            fail("QUEUED went back to NEW");
        }
        catch (MXApplicationException e)
        {
            assertEquals("badstatus", e.getErrorKey());
        }
    }
}
