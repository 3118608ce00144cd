/*
 * Field class for a line-cost attribute shared by several record types, among them material and
 * service receipts, PO, PR, invoice and quotation lines. validate only checks cost-only service
 * receipts against the PO line's remaining cost and adds a warning rather than rejecting the
 * value. action then recomputes tax1–tax5, which are copied proportionally from the original
 * receipt for returns and otherwise calculated from the tax codes. It goes on to set prorated and
 * loaded cost with their currency equivalents. Finally, for a receipt with an empty belongsto, it
 * pushes cost, unit cost and quantity down to the related receipt records, matching PO cost lines
 * by GL debit account.
 */
package psdi.app.common.receipt;

import java.rmi.RemoteException;

import psdi.app.common.Cost;
import psdi.app.common.Taxes;
import psdi.app.inventory.MatRecTransRemote;
import psdi.app.labor.ServRecTransRemote;
import psdi.app.labor.ServRecTransSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXMath;

public class FldMatServLineCost extends MboValueAdapter
{
  public FldMatServLineCost(MboValue mbv)
  {
    super(mbv);
  }

  /**
   * Applies only to a service receipt whose quantity is null or zero and whose internal issue type
   * is not INVOICE. Example: PO linecost 1000 with 700 already received leaves 300; entering 350
   * adds a warning showing an excess of 50. The warning is attached to the set, so the value is
   * still accepted.
   */
  @Override
  public void validate() throws MXException, RemoteException
  {
    Mbo mbo = getMboValue().getMbo();
    double newPOLineReceiptCost = getMboValue().getDouble();
    double remLineCost = 0.0D;

    if(mbo instanceof ServRecTransRemote && (mbo.getMboValue("quantity").isNull() || mbo.getDouble("quantity") == 0.0D))
    {
      // Maps the displayed issuetype to its internal ISSUETYP value, so the comparison does not
      // depend on the displayed text.
      String issueType = mbo.getTranslator().toInternalString("ISSUETYP", mbo.getString("issuetype"));
      boolean isInvoice = issueType.equalsIgnoreCase("INVOICE");

      if(!isInvoice)
      {
        MboRemote poLine = mbo.getMboSet("POLINE").getMbo(0);

        if(poLine != null)
        {
          remLineCost = MXMath.subtract(poLine.getDouble("linecost"), poLine.getDouble("receivedtotalcost"));

          if(newPOLineReceiptCost > remLineCost)
          {
            // Message parameters, in order: entered cost, PO line number, PO line cost and the
            // amount over the remaining cost.
            Object params[] = {
              "" + newPOLineReceiptCost + "",
              poLine.getString("polinenum"),
              poLine.getString("linecost"),
              "" + (newPOLineReceiptCost - remLineCost) + ""
            };

            ((ServRecTransSet)mbo.getThisMboSet()).addWarning(new MXApplicationException("inventory", "OrderCostExceeded", params));

          }
        }
      }
    }
  }

