/*
 * Holds the behaviour shared by purchase orders, purchase requisitions and contract records, and
 * picks the relationship for each document kind by testing which remote interface the object
 * implements. It sums line costs into the pre-tax total and adds up the inclusive taxes. It copies
 * terms through the PO service, and copies contract headers, authorisations and lines onto
 * documents, converting line cost when currencies differ. It also looks up exchange rates against
 * the organisation's base currencies, checks vendor and contract-reference fields, and checks the
 * status of selected inventory-vendor items. While contract lines are being copied, a per-user
 * bulletin-board message is posted and then removed in a finally block.
 */
package psdi.app.common.purchasing;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Vector;

import psdi.app.contract.ContractLineRemote;
import psdi.app.contract.ContractRemote;
import psdi.app.contract.lease.LeaseView;
import psdi.app.contract.purch.PurchViewRemote;
import psdi.app.currency.CurrencyServiceRemote;
import psdi.app.po.PORemote;
import psdi.app.po.POServiceRemote;
import psdi.app.pr.PRRemote;
import psdi.app.rfq.RFQRemote;
import psdi.app.rfq.RFQVendorRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.StatefulMbo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXMath;

/**
 * 
 * 采购和报价的公共类
 */
public abstract class PurchasingMbo extends StatefulMbo implements PurchasingMboRemote
{
    public PurchasingMbo(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }

    /**
     * 更新税前总费用字段PRETAXTOTAL
     */
    public void recalculateTotalCost() throws MXException, RemoteException
    {
        // The total is the sum of linecost over POLINE for a PO or PRLINE for a PR, and it stays 0
        // for any other subclass. For example, lines costing 100 and 250.5 set PRETAXTOTAL to
        // 350.5.
        double dPreTaxTotal = 0.0D;

        if (this instanceof PORemote)
        {
            dPreTaxTotal = getMboSet("POLINE").sum("linecost");
        }
        else if (this instanceof PRRemote)
        {
            dPreTaxTotal = getMboSet("PRLINE").sum("linecost");
        }
        setValue("PRETAXTOTAL", dPreTaxTotal, 2L);
    }

    // 计算价内税（INCLUSIVE）的税额合计
    public double recalculateTotalTax() throws MXException, RemoteException
    {
        // Only taxes whose INCLUSIVE flag is true are added. If any of the five flags is null, the
        // method returns 0. For example, INCLUSIVE1 and INCLUSIVE3 true with TOTALTAX1 8 and
        // TOTALTAX3 2 give 10.
        double dTotalTaxTotal = 0;
        // 所有INCLUSIVE字段都不为空时才计算
       if (!(isNull("INCLUSIVE1")) && !(isNull("INCLUSIVE2")) && !(isNull("INCLUSIVE3")) && !(isNull("INCLUSIVE4")) &&
                !(isNull("INCLUSIVE5")))
        {
            if (getBoolean("INCLUSIVE1"))
            {
                dTotalTaxTotal = MXMath.add(dTotalTaxTotal, getDouble("TOTALTAX1"));
            }

            if (getBoolean("INCLUSIVE2"))
            {
                dTotalTaxTotal = MXMath.add(dTotalTaxTotal,getDouble("TOTALTAX2"));
            }

            if (getBoolean("INCLUSIVE3"))
            {
                dTotalTaxTotal = MXMath.add(dTotalTaxTotal, getDouble("TOTALTAX3"));
            }

            if (getBoolean("INCLUSIVE4"))
            {
                dTotalTaxTotal = MXMath.add(dTotalTaxTotal, getDouble("TOTALTAX4"));
            }

            if (getBoolean("INCLUSIVE5"))
            {
                dTotalTaxTotal = MXMath.add(dTotalTaxTotal, getDouble("TOTALTAX5"));
            }
            return dTotalTaxTotal;
        }
       return 0;
    }

    // 审批单据时是否检查审批限额
    public boolean checkLimitWhenApprove = true;

    /**
     * Clears the public checkLimitWhenApprove flag, which starts as true. Nothing in this class
     * sets it back.
     */
    public void noLimitWhenApprove() throws RemoteException
    {
        checkLimitWhenApprove = false;
    }

    /**
     * 供应商开票相关
     */
    // 得到最大变量INVOICEMGT，检查该变量是否打开
    public boolean getInvoiceMgtMaxVar() throws MXException, RemoteException
    {
        // Reads the INVOICEMGT variable at the org or site level that getOrgSiteForMaxvar chooses
        // for it. The cast is needed to reach that Mbo method.
        return (this.getMboServer().getMaxVar().getBoolean("INVOICEMGT", ((Mbo)this).getOrgSiteForMaxvar("INVOICEMGT")));
    }

