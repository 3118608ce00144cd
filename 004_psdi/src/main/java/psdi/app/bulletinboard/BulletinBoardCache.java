/*
 * Per-server cache, registered under the name "BBOARDCACHE", that holds bulletin board figures for
 * whichever user was last set with setCurrentUserInfo. The figures are the number of currently
 * valid, approved messages and the list of bulletin board ids the user has a status record for. A
 * count of -1 means "not loaded yet". Call init(MXServer) before any query, because each database
 * read goes through the stored server. While no user is set, queries do nothing: the count stays
 * -1 and the viewed list is null. reload() recomputes both figures inside a lock on the cache
 * instance.
 */
package psdi.app.bulletinboard;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import psdi.mbo.MaximoCache;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.FixedLoggers;

public class BulletinBoardCache implements MaximoCache, FixedLoggers
{
    /**
     * Source of the MBO sets that the reload queries open; it is null until init(MXServer) runs.
     */
    MXServer mxserver;
    /**
     * Cached valid-message count. It stays -1 until a load succeeds with a user set.
     */
    private int msgCount;
    private int statusCount;
    /**
     * Viewed bulletin board ids keyed by user name. It is created lazily on the first reload.
     */
    private Hashtable<String,List> viewedBBmsgStatusListByUser;
    private UserInfo currentUserInfo;

    public BulletinBoardCache()
    {
        mxserver = null;
        msgCount = -1;
        statusCount = -1;
        viewedBBmsgStatusListByUser = null;
        currentUserInfo = null;
    }

    public void init()
        throws MXException
    {
    }

    public void init(MXServer mxserver)
        throws MXException
    {
        synchronized(this)
        {
            init();
            this.mxserver = mxserver;
        }
    }

    /**
     * Any RemoteException or MXException is printed and swallowed, so reload() never reports a
     * failed query and the old values stay in place.
     */
    private void refresh()
    {
        try
        {
            msgCount = getValidMessagesCount(true);
            getViewedMessages(true);
        }
        catch(RemoteException e)
        {
            e.printStackTrace();
        }
        catch(MXException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Loads the count lazily. It queries only when nothing is cached and a user is set; otherwise
     * it returns the cached value, which may be -1.
     */
    public int getValidMessagesCount()
        throws RemoteException, MXException
    {
        if(msgCount == -1 && currentUserInfo != null)
            msgCount = getValidMessagesCount(true);
        return msgCount;
    }

    /**
     * With reload false, or with no user set, this falls back to the public getter. That getter
     * either returns the cached value or calls back here with reload true, so the two methods do
     * not loop.
     */
    private int getValidMessagesCount(boolean reload)
        throws MXException, RemoteException
    {
        if(reload && currentUserInfo != null)
        {
            BBSetRemote bbset = (BBSetRemote)mxserver.getMboSet("BULLETINBOARD", currentUserInfo);
            Date today = Calendar.getInstance().getTime();
            // The same current timestamp is bound to both :1 and :2, which keeps only messages
            // whose window contains now (postdate <= now <= expiredate) and whose status maps to
            // APPROVED in the BULLETINSTATUS domain.
            String dateCrit = ":1 >= postdate and :2 <= expiredate and status in (select value from synonymdomain where domainid='BULLETINSTATUS' and maxvalue='APPROVED') ";
            SqlFormat sqf = new SqlFormat(bbset.getUserInfo(), dateCrit);
            sqf.setTimestamp(1, today);
            sqf.setTimestamp(2, today);
            bbset.setWhere(sqf.format());
            bbset.setOrderBy("POSTDATE desc");
            bbset.reset();
            int count = bbset.count();
            // The set is closed once it is counted, so no open set stays tied to the cache.
            bbset.close();
            return count;
        } else
        {
            return getValidMessagesCount();
        }
    }

    /**
     * Reads every BBOARDMSGSTATUS row for the current user name and collects their BULLETINBOARDID
     * values, highest first, as Integers.
     */
    private List getViewedMessages(boolean reload)
        throws MXException, RemoteException
    {
        if(reload && currentUserInfo != null)
        {
            List<Integer> viewedList = new ArrayList();
            MboSetRemote bMsgStatusSet = mxserver.getMboSet("BBOARDMSGSTATUS", currentUserInfo);
            String query = ":1 = userid ";
            SqlFormat sqf = new SqlFormat(currentUserInfo, query);
            String currentUser = currentUserInfo.getUserName();
            sqf.setObject(1, "BBOARDMSGSTATUS", "userid", currentUser);
            bMsgStatusSet.setWhere(sqf.format());
            bMsgStatusSet.setOrderBy("BULLETINBOARDID desc");
            bMsgStatusSet.reset();
            for(int i = 0; i < bMsgStatusSet.count(); i++)
            {
                MboRemote msgStatusMbo = bMsgStatusSet.getMbo(i);
                int existingBBId = msgStatusMbo.getInt("BULLETINBOARDID");
                viewedList.add(new Integer(existingBBId));
            }

            bMsgStatusSet.close();
            if(viewedBBmsgStatusListByUser == null)
                viewedBBmsgStatusListByUser = new Hashtable();
            if(viewedBBmsgStatusListByUser.contains(currentUser))
                viewedBBmsgStatusListByUser.remove(currentUser);
            // put replaces any list already stored for the same user name.
            viewedBBmsgStatusListByUser.put(currentUser, viewedList);
            return viewedList;
        } else
        {
            return getViewedMessages();
        }
    }

    /**
     * Returns null when no user is set. Otherwise it may read the status rows again through
     * getViewedMessages(true).
     */
    public List getViewedMessages()
        throws MXException, RemoteException
    {
        if(currentUserInfo != null)
        {
            String currentUser = currentUserInfo.getUserName();
            if(viewedBBmsgStatusListByUser != null && viewedBBmsgStatusListByUser.contains(currentUser))
                return viewedBBmsgStatusListByUser.get(currentUser);
            else
                return getViewedMessages(true);
        } else
        {
            return null;
        }
    }

    public int getBBMSgStatusCount()
        throws MXException, RemoteException
    {
        return statusCount;
    }

    public void reload()
        throws MXException
    {
        synchronized(this)
        {
            refresh();
        }
    }

    public void reload(String s)
        throws MXException
    {
    }

    public String getName()
    {
        return "BBOARDCACHE";
    }

    /**
     * Setting a different user does not clear msgCount, so call reload() afterwards to count for
     * the new user.
     */
    public void setCurrentUserInfo(UserInfo info)
    {
        currentUserInfo = info;
    }

    public UserInfo getCurrentUserInfo()
    {
        return currentUserInfo;
    }
}
