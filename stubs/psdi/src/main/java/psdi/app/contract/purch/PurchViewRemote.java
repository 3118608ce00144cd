// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.contract.purch;

import psdi.app.contract.ContractRemote;

/** A purchase contract (PURCHVIEW). */
public interface PurchViewRemote extends ContractRemote
{
}