  @Override
  public void action()
    throws MXException, RemoteException
  {
    // A null cost leaves taxes, loaded cost and child receipts untouched.
    if (getMboValue().isNull())
    {
      return; }
    MboRemote mbo =getMboValue().getMbo();
    double lineCost = getMboValue().getDouble();

    // Defaults to true; it is read from the record for MATRECTRANS, POLINE and PRLINE, and from
    // the first related PO line for INVOICELINE, then passed to calcLoadedCost.
    boolean issue = true;
    String mboName = mbo.getName();
    if ((mboName.equals("MATRECTRANS")) || (mboName.equals("POLINE")) || (mboName.equals("PRLINE")))
    {
      issue = mbo.getBoolean("issue");
    }
    if (mboName.equals("INVOICELINE"))
    {
      MboSetRemote poLineSet = mbo.getMboSet("POLINE");
      if (!poLineSet.isEmpty())
      {
        issue = poLineSet.getMbo(0).getBoolean("issue");
      }
    }

    boolean isInvoice = false;
    if (((mbo instanceof MatRecTransRemote)) || ((mbo instanceof ServRecTransRemote)))
    {
      String issueType = getTranslator().toInternalString("ISSUETYP", mbo.getString("issuetype"));
      isInvoice = issueType.equalsIgnoreCase("INVOICE");
    }

    // Invoice receipts skip the tax and cost calculation but still distribute to child receipts below
    if (!isInvoice)
    {
      Taxes tax = new Taxes(mbo);
      // Index 0 is never used; both loops fill tax1 through tax5.
      double[] taxes = new double[6];
      MboSetRemote originalReceiptSet = null;

      if (((mbo instanceof MatRecTransRemote)) || ((mbo instanceof ServRecTransRemote)))
      {
        if (getTranslator().toInternalString("ISSUETYP", mbo.getString("issuetype")).equalsIgnoreCase("RETURN"))
        {
          try
          {
            originalReceiptSet = mbo.getMboSet("ORIGINALRECEIPT");
            if (!originalReceiptSet.isEmpty())
            {
              MboRemote originalReceipt = originalReceiptSet.getMbo(0);
              // For a return, the original taxes are scaled by quantity and negated. Example:
              // original quantity 10, return quantity −4 gives a ratio of 0.4, so an original tax1
              // of 50 becomes −20.
              double ratio = 1.0D;
              double originalRecQty = originalReceipt.getDouble("quantity");
              double thisReturnQty = Math.abs(mbo.getDouble("quantity"));
              if (originalRecQty != thisReturnQty)
              {
                ratio = thisReturnQty / originalRecQty;
              }
              for (int j = 1; j < taxes.length; j++)
              {
                String taxAmount = "tax" + j;
                taxes[j] = (originalReceipt.getDouble(taxAmount) * ratio * -1.0D);
                mbo.setValue("tax" + j, taxes[j], 2L);

                if ((mboName.equals("MATRECTRANS")) || (mboName.equals("SERVRECTRANS")))
                  mbo.setValue("currencytax" + j, MXMath.divide(taxes[j], mbo.getDouble("exchangerate")), 2L);
              }
            }
          }
          catch (Throwable t)
          {
          }

        }

      }

      // The test is on the set reference, not its contents. Tax codes are used when
      // ORIGINALRECEIPT was never fetched: not a return, not a receipt, or getMboSet failed. A
      // return whose set was fetched, even if empty, skips recalculation and leaves the array
      // values at zero or at the copied amounts.
      if (originalReceiptSet == null)
      {
        for (int i = 1; i < taxes.length; i++)
        {
          String whichTaxCode = "tax" + i + "code";
          taxes[i] = tax.calculateTax(lineCost, mbo.getString(whichTaxCode), i);
          mbo.setValue("tax" + i, taxes[i], 2L);

          if ((mboName.equals("MATRECTRANS")) || (mboName.equals("SERVRECTRANS")))
            mbo.setValue("currencytax" + i, MXMath.divide(taxes[i], mbo.getDouble("exchangerate")), 2L);
          // Reads the tax back from the field, so the loaded-cost calculation uses the stored
          // value rather than the raw result.
          taxes[i] = mbo.getDouble("tax" + i);
        }

      }

      // Quotation lines stop after taxes, so they get no prorated cost, loaded cost or receipt
      // distribution.
      if (mboName.equalsIgnoreCase("QUOTATIONLINE"))
      {
        return;
      }
      Cost cost = new Cost();

      double prorateCost = 0.0D;
      // Transfers skip proration; for other material receipts the prorated cost is scaled by the
      // exchange rate before it is stored.
      if ((mboName.equals("MATRECTRANS")) && (!((MatRecTransRemote)mbo).isTransfer()))
      {
        prorateCost = cost.calcMatRecProrateCost(mbo);
        prorateCost *= mbo.getDouble("exchangerate");

        mbo.setValue("proratecost", prorateCost, 2L);
      }

      if ((mboName.equals("SERVRECTRANS")) && (mbo.getBoolean("prorated")))
      {
        prorateCost = cost.calcServRecProrateCost(mbo);
        prorateCost *= mbo.getDouble("exchangerate");
        mbo.setValue("proratecost", prorateCost, 2L);
      }

      double loadedCost = 0.0D;

      // For a prorated service receipt, proration is left out of loadedcost and kept separately in
      // temploadedcost.
      if (((mbo instanceof ServRecTransRemote)) && (mbo.getBoolean("prorated")))
      {
        loadedCost = cost.calcLoadedCost(mbo.getUserInfo(), lineCost, 0.0D, taxes, issue, mbo.getString("orgid"), mbo);
      }
      else loadedCost = cost.calcLoadedCost(mbo.getUserInfo(), lineCost, prorateCost, taxes, issue, mbo.getString("orgid"), mbo);

      mbo.setValue("loadedcost", loadedCost, 2L);

      if (((mbo instanceof ServRecTransRemote)) && (mbo.getBoolean("prorated")))
      {
        mbo.setValue("temploadedcost", cost.determineLoadedCostIfProrated(mbo), 2L);
      }

      if ((mboName.equals("MATRECTRANS")) || (mboName.equals("SERVRECTRANS")))
      {
        // Example: loaded cost 200 at exchange rate 2 stores a currency loaded cost of 100.
        mbo.setValue("currencyloadedcost", loadedCost / mbo.getDouble("exchangerate"), 2L);
      }
    }

    if (((getMboValue().getMbo() instanceof MatRecTransRemote)) || ((getMboValue().getMbo() instanceof ServRecTransRemote)))
    {
      // Any record with a belongsto value stops here, so distribution runs only from a receipt
      // whose belongsto is empty.
      if (!mbo.getString("belongsto").equals("")) {
        return;
      }
      MboRemote poLineRemote = mbo.getMboSet("POLINE").getMbo(0);

      if (poLineRemote != null)
      {
        MboSetRemote receiptSetRemote;
        if ((mboName.equals("SERVRECTRANS")))
          receiptSetRemote = mbo.getMboSet("SERVRECTRANS");
        else
        {
          receiptSetRemote = mbo.getMboSet("MATRECTRANS");
        }
        MboSetRemote poCostSetRemote = poLineRemote.getMboSet("POCOST");

        int i = 0;
        // Walks the related receipts by index until getMbo returns null; each is matched against
        // the PO cost lines in order by GL debit account, compared case-insensitively.
        while (true)
        {
          MboRemote childReceiptRemote = receiptSetRemote.getMbo(i);

          if (childReceiptRemote == null) {
            break;
          }
          for (int j = 0; ; j++)
          {
            MboRemote poCostRemote = poCostSetRemote.getMbo(j);

            if (poCostRemote == null) {
              break;
            }
            if (!poCostRemote.getString("gldebitacct").equalsIgnoreCase(childReceiptRemote.getString("gldebitacct")))
            {
              continue;
            }
            // A receipt for the full order quantity copies the PO cost line's cost exactly;
            // otherwise the share follows the percentage. Example: 500 at 40% gives 200, and a
            // quantity of 10 gives 4.
            if (mbo.getDouble("quantity") == poLineRemote.getDouble("orderqty"))
            {
              childReceiptRemote.setValue("linecost", poCostRemote.getDouble("linecost"), 2L);
            }
            else {
              childReceiptRemote.setValue("linecost", getMboValue().getDouble() * (poCostRemote.getDouble("percentage") / 100.0D), 2L);
            }

            childReceiptRemote.setValue("unitcost", mbo.getDouble("unitcost"), 11L);

            if (mboName.equals("MATRECTRANS"))
            {
              childReceiptRemote.setValue("actualcost", mbo.getDouble("unitcost"), 11L);
            }

            childReceiptRemote.setValue("currencylinecost", getMboValue("currencylinecost").getDouble() * (poCostRemote.getDouble("percentage") / 100.0D), 11L);

            childReceiptRemote.setValue("currencyunitcost", getMboValue("currencyunitcost").getDouble(), 11L);

            childReceiptRemote.setValue("quantity", mbo.getDouble("quantity") * (poCostRemote.getDouble("percentage") / 100.0D), 11L);

            // Only the first matching cost line is applied to each child receipt
            break;
          }

          i++;
        }
      }
    }
  }
}
