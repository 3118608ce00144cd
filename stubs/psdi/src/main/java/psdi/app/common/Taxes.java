// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.util.MXMath;

/** The taxes of a purchasing or receipt line: each tax code's rate (TAX, percent) of the line cost. */
public class Taxes
{
    private final MboRemote line;

    public Taxes(MboRemote line) { this.line = line; }

    /** The tax of the code on the amount, 0 for no code or a code the organization does not have. */
    public double calculateTax(double amount, String taxCode, int which) throws MXException, RemoteException
    {
        if (taxCode == null || taxCode.length() == 0) return 0;
        SqlFormat sqf = new SqlFormat(line, "taxcode = :1 and orgid = :orgid");
        sqf.setObject(1, "TAX", "TAXCODE", taxCode);
        MboSetRemote tax = line.getMboSet("$tax" + which + taxCode, "TAX", sqf.format());
        return tax.isEmpty() ? 0 : MXMath.divide(MXMath.multiply(amount, tax.getMbo(0).getDouble("taxrate")), 100);
    }
}
