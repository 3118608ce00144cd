// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.common;

import java.rmi.RemoteException;
import java.util.List;

import psdi.iface.mic.MicUtil;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * The price at which an item is ordered: the last cost of the line's vendor for the item (INVVENDOR of
 * the organization, the default vendor row first), else the item's average issue cost at the line's
 * site (INVCOST). Contract and blanket prices are not kept by this stand-in.
 */
public class DefaultOrderPrice
{
    public static final int NONE = 0, ITEM = 1, VENDOR = 2;

    private int itemNumFlag = NONE;
    private String[] found = new String[0];

    /** The caller's lookup mode; this stand-in searches the same sources for every mode. */
    public DefaultOrderPrice(int mode) { }

    public double getDefaultOrderPrice(String currencyCode, double quantity, boolean checkContract, boolean checkBlanket, MboRemote line) throws MXException, RemoteException
    {
        String itemnum = line.getString("itemnum"), vendor = line.getString("vendor");
        List<String[]> r = MicUtil.rows("select lastcost, manufacturer, modelnum, catalogcode, orderunit, currencycode from invvendor"
            + " where itemnum = ? and itemsetid = ? and orgid = ? and (vendor = ? or ? = '') order by isdefault desc, lastcost",
            itemnum, line.getString("itemsetid"), line.getString("orgid"), vendor, vendor);
        itemNumFlag = VENDOR;
        if (r.isEmpty())
        {
            r = MicUtil.rows("select avgcost from invcost where itemnum = ? and itemsetid = ? and siteid = ? order by avgcost desc",
                itemnum, line.getString("itemsetid"), line.getString("siteid"));
            itemNumFlag = r.isEmpty() ? NONE : ITEM;
        }
        found = r.isEmpty() ? new String[0] : r.get(0);
        return found.length == 0 || found[0] == null ? 0 : Double.parseDouble(found[0]);
    }

    public boolean isNoPriceFound() { return itemNumFlag == NONE; }
    public int getItemNumFlag() { return itemNumFlag; }
    public boolean isContractPrice() { return false; }
    public boolean isBlanketPrice() { return false; }

    /** Sets the attribute from the found price: 101 manufacturer, 102 model, 103 catalog code, 104 order unit, 110 currency, 111 unit cost. */
    public void setPriceAttribute(MboRemote mbo, String attr, int which, long accessModifier) throws MXException, RemoteException
    {
        int col = which == 111 ? 0 : which == 110 ? 5 : which - 100;
        if (itemNumFlag == VENDOR && col >= 0 && col < found.length && found[col] != null) mbo.setValue(attr, found[col], accessModifier);
        else mbo.setValueNull(attr, accessModifier);
    }
}
