/*
 * Remote interface for a set of bulletin board records. It extends MboSetRemote with calls that
 * narrow the set to valid, user-valid or visible messages, and that count those messages or return
 * them as lists or derived sets. It also declares calls for the per-user message status records:
 * adding one for a bulletin board id, and listing viewed, unviewed or unique status ids. Every
 * call declares both MXException and RemoteException, so remote callers must handle both.
 */
package psdi.app.bulletinboard;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import psdi.mbo.MboSetData;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface BBSetRemote extends MboSetRemote
{

	public void setValidMessages() throws MXException, RemoteException;
	
	public void setUserValidMessages() throws MXException, RemoteException;
	
	public void setVisibleMessages() throws MXException, RemoteException;
		
	public ArrayList getValidMessages() throws RemoteException, MXException;
		
	public int getValidMessageCount() throws RemoteException, MXException;
	
    MboSetRemote getValidMessagesMboSet() throws MXException , RemoteException;

    /**
     * Overload that takes another bulletin board set as input, alongside the no-argument and
     * where-clause forms that build the valid-message set.
     */
    MboSetRemote getValidMessagesMboSet(BBSetRemote bbsr) throws MXException, RemoteException;
    
    MboSetRemote getValidMessagesMboSet(String whereClause) throws MXException , RemoteException;

    /**
     * The parameters have no descriptive names here, so check an implementing class before relying
     * on their meaning.
     */
    MboSetData getResultSetData(int parmInt1, int parmInt2, String parmString, Hashtable parmHashtable)throws RemoteException, MXException;

    public int getCachedMessageCount() throws RemoteException, MXException;
    
    public Vector getColumns() throws RemoteException, MXException;
    
    public void addBBMsgStatus(int bulletinboardid) throws MXException, RemoteException;
    
    public List getViewedMessages() throws MXException, RemoteException;

    public List getUnViewedMessages() throws MXException, RemoteException;
    
    public MboSetRemote getBBMsgStatusSet() throws MXException, RemoteException;
    
    public List getUniqueBBMsgStatusIdList() throws MXException, RemoteException;	
    
    public int msgCountForIcon() throws MXException, RemoteException;
    
}
