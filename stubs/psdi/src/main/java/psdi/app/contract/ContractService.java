// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.contract;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXException;

/** The contract service (CONTRACT): the contracts that a purchasing line may order from. */
public class ContractService extends AppService implements ContractServiceRemote
{
    public ContractService(MXServer server) throws RemoteException { super(server); }

    /**
     * The authorizations (CONTRACTAUTH) for the line's site of the approved contracts in force today (STARTDATE, ENDDATE),
     * of the vendor when one is given (the authorization's own, else the contract's) and with a line of the catalog code
     * when one is given. Whether the order is to be a release (createRel) narrows nothing here.
     */
    public Vector<MboRemote> findValidContracts(MboRemote line, String vendor, String catalogCode, boolean createRel) throws MXException, RemoteException
    {
        Calendar today = Calendar.getInstance();
        today.setTime(getMXServer().getDate());
        SqlFormat sqf = new SqlFormat(line, "authsiteid = :1 and exists (select 1 from contract c where c.contractnum = contractauth.contractnum"
            + " and c.revisionnum = contractauth.revisionnum and c.orgid = contractauth.orgid and c.status in ("
            + getMaximoDD().getTranslator().toExternalList("CONTRACTSTATUS", "APPR") + ") and (c.startdate is null or c.startdate <= :2)"
            + " and (c.enddate is null or c.enddate >= :3)" + (vendor == null || vendor.length() == 0 ? "" : " and coalesce(contractauth.vendor, c.vendor) = :4")
            + (catalogCode == null ? "" : " and exists (select 1 from contractline l where l.contractnum = c.contractnum and l.revisionnum = c.revisionnum"
                + " and l.orgid = c.orgid and l.catalogcode = :5)") + ")");
        sqf.setObject(1, "CONTRACTAUTH", "AUTHSITEID", line.getString("siteid"));
        sqf.setTimestamp(2, today.getTime());
        for (int field : new int[] {Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND}) today.set(field, 0);
        sqf.setTimestamp(3, today.getTime());
        sqf.setObject(4, "CONTRACTAUTH", "VENDOR", vendor);
        sqf.setObject(5, "CONTRACTLINE", "CATALOGCODE", catalogCode);
        MboSetRemote auths = getMboSet("CONTRACTAUTH", line.getUserInfo());
        auths.setWhere(sqf.format());
        auths.setOrderBy("contractnum, revisionnum");
        Vector<MboRemote> found = new Vector<MboRemote>();
        for (int i = 0; auths.getMbo(i) != null; i++) found.add(auths.getMbo(i));
        return found;
    }
}
