// Stand-in for the absent web client framework: written from its callers in this project.
package psdi.webclient.system.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfoStatic;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.session.WebClientSession;

/**
 * The application's bean: the application's object set and its record actions (save, new,
 * delete, previous, next). The list bean shares its set and tells it when the row changes.
 */
public class AppBean extends DataBean implements DataBeanListener
{
    protected ResultsBean resultsBean;
    private final Bookmarks bookmarks = new Bookmarks();
    /** The row that was current before INSERT or DUPLICATE added a record. */
    private int rowBeforeNew = -1;

    /** The records that the user marked in the application (BOOKMARK: its object and unique id, once per user). */
    public class Bookmarks
    {
        public void bookmark(MboRemote mbo) throws MXException, RemoteException
        {
            if (mbo == null) return;
            MboSetRemote set = getMXSession().getMboSet("BOOKMARK");
            set.setWhere(clause(mbo.getName()) + " and ownerid = " + mbo.getUniqueIDValue());
            if (set.isEmpty())
            {
                MboRemote mark = set.add();
                mark.setValue("app", app.getId());
                mark.setValue("ownertable", mbo.getName());
                mark.setValue("ownerid", mbo.getUniqueIDValue());
                mark.setValue("userid", getMXSession().getUserInfo().getUserName());
                set.save();
            }
            set.close();
        }

        /** The where clause of the user's bookmarks of that object in the application. */
        public String clause(String objectName) throws MXException, RemoteException
        {
            SqlFormat sql = new SqlFormat("app = :1 and ownertable = :2 and userid = :3");
            sql.setObject(1, "BOOKMARK", "APP", app.getId());
            sql.setObject(2, "BOOKMARK", "OWNERTABLE", objectName);
            sql.setObject(3, "BOOKMARK", "USERID", getMXSession().getUserInfo().getUserName());
            return sql.format();
        }
    }

    /** The application's set is the application's: its objects check the application's options (signature options) for the user. */
    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
    {
        MboSetRemote set = super.getMboSetRemote();
        if (set != null && app != null && set.getApp() == null) set.setApp(app.getId());
        return set;
    }

    /** Joins the session; a dialog's bean takes the application's list bean at once, the application's own in initializeApp. */
    public void setupBean(WebClientSession wcs)
    {
        super.setupBean(wcs);
        resultsBean = app == null ? null : app.getResultsBean();
    }

    public void initializeApp() throws MXException, RemoteException { resultsBean = app.getResultsBean(); }

    /** A record is current before the record tabs show, unless the list starts empty. */
    public void ensureRecord() throws MXException, RemoteException { }

    /** Leaving the application (another one, or signing out) asks first whether to save the record's unsaved changes. */
    public boolean canExit() throws MXException, RemoteException { return saveYesNoCheck(); }

    public ResultsBean getResultsBean() { return resultsBean != null ? resultsBean : app.getResultsBean(); }

    /** A set of the application's object apart from the one shown, for the search dialog. */
    public MboSetRemote getQuickFindRemote() throws MXException, RemoteException { return getMXSession().getMboSet(mboName); }

    public Bookmarks getBookmarkBean() { return bookmarks; }

    /** The query menu's All Records: the list drops its saved query, where clause and search values. */
    public int useAllRecsQuery() throws MXException
    {
        DataBean results = listBean();
        results.queryAllRecs();
        results.reset();
        return 1;
    }

    /** The query menu's All Bookmarks: the list shows the records that the user bookmarked in the application. */
    public int useAllBookmarksQuery() throws MXException, RemoteException
    {
        DataBean results = listBean();
        results.queryAllRecs();
        results.setUserWhere(MXServer.getMXServer().getMaximoDD().getMboSetInfo(mboName).getUniqueIDName() + " in (select ownerid from bookmark where " + bookmarks.clause(mboName) + ")");
        results.reset();
        return 1;
    }