    /**
     * NOTE: 共用
     * 从模板或合同中拿条款和条件复制到采购单、采购请求单或采购合同中（此时条款为selection部分）
     * @param termsSetRemote 模板或者合同的条款MBOSET
     */
    public void copyTerms(MboSetRemote termsSetRemote) throws MXException, RemoteException
    {
       // The method returns early when the source set is empty or nothing in it is selected.
       // resetWithSelection then narrows the source to the selected rows before they are handed
       // on.
       if (termsSetRemote.isEmpty())
       {
           return;
       }

       // 被选择的条款
       Vector v = termsSetRemote.getSelection();
       if(v.size() == 0)
       {
           return;
       }
       termsSetRemote.resetWithSelection();

       // 复制的到的订单，请求单，或者合同
       MboSetRemote termSetRemote = null;
       if (this instanceof PORemote)
       {
           termSetRemote = this.getMboSet("POTERM");
       }
       else if (this instanceof PRRemote)
       {
           termSetRemote = this.getMboSet("PRTERM");
       }
       else if (this instanceof ContractRemote || this instanceof PurchViewRemote)
       {
           termSetRemote = this.getMboSet("CONTRACTTERM");
       }

       // The PO service does the actual comparing and copying; this method only chooses the source
       // set and the target set.
       POServiceRemote poServiceRemote = (POServiceRemote)MXServer.getMXServer().lookup("PO");
       poServiceRemote.compareCopyTerms(termsSetRemote, termSetRemote);
    }

    /**
     * NOTE: 共用
     * 将本单据的全部条款复制到目标条款集
     * @param termSetRemote 目标条款MBOSET
     */
    public void copyAllTerms(MboSetRemote termSetRemote) throws MXException, RemoteException
    {
        // The direction is the reverse of copyTerms: this document's terms are the source and the
        // argument is the target. Every term is passed on, with no selection filter.
        MboSetRemote termsSetRemote = null;

       // 来源条款
       if (this instanceof PORemote)
       {
           termsSetRemote = this.getMboSet("POTERM");
       }
       else if (this instanceof PRRemote)
       {
           termsSetRemote = this.getMboSet("PRTERM");
       }
       else if (this instanceof ContractRemote || this instanceof PurchViewRemote)
       {
           termsSetRemote = this.getMboSet("CONTRACTTERM");
       }

       if (termsSetRemote.isEmpty())
       {
           return;
       }

       POServiceRemote poServiceRemote = (POServiceRemote)MXServer.getMXServer().lookup("PO");
       poServiceRemote.compareCopyTerms(termsSetRemote, termSetRemote);
    }

    /**
     * NOTE: 共用
     */
    public void compareCopyTerms(MboRemote mboRemote) throws MXException, RemoteException
    {
        // The source terms come from the given record, which may also be an RFQ or an RFQ vendor.
        // The target terms are this document's, chosen only among PO, PR and contract.
        MboSetRemote termsSetRemote = null;
        MboSetRemote termSetRemote = null;

        // 来源条款
        if (mboRemote instanceof PORemote)
        {
            termsSetRemote = mboRemote.getMboSet("POTERM");
        }
        else if (mboRemote instanceof PRRemote)
        {
            termsSetRemote = mboRemote.getMboSet("PRTERM");
        }
        else if (mboRemote instanceof ContractRemote)
        {
            termsSetRemote = mboRemote.getMboSet("CONTRACTTERM");
        }
        else if (mboRemote instanceof RFQRemote)
        {
            termsSetRemote = mboRemote.getMboSet("RFQTERM");
        }
        else if (mboRemote instanceof RFQVendorRemote)
        {
            termsSetRemote = mboRemote.getMboSet("RFQVENDORTERM");
        }

        // 目标条款
        if (this instanceof PORemote)
        {
            termSetRemote = this.getMboSet("POTERM");
        }
        else if (this instanceof PRRemote)
        {
            termSetRemote = this.getMboSet("PRTERM");
        }
        else if (this instanceof ContractRemote)
        {
            termSetRemote = this.getMboSet("CONTRACTTERM");
        }

        POServiceRemote poServiceRemote = (POServiceRemote)MXServer.getMXServer().lookup("PO");
        poServiceRemote.compareCopyTerms(termsSetRemote, termSetRemote);
    }

