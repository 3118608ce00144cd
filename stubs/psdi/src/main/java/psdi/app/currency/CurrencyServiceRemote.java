// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.currency;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.security.UserInfo;
import psdi.util.MXException;

/** The currency service (CURRENCY): an organization's base currencies and the rates between currencies. */
public interface CurrencyServiceRemote
{
    String getBaseCurrency1(String orgid, UserInfo ui) throws MXException, RemoteException;
    String getBaseCurrency2(String orgid, UserInfo ui) throws MXException, RemoteException;
    double getCurrencyExchangeRate(UserInfo ui, String from, String to, Date asOf, String orgid) throws MXException, RemoteException;
}