    /** The bean of the application's list, else this one. */
    private DataBean listBean() { return getResultsBean() == null ? this : getResultsBean(); }

    /** A dialog's Cancel while the record that it was opened for is new and unsaved drops it: the record current before it was added is current again. */
    public int cancelDialog() throws MXException, RemoteException
    {
        if (getMbo() != null && getMbo().toBeAdded())
        {
            currentRow = rowBeforeNew;
            reset();
        }
        return super.cancelDialog();
    }

    /** Drops the unsaved changes: the set is read again and its current row stays current while the set still has it. */
    public void reset() throws MXException
    {
        int row = currentRow;
        super.reset();
        try
        {
            setCurrentRow(row);
        }
        catch (RemoteException e)
        {
            handleRemoteException(e);
        }
    }

    public void setQueryOption(int option) { }

    public void setFilterCleared() { }

    public void structureChangedEvent(DataBean speaker)
    {
        currentRow = speaker.currentRow;
        super.structureChangedEvent(speaker);
    }

    public int SAVE() throws MXException, RemoteException
    {
        save();
        return 1;
    }

    public int INSERT() throws MXException, RemoteException
    {
        rowBeforeNew = currentRow;
        insert();
        clientSession.queueEvent(new WebClientEvent("gototab", clientSession.getCurrentAppId(), "insert", clientSession));
        return 1;
    }

    public int DELETE() throws MXException, RemoteException
    {
        delete();
        save();
        return 1;
    }

    /** Copies the record into a new one, shown on the record's tab to be saved. */
    public int DUPLICATE() throws MXException, RemoteException
    {
        duplicateMbo();
        gotoTab(clientSession, "insert");
        return 1;
    }

    /** Copies the current object into a new one, which becomes current. */
    public void duplicateMbo() throws MXException, RemoteException
    {
        MboRemote m = getMbo();
        if (m == null) return;
        rowBeforeNew = currentRow;
        m.blindCopy(mboSetRemote);
        setCurrentRow(mboSetRemote.getSize() - 1);
    }

    /** Copies the current row of the table into a new row. */
    public int copytonewrow() throws MXException, RemoteException
    {
        duplicateMbo();
        return 1;
    }

    /** Moves the application to that tab. */
    public void gotoTab(WebClientSession wcs, String tab) { wcs.queueEvent(new WebClientEvent("gototab", wcs.getCurrentAppId(), tab, wcs)); }

    /** The attribute's entry in the object's data dictionary. */
    public MboValueInfoStatic getMboValueInfo(String attr) throws MXException, RemoteException
    {
        return getMboSet() == null ? null : mboSetRemote.getMboValueInfoStatic(attr);
    }

    /** Checks the changed objects of the set as a save would, without saving them. */
    public void validateMbo() throws MXException, RemoteException { if (getMboSet() != null) mboSetRemote.validate(); }

    public int PREVIOUS() throws MXException
    {
        previous();
        return 1;
    }

    public int NEXT() throws MXException
    {
        next();
        return 1;
    }

    public int find() throws MXException, RemoteException { return 1; }

    /** Asks whether to save first when the record has unsaved changes: yes saves, no drops them, cancel stays. */
    public boolean saveYesNoCheck() throws MXException
    {
        try
        {
            if (getMboSet() == null || !mboSetRemote.toBeSaved()) return true;
            int answer = MXApplicationYesNoCancelException.getUserInput("saveyesno", MXServer.getMXServer(), getMXSession().getUserInfo());
            if (answer == WebClientSession.MSG_BTNYES) save();
            else if (answer == WebClientSession.MSG_BTNNO) reset();
            else if (answer == WebClientSession.MSG_BTNCANCEL) return false;
            else throw new MXApplicationYesNoCancelException("saveyesno", "system", "saveyesno");
        }
        catch (RemoteException e)
        {
            handleRemoteException(e);
        }
        return true;
    }

    public boolean saveYesNoInteractionCheck() throws MXException { return saveYesNoCheck(); }
}
