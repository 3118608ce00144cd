// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.txn.MXTransaction;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * The purchasing service: a receipt or return is a new material (MATRECTRANS) or service
 * (SERVRECTRANS) receipt of the PO line, for the quantity still to receive, or to return, in the
 * transaction given (its own when none).
 */
public class POService extends AppService implements POServiceRemote
{
    public POService(MXServer mxServer) throws RemoteException { super(mxServer); }

    public MboRemote createReceipt(UserInfo ui, MXTransaction txn, String ponum, long polinenum, String ownerSysID, String siteId) throws MXException, RemoteException
    {
        return create(ui, txn, ponum, polinenum, ownerSysID, siteId, "RECEIPT");
    }

    public MboRemote createReturn(UserInfo ui, MXTransaction txn, String ponum, long polinenum, String ownerSysID, String siteId) throws MXException, RemoteException
    {
        return create(ui, txn, ponum, polinenum, ownerSysID, siteId, "RETURN");
    }

    /** Adds to the target set each term of the source whose TERMID it does not hold yet, with its text. */
    public void compareCopyTerms(MboSetRemote from, MboSetRemote to) throws MXException, RemoteException
    {
        java.util.Set<String> held = new java.util.HashSet<String>();
        for (int i = 0; to.getMbo(i) != null; i++) held.add(to.getMbo(i).getString("termid"));
        for (int i = 0; from.getMbo(i) != null; i++)
        {
            MboRemote term = from.getMbo(i);
            if (!held.add(term.getString("termid"))) continue;
            MboRemote copy = to.add();
            for (String attr : new String[] {"termid", "description", "seqnum", "sendtovendor"})
                if (copy.getMboValueInfoStatic(attr) != null && term.getMboValueInfoStatic(attr) != null) copy.setValue(attr, term.getString(attr), NOACCESSCHECK);
        }
    }

    private MboRemote create(UserInfo ui, MXTransaction txn, String ponum, long polinenum, String ownerSysID, String siteId, String issueType) throws MXException, RemoteException
    {
        SqlFormat sqf = new SqlFormat(ui, "ponum = :1 and polinenum = :2 and siteid = :3");
        sqf.setObject(1, "POLINE", "ponum", ponum);
        sqf.setLong(2, polinenum);
        sqf.setObject(3, "POLINE", "siteid", siteId);
        MboSetRemote lines = getMboSet("POLINE", ui);
        lines.setWhere(sqf.format());
        POLineRemote line = (POLineRemote) lines.getMbo(0);
        if (line == null) throw new MXApplicationException("po", "invalidpoline", new Object[] {ponum, Long.toString(polinenum)});
        boolean service = line.isServiceType();
        MboSetRemote receipts = getMboSet(service ? "SERVRECTRANS" : "MATRECTRANS", ui);
        receipts.setWhere("1=2");
        if (txn != null) ((MboSet) receipts).setMXTransaction(txn);
        MboRemote r = receipts.add();
        for (String attr : new String[] {"ponum", "polinenum", "siteid", "orgid", "itemnum"})
            if (r.getMboValueInfoStatic(attr) != null) r.setValue(attr, line.getString(attr), NOACCESSCHECK);
        if (r.getMboValueInfoStatic("positeid") != null) r.setValue("positeid", line.getString("siteid"), NOACCESSCHECK);
        double toReceive = line.getDouble("orderqty") - line.getDouble("receivedqty");
        r.setValue("issuetype", issueType, NOACCESSCHECK);
        r.setValue(service ? "qtytoreceive" : "receiptquantity", issueType.equals("RETURN") ? -line.getDouble("receivedqty") : toReceive, NOACCESSCHECK);
        r.setValue("unitcost", line.getDouble("unitcost"), NOACCESSCHECK);
        r.setValue("status", line.isInspectionRequired() && issueType.equals("RECEIPT") ? "WINSP" : "COMP", NOACCESSCHECK);
        r.setValue("transdate", MXServer.getMXServer().getDate(), NOACCESSCHECK);
        if (ownerSysID != null) r.setValue("ownersysid", ownerSysID, NOACCESSCHECK);
        return r;
    }

    private static final long NOACCESSCHECK = MboRemote.NOACCESSCHECK;
}