    public MboRemote createContractHeader(String contractNum, String description, String contractType)
        throws MXException, RemoteException
    {
        // The condition 1=2 matches no rows, so the set starts empty and serves only for adding.
        // The auto-key flag is turned off only around add(), and its earlier value is restored
        // straight after.
        MboSetRemote contractViewSet = getMboSet("$new", "PURCHVIEW", "1=2");
        boolean autoKeyFlag = contractViewSet.setAutoKeyFlag(false);
        MboRemote newContract = contractViewSet.add();
        contractViewSet.setAutoKeyFlag(autoKeyFlag);
        // Header fields are copied from this document, while number, description and type come
        // from the arguments. The purchasing agent is copied only when this document is a PO.
        newContract.setValue("buyahead", getString("buyahead"), 2L);
        newContract.setValue("contact", getString("contact"), 2L);
        newContract.setValue("contractnum", contractNum, 2L);
        newContract.setValue("contracttype", contractType, 2L);
        newContract.setValue("currencycode", getString("currencycode"), 2L);
        newContract.setValue("customernum", getString("customernum"), 2L);
        newContract.setValue("description", description, 2L);
        newContract.setValue("description_longdescription", getString("description_longdescription"), 2L);
        newContract.setValue("exchangerate", getString("exchangerate"), 2L);
        newContract.setValue("exchangedate", getString("exchangedate"), 2L);
        newContract.setValue("fob", getString("fob"), 2L);
        newContract.setValue("freightterms", getString("FREIGHTTERMS"), 2L);
        newContract.setValue("freightterms_longdescription", getString("FREIGHTTERMS_LONGDESCRIPTION"), 2L);
        newContract.setValue("inclusive1", getString("INCLUSIVE1"), 2L);
        newContract.setValue("inclusive2", getString("INCLUSIVE2"), 2L);
        newContract.setValue("inclusive3", getString("INCLUSIVE3"), 2L);
        newContract.setValue("inclusive4", getString("INCLUSIVE4"), 2L);
        newContract.setValue("inclusive5", getString("INCLUSIVE5"), 2L);
        newContract.setValue("paymentterms", getString("PAYMENTTERMS"), 2L);
        newContract.setValue("shipvia", getString("SHIPVIA"), 2L);
        newContract.setValue("vendor", getString("VENDOR"), 2L);
        if(this instanceof PORemote)
            newContract.setValue("purchaseagent", getString("PURCHASEAGENT"), 2L);
        return newContract;
    }

    /**
     * The method returns 1 when the organisation has no base currency or the document has no
     * currency code. Otherwise it gets the rate from the document currency to the base currency
     * for the server's current date in the client's locale and time zone.
     */
    public double getExchangeRate(Date date) throws MXException, RemoteException
    {
        double rate = 1.0D;
        CurrencyServiceRemote currService = (CurrencyServiceRemote)MXServer.getMXServer().lookup("CURRENCY");
        String baseCurrency = currService.getBaseCurrency1(getString("ORGID"), getUserInfo());
        if(baseCurrency.equals(""))
            return 1.0D;
        String currency = getString("CURRENCYCODE");
        if(currency.equals(""))
            return 1.0D;
        else
            return currService.getCurrencyExchangeRate(getUserInfo(), currency, baseCurrency, MXServer.getMXServer().getDate(getClientLocale(), getClientTimeZone()), getString("orgid"));
    }

    /**
     * The rate is against the second base currency. It returns 0 when there is no second base
     * currency, or when the currency code is empty and differs from it. It returns 1 when the two
     * codes match ignoring case.
     */
    public double getExchangeRate2(Date date) throws MXException, RemoteException
    {
        CurrencyServiceRemote currService = (CurrencyServiceRemote)MXServer.getMXServer().lookup("CURRENCY");
        String baseCurrency2 = currService.getBaseCurrency2(getString("orgid"), getUserInfo());
        if(baseCurrency2.equals(""))
            return 0.0D;
        String currency = getString("currencycode");
        if(baseCurrency2.equalsIgnoreCase(currency))
            return 1.0D;
        if(currency.equals(""))
            return 0.0D;
        else
            return currService.getCurrencyExchangeRate(getUserInfo(), currency, baseCurrency2, MXServer.getMXServer().getDate(getClientLocale(), getClientTimeZone()), getString("orgid"));
    }

