/*
 * Keeps a purchasing line's quantity, unit cost and line cost in step whenever the quantity field
 * changes, and on PO lines stops the quantity from dropping below what has already been received.
 * A null quantity clears the unit cost, and then either clears the first cost row's quantity (PO
 * or PR service lines) or sets line cost to 0. A non-null quantity derives whichever of unit cost
 * or line cost is missing. After that, for PO lines, it totals the line's receipts, compares them
 * with quantity times conversion, and refreshes the line's and the PO's receipt status.
 */
package psdi.app.common.purchasing;

import java.rmi.RemoteException;

import psdi.app.po.POLine;
import psdi.app.po.POLineRemote;
import psdi.app.po.PORemote;
import psdi.app.pr.PRLineRemote;
import psdi.app.rfq.QuotationLineRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXMath;

public class FldPurOrderQty extends MboValueAdapter
{
    public FldPurOrderQty(MboValue mbv) throws MXException
    {
        super(mbv);
    }

    /**
     * Empty on purpose of the override: nothing is validated here, and all work happens in
     * action().
     */
    public void validate() throws MXException, RemoteException
    {
    }

    public void action() throws MXException, RemoteException
    {
        MboRemote mboRemote = (MboRemote)this.getMboValue().getMbo();

        if ( this.getMboValue().isNull() )
        {
            // The display value is mapped to its internal value, so the SERVICE/STDSERVICE checks
            // work whatever synonym the user sees.
            String lineType = getTranslator().toInternalString("linetype", mboRemote.getString("linetype"));

            // 非报价单行的服务类行：清空单价及成本行数量；其他行：清空单价，行成本为0
            if ( !(mboRemote instanceof QuotationLineRemote) && (lineType.equals("SERVICE") || lineType.equals("STDSERVICE")))
            {
                this.getMboValue("unitcost").setValueNull(2L);
                MboRemote costMboRemote = null;
                if ( mboRemote instanceof POLineRemote )
                {
                    // Only the first cost row is touched; costMboRemote stays null for a service
                    // line that is neither a PO line nor a PR line, and then no cost row is cleared.
                    costMboRemote = mboRemote.getMboSet("POCOST").getMbo(0);
                }
                else if ( mboRemote instanceof PRLineRemote )
                {
                    costMboRemote = mboRemote.getMboSet("PRCOST").getMbo(0);
                }

                if ( costMboRemote != null )
                {
                    costMboRemote.setValueNull("QUANTITY", 11L);
                }
                return;
            }
            else
            {
                // Non-service lines, and every quotation line, get a null unit cost and a line
                // cost of 0 rather than null.
                this.getMboValue("unitcost").setValueNull(2L);
                this.getMboValue("linecost").setValue(0.0D, NOACCESSCHECK);
                return;
            }
        }

        double linecost = 0.0D;
        double unitCost = this.getMboValue("unitcost").getDouble();
        double orderQty = this.getMboValue().getDouble();

        // A quantity of 0 is forced to 1, so the division below never divides by zero. For
        // example, entering 0 with line cost 50 and no unit cost gives quantity 1 and unit cost
        // 50.
        if ( orderQty == 0.0D )
        {
            this.getMboValue("orderqty").setValue(1.0D, 11L);
            orderQty = 1.0D;
        }

         // 如果UNITCOST为空，通过LINECOST/ORDERQTY得到UNITCOST
         if (this.getMboValue("unitcost").isNull())
         {
            linecost = this.getMboValue("linecost").getDouble();
            // For example, line cost 120 and quantity 4 give unit cost 30.
            this.getMboValue("unitcost").setValue(MXMath.divide(linecost, orderQty), 11L);
         }
         // 如果UNITCOST不为空，通过UNITCOST*ORDERQTY得到LINECOST
         else
         {
             // For example, unit cost 2.5 and quantity 4 give line cost 10. The bulletin-board
             // post around the setValue marks this change as coming from the unit cost.
             linecost = MXMath.multiply(unitCost, orderQty);
             // 设置LINECOST期间张贴po.SETVALUEFROMUNITCOST消息
             MXServer.getBulletinBoard().post("po.SETVALUEFROMUNITCOST", mboRemote.getUserInfo());
             // The finally block removes the post even if setValue throws, so the marker does not
             // stay in place for this user's later changes.
             try
             {
                 this.getMboValue("linecost").setValue(linecost, NOACCESSCHECK);
             }
             finally
             {
                 MXServer.getBulletinBoard().remove("po.SETVALUEFROMUNITCOST", mboRemote.getUserInfo());
             }
         }

        // 采购订单行数量检查已接收的数量
        if (mboRemote instanceof POLineRemote)
        {
            POLineRemote poLineRemote = (POLineRemote)mboRemote;
            double receiptQty = 0.0D;     // 物品已接收的数量
            String lineType = getTranslator().toInternalString("linetype", poLineRemote.getString("linetype"));

            // 计算收货数量
            // 普通物品和库存物品
            if (!lineType.equals("SERVICE") && !lineType.equals("STDSERVICE"))
            {
                // This counts only top-level receipts (belongsto null) for this PO line at its
                // site, going either to the line's storeroom or to direct issue with no storeroom.
                SqlFormat sqlf = new SqlFormat(poLineRemote, "ponum = :ponum and polinenum = :polinenum and belongsto is null " +
                    "and positeid = :siteid and (tostoreloc = :storeloc or (tostoreloc is null and issue=1))");
                // The set name carries the polineid, so each line gets its own named set.
                MboSetRemote mboSetRemote = ((POLine)poLineRemote).getMboSet(
                    "$getMatRecTrans" + poLineRemote.getString("polineid"), "MATRECTRANS", sqlf.format());
                double receiptQty1 = 0.0D;

                for(int idx = 0; (mboRemote = mboSetRemote.getMbo(idx)) != null; idx++)
                {
                     receiptQty = MXMath.add(receiptQty, mboRemote.getDouble("QUANTITY"));
                }
            }
            // 服务类物品
            else
            {
                if (poLineRemote.isNull("orderqty"))
                {
                    return;
                }
                receiptQty = poLineRemote.getMboSet("SERVRECTRANS").sum("QUANTITY");
            }

            // 订单行数量为selfQty，conversion为单位转换率
            double selfQty = poLineRemote.getDouble("orderqty") * poLineRemote.getDouble("conversion");

            // 订单数量（按正负方向）小于已接收的数量时报错
            if (selfQty < 0 && selfQty > receiptQty)
            {
                // This branch is for negative (return) quantities. For example, orderqty -5 with
                // conversion 2 gives -10, and receipts totalling -12 raise the error because -10 >
                // -12.
                throw new MXApplicationException("po", "qtycannotlessthanreceived");
            }
            // For example, orderqty 5 with conversion 2 gives 10, and receipts totalling 12 raise
            // the error.
            if (selfQty > 0 && selfQty < receiptQty)
            {
                throw new MXApplicationException("po", "qtycannotlessthanreceived");
            }

            // The line's own receipt completion is refreshed first, then the owning PO's receipt
            // status is recomputed with that line.
            PORemote poRemote = (PORemote)poLineRemote.getOwner();
            poLineRemote.receiptComplete();
            poRemote.determineReceiptStatus(poLineRemote);
        }
    }
}