    public void copyFromContract(MboRemote contractRemote, MboRemote contractAuthRemote) throws MXException, RemoteException
    {
       // A PR marked NOVENDOR gets nothing copied from the contract.
       if((this instanceof PRRemote) && this.getBoolean("NOVENDOR"))
       {
            return;
       }

       // With no authorisation given, one is looked up and only its bill-to fields are copied, so
       // the vendor is left as it is. When no authorisation is found, bill-to stays unchanged too.
       if (contractAuthRemote == null)
       {
           contractAuthRemote = getContractAuth(contractRemote);
           if (contractAuthRemote != null)
           {
               setValue("billto", contractAuthRemote.getString("billto"), 2L);
               setValue("billtoattn", contractAuthRemote.getString("billtoattn"), 2L);
           }
       }
       // 已指定合同授权时，同时复制其供应商
       else
       {
           setValue("vendor", contractAuthRemote.getString("vendor"), 2L);
           setValue("billto", contractAuthRemote.getString("billto"), 2L);
           setValue("billtoattn", contractAuthRemote.getString("billtoattn"), 2L);
       }

       // Freight, payment and shipping terms and the five inclusive-tax flags are copied from the
       // contract whether or not an authorisation was found.
       setValue("fob", contractRemote.getString("fob"), 2L);
       setValue("FREIGHTTERMS", contractRemote.getString("FREIGHTTERMS"), 2L);
       setValue("FREIGHTTERMS_LONGDESCRIPTION", contractRemote.getString("FREIGHTTERMS_LONGDESCRIPTION"), 2L);
       setValue("PAYMENTTERMS", contractRemote.getString("PAYMENTTERMS"), 2L);
       setValue("SHIPVIA", contractRemote.getString("SHIPVIA"), 2L);
       setValue("INCLUSIVE1", contractRemote.getString("INCLUSIVE1"), 2L);
       setValue("INCLUSIVE2", contractRemote.getString("INCLUSIVE2"), 2L);
       setValue("INCLUSIVE3", contractRemote.getString("INCLUSIVE3"), 2L);
       setValue("INCLUSIVE4", contractRemote.getString("INCLUSIVE4"), 2L);
       setValue("INCLUSIVE5", contractRemote.getString("INCLUSIVE5"), 2L);

       // 复制合同及其总合同的条款（请求单不复制）
       copyContarctTerm(contractRemote);
    }

    /**
     * 查找合同在当前地点、组织及供应商下的合同授权记录
     * @param contractRemote
     * @return
     * @throws MXException
     * @throws RemoteException
     */
    public MboRemote getContractAuth(MboRemote contractRemote) throws MXException, RemoteException
    {
      // The placeholders are filled by index, so only indexes 1, 3, 4 and 5 are set. They carry
      // the contract id, the vendor, and this document's site and org.
      SqlFormat sqf = new SqlFormat(getUserInfo(),"contractid=:1 and vendor=:3 and authsiteid=:4 and authorgid=:5");
      sqf.setObject(1, "CONTRACT", "CONTRACTID", contractRemote.getString("CONTRACTID"));
      // 供应商为空时，使用合同的默认授权供应商
      if (this.getString("vendor").equals(""))
      {
           // With no vendor, the contract's first default authorisation supplies it; without one,
           // no authorisation is returned.
           MboRemote contractAuthRemote = contractRemote.getMboSet("AUTHDEFAULT").getMbo(0);
           if (contractAuthRemote == null)
           {
               return null;
           }
           sqf.setObject(3, "PO", "VENDOR", contractAuthRemote.getString("VENDOR"));
      }
      // 供应商不为空时，使用当前供应商
      else
      {
           sqf.setObject(3, "PO", "VENDOR", this.getString("vendor"));
      }

      sqf.setObject(4, "PO", "SITEID", this.getString("siteid"));
      sqf.setObject(5, "PO", "ORGID", this.getString("orgid"));

      // Returns the first matching authorisation, or null when none matches.
      return ((Mbo)contractRemote).getMboSet("$conauthpur", "CONTRACTAUTH", sqf.format()).getMbo(0);
     }

    /**
     * 将选中的合同行复制到采购单或请求单的行中
     */
    public void copyContractToPOPR(MboSetRemote contractLineSet) throws MXException, RemoteException
    {
        // The method returns without change when the set is empty or nothing is selected.
        if (contractLineSet.isEmpty())
        {
            return;
        }

        Vector selectVector = contractLineSet.getSelection();
        if (selectVector.size() == 0)
        {
            return;
        }
        // The order is set before resetWithSelection, so the selected contract lines come back,
        // and are added, by contract number and then line number.
        contractLineSet.setOrderBy("CONTRACTNUM,CONTRACTLINENUM");
        contractLineSet.resetWithSelection();

        MboSetRemote lineSetRemote = null;
        if (this instanceof PORemote)
        {
            lineSetRemote = this.getMboSet("POLINE");
        }
        else if (this instanceof PRRemote)
        {
            lineSetRemote = this.getMboSet("PRLINE");
        }

        // 币种汇率服务
        CurrencyServiceRemote currencyServiceRemote = (CurrencyServiceRemote)MXServer.getMXServer().lookup("CURRENCY");

        // 复制期间张贴po.FROMCONTRACTITEMS消息，标记行来自合同物品
        MXServer.getBulletinBoard().post("po.FROMCONTRACTITEMS", this.getUserInfo());
        try
        {
            // The loop has no end test of its own. It ends through the return when getMbo gives
            // null, and the finally block still removes the bulletin-board post.
            for (int idx = 0;; idx++)
            {
                MboRemote contractLineRemote = contractLineSet.getMbo(idx);
                if (contractLineRemote == null)
                {
                    return;
                }

                // Each selected contract line adds exactly one new document line, which
                // copyPurchContractLine fills.
                MboRemote lineRemote = lineSetRemote.add();
                ((ContractLineRemote)contractLineRemote).copyPurchContractLine(lineRemote, null);
                MboSetRemote mboSetRemote = contractLineRemote.getMboSet("CONTRACT");
                MboRemote contractRemote = mboSetRemote.getMbo(0);
                if (contractRemote != null)
                {
                    lineRemote.setValue("CONTRACTREFID", contractRemote.getString("CONTRACTID"), 2L);
                    lineRemote.setValue("ORDERUNIT",    contractLineRemote.getString("ORDERUNIT"),    2L);
                    // 币种不同时按汇率换算行成本
                    if (!this.getString("currencycode").equalsIgnoreCase(contractRemote.getString("CURRENCYCODE")))
                    {
                        // The rate converts from the contract's currency to this document's
                        // currency. For example, a contract line cost of 100 at rate 7.2 sets
                        // LINECOST to 720.
                        double exchangeRate = currencyServiceRemote.getCurrencyExchangeRate(this.getUserInfo(), contractRemote.getString("CURRENCYCODE"),
                             this.getString("currencycode"), MXServer.getMXServer().getDate(this.getClientLocale(), this.getClientTimeZone()),
                             this.getString("orgid"));
                        lineRemote.setValue("LINECOST", contractLineRemote.getDouble("LINECOST") * exchangeRate, 2L);
                    }

                    // The flag is set on LINECOST and UNITCOST when the contract line does not
                    // allow price changes on use, and cleared when it does. ORDERQTY and ORDERUNIT
                    // follow CHGQTYONUSE the same way, and INSPECTIONREQUIRED follows the contract
                    // line's own flag directly.
                    lineRemote.setFieldFlag("LINECOST", 7L, !contractLineRemote.getBoolean("CHGPRICEONUSE"));
                    lineRemote.setFieldFlag("UNITCOST", 7L, !contractLineRemote.getBoolean("CHGPRICEONUSE"));
                    lineRemote.setFieldFlag("ORDERQTY", 7L, !contractLineRemote.getBoolean("CHGQTYONUSE"));
                    lineRemote.setFieldFlag("ORDERUNIT", 7L, !contractLineRemote.getBoolean("CHGQTYONUSE"));
                    lineRemote.setFieldFlag("INSPECTIONREQUIRED", 7L, contractLineRemote.getBoolean("INSPECTIONREQUIRED"));
                    // Only lease and rental contracts give a LeaseView. For them, the line's
                    // credit account is taken from the lease suspense account.
                    MboRemote contractMboRemote = checkContractType(contractRemote);
                    if (contractMboRemote instanceof LeaseView)
                    {
                        lineRemote.setValue("GLCREDITACCT", contractMboRemote.getString("LEASESUSPACCT"), 2L);
                    }
                }
            }
        }
        finally
        {
            MXServer.getBulletinBoard().remove("po.FROMCONTRACTITEMS", this.getUserInfo());
        }
    }

     /**
      * 复制合同及其总合同的条款（请求单不复制）
      * @param contractRemote
      * @throws MXException
      * @throws RemoteException
      */
    public void copyContarctTerm(MboRemote contractRemote) throws MXException, RemoteException
    {
        // A PR returns at once. Otherwise the contract's own terms are merged first and then those
        // of its master contract, if it has one. The cast requires the argument to be a contract.
        if (this instanceof PRRemote)
        {
           return;
        }

        compareCopyTerms(contractRemote);
        // 相关联总合同的条款
        MboRemote masterMboRemote = ((ContractRemote)contractRemote).getMboSet("MASTERCONTRACT").getMbo(0);
        if(masterMboRemote != null)
        {
             compareCopyTerms(masterMboRemote);
        }
    }

    public void nullVendor() throws MXException, RemoteException
    {
        // An empty vendor raises po/vendorIsNull.
        if (getString("vendor").equals(""))
        {
            throw new MXApplicationException("po", "vendorIsNull");
        }
    }

    public void nullVendorContract() throws MXException, RemoteException
    {
        // The vendor check runs first, so a missing vendor is reported ahead of a filled contract
        // reference.
        nullVendor();

        if (!getString("contractrefnum").equals(""))
        {
            throw new MXApplicationException("po", "contractrefisnotnull");
        }
    }

    /**
     * 按合同类型取得采购视图或租赁视图
     * @param contractRemote
     * @return
     * @throws MXException
     * @throws RemoteException
     */
    public MboRemote checkContractType(MboRemote contractRemote) throws MXException, RemoteException
    {
        // Returns the first purchase view for PURCHASE, BLANKET or PRICE contracts and the first
        // lease view for LEASE or RENTAL ones. It returns null for any other type or when the
        // related set is empty.
        String contractType = getTranslator().toInternalString("CONTRACTTYPE", contractRemote.getString("CONTRACTTYPE"));
        MboRemote mboRemote = null;
        if (contractType.equalsIgnoreCase("PURCHASE") || contractType.equalsIgnoreCase("BLANKET") ||
            contractType.equalsIgnoreCase("PRICE"))
        {
            mboRemote = contractRemote.getMboSet("PURCHVIEW").getMbo(0);
        }
        else if (contractType.equalsIgnoreCase("LEASE") || contractType.equalsIgnoreCase("RENTAL"))
        {
            mboRemote = contractRemote.getMboSet("LEASEVIEW").getMbo(0);
        }
        return mboRemote;
    }

    /**
     * 检查物品状态是否符合要求
     * @param invVendorSetRemote
     * @return
     * @throws MXException
     * @throws RemoteException
     */
    public boolean checkInvalidItemStatus(MboSetRemote invVendorSetRemote) throws MXException, RemoteException
    {
        // Unselected rows are skipped. A selected item with no valid organisation record makes the
        // method throw. When every selected row passes, or nothing is selected, the loop ends at
        // the first null row and returns false.
        boolean exceptionFlag = false;
        for(int i = 0;; i++)
        {
            MboRemote invVendorRemote = invVendorSetRemote.getMbo(i);
            if(invVendorRemote == null)
            {
                return exceptionFlag;
            }
            if (invVendorRemote.isSelected())
            {
                try
                {
                    // The subquery maps statuses through synonymdomain, so any synonym of ACTIVE,
                    // PLANNING or PENDOBS counts as valid.
                    SqlFormat invSqf = new SqlFormat(this,"itemnum=:1 and itemsetid=:2 and orgid=:3 and " +
                        "status in (select value from synonymdomain where domainid = 'ITEMSTATUS' and " +
                        "maxvalue in ('ACTIVE','PLANNING','PENDOBS'))");
                    invSqf.setObject(1, "INVENTORY", "ITEMNUM", invVendorRemote.getString("itemnum"));
                    invSqf.setObject(2, "INVENTORY", "ITEMSETID", invVendorRemote.getString("itemsetid"));
                    invSqf.setObject(3, "INVENTORY", "ORGID", invVendorRemote.getString("orgid"));
                    // The set name carries the item number, so each item gets its own named set.
                    MboSetRemote invOrgSet = invVendorRemote.getMboSet("$itemorginfo" + invVendorRemote.getString("itemnum"), "ITEMORGINFO", invSqf.format());
                    // 检查物品状态
                    if (invOrgSet.isEmpty())
                    {
                        // The message parameters are the item number and the fixed text
                        // Item/Organization.
                        String[] params = { invVendorRemote.getString("itemnum"), "Item/Organization" };
                        throw new MXApplicationException("item", "ActionNotAllowedInvalidStatus", params);
                    }
                }
                catch (MXException mxe)
                {
                    exceptionFlag = true;
                    throw mxe;
                }
                if (exceptionFlag)
                {
                    return true;
                }
            }
        }
    }
}
