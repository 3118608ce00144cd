// Stand-in for the absent web client framework: written from its callers in this project.
package psdi.webclient.system.beans;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.BitFlag;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.util.MXSystemException;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

/**
 * The data behind a data source control: the set of its object (by mboname, or by relationship
 * from its parent bean's current object, or its parent's own set; the parent is the bean that
 * parentdatasrc names, else the nearest enclosing one), its current row, its search
 * (QBE) values and its table state. Bean methods named by events run through callMethod.
 */
public class DataBean
{
    public static final long NOACCESSCHECK = 2L;

    protected AppInstance app;
    protected WebClientSession clientSession;
    protected SessionContext sessionContext;
    protected DataBean parent;
    protected MboSetRemote mboSetRemote;
    protected WebClientEvent creatingEvent;
    protected int currentRow = -1;
    protected int startrow = 0;
    protected int rowsperpage = 20;
    protected boolean fetchData = true;
    protected boolean screenDesignMode;
    protected boolean hasTableData;
    protected boolean tableDataInvalid;
    protected boolean refreshQbe;
    protected boolean hasUnappliedQbeDefaults;
    protected boolean resetRemote;
    protected String startEmpty;
    protected String mboName;
    protected String parentRelationship;
    protected String userWhereClause;
    protected String appWhere;
    public BitFlag tableStateFlags = new BitFlag();
    private String id;
    private String appName;
    private ControlInstance dataSource;
    private boolean sharesParentSet;
    private final List<DataBeanListener> listeners = new ArrayList<DataBeanListener>();
    private Hashtable<String, String> qbe = new Hashtable<String, String>();
    private Hashtable<String, String> savedQbe;
    private boolean qbeCaseSensitive;
    private String currentQueryName = "";
    private String queryNameBeforeRevise;
    private final Vector<Integer> selection = new Vector<Integer>();
    private final ArrayList<MXException> warnings = new ArrayList<MXException>();
    private WebClientEvent lastEventHandled;
    private int dialogReferences;
    private String returnComponentId;
    private boolean asyncLock;

    /** Takes its id, object, relationship, where clause and start state from the control that it serves. */
    public void setDataSource(ControlInstance control)
    {
        dataSource = control;
        id = control.getId();
        mboName = WebClientRuntime.isNull(control.getProperty("mboname")) ? null : control.getProperty("mboname");
        parentRelationship = WebClientRuntime.isNull(control.getProperty("relationship")) ? null : control.getProperty("relationship");
        startEmpty = WebClientRuntime.isNull(control.getProperty("startempty")) ? null : control.getProperty("startempty");
        appWhere = WebClientRuntime.isNull(control.getProperty("whereclause")) ? null : control.getProperty("whereclause");
        String parentDatasrc = control.getProperty("parentdatasrc");
        if (!WebClientRuntime.isNull(parentDatasrc)) parent = control.getWebClientSession().getCurrentApp().getDataBean(parentDatasrc);
        for (ControlInstance c = control.getParentInstance(); c != null && parent == null; c = c.getParentInstance())
        {
            DataBean b = c.getDataBean();
            if (b != this) parent = b;
        }
    }

    /** Joins the session; a bean with neither object nor relationship shares its parent's set and listens for it. */
    public void setupBean(WebClientSession wcs)
    {
        clientSession = wcs;
        sessionContext = wcs.getAdaptorInstance();
        app = wcs.getCurrentApp();
        creatingEvent = wcs.getCurrentEvent();
        screenDesignMode = wcs.getDesignmode();
        sharesParentSet = mboName == null && parentRelationship == null && parent != null;
        if (sharesParentSet && parent instanceof DataBeanListener) addListener((DataBeanListener) parent);
    }

    public void setupBean(SessionContext sc) { setupBean(sc.getMasterInstance()); }

    public String getId() { return id; }
    public DataBean getParent() { return parent; }
    public MXSession getMXSession() { return clientSession.getMXSession(); }
    /** Its object, or that of the set it shares. */
    public String getMboName()
    {
        try
        {
            return mboName != null || getMboSet() == null ? mboName : mboSetRemote.getName();
        }
        catch (Exception e)
        {
            return null;
        }
    }
    public void setApp() { appName = app == null ? null : app.getId(); }
    public void setApp(String appName) { this.appName = appName; }

    /** Runs on the initialize event; the first row becomes current unless the bean starts empty; a set of no table starts with a new row to fill in. */
    protected void initialize() throws MXException, RemoteException
    {
        if (fetchData && !"true".equalsIgnoreCase(startEmpty) && !sharesParentSet && currentRow < 0) next();
        if (currentRow < 0 && !sharesParentSet && getMboSet() != null && !mboSetRemote.getMboSetInfo().isPersistent()) insert();
    }

    public int initialize(WebClientEvent event) throws MXException, RemoteException
    {
        initialize();
        return 1;
    }

    /** The set, made on first use. */
    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
    {
        if (mboSetRemote != null) return mboSetRemote;
        if (sharesParentSet) return parent.getMboSet();
        if (parentRelationship != null && parent != null)
        {
            MboRemote owner = parent.getMbo();
            return owner == null ? null : owner.getMboSet(parentRelationship);
        }
        if (mboName == null) return null;
        MboSetRemote set = getMXSession().getMboSet(mboName);
        if (!WebClientRuntime.isNull(userWhereClause)) set.setUserWhere(userWhereClause);
        if (!WebClientRuntime.isNull(appWhere)) set.setAppWhere(appWhere);
        return set;
    }

    public MboSetRemote getMboSet() throws MXException, RemoteException
    {
        if (parentRelationship != null && parent != null && mboSetRemote != null && mboSetRemote.getOwner() != parent.getMbo())
        {
            mboSetRemote = null;
            currentRow = -1;
        }
        if (mboSetRemote == null)
        {
            mboSetRemote = getMboSetRemote();
            if (mboSetRemote != null) applyQbe();
        }
        return mboSetRemote;
    }

    private void applyQbe() throws MXException, RemoteException
    {
        mboSetRemote.resetQbe();
        mboSetRemote.setQbeExactMatch(qbeCaseSensitive);
        for (java.util.Map.Entry<String, String> e : qbe.entrySet()) mboSetRemote.setQbe(e.getKey(), e.getValue());
    }

    /** The current object. */
    public MboRemote getMbo() throws MXException, RemoteException
    {
        if (getMboSet() == null) return null;
        return sharesParentSet || currentRow < 0 ? mboSetRemote.getMbo() : mboSetRemote.getMbo(currentRow);
    }

    public MboRemote getMbo(int row) throws MXException, RemoteException
    {
        return getMboSet() == null ? null : mboSetRemote.getMbo(row);
    }

    public MboRemote getMboOrZombie() throws MXException, RemoteException
    {
        MboRemote m = getMbo();
        return m == null ? getZombie() : m;
    }

    /** A zombie of its object (or of the set it shares), for the attribute rules when there is no row. */
    public MboRemote getZombie() throws MXException, RemoteException
    {
        return getMboName() == null ? null : ((psdi.mbo.MboSet) getMXSession().getMboSet(getMboName())).getZombie();
    }

    /** The attribute's value on the row, empty when there is no row. */
    public String getString(int row, String attr)
    {
        try
        {
            MboRemote m = row < 0 || sharesParentSet && row == getCurrentRow() ? getMbo() : getMbo(row);
            return m == null ? "" : m.getString(attr);
        }
        catch (Exception e)
        {
            return "";
        }
    }

    public String getString(String attr) throws MXException, RemoteException
    {
        MboRemote m = getMbo();
        return m == null ? "" : m.getString(attr);
    }

    public boolean getBoolean(String attr) throws MXException, RemoteException
    {
        MboRemote m = getMbo();
        return m != null && m.getBoolean(attr);
    }

    public boolean isAttribute(String attr)
    {
        try
        {
            return getMboSet() != null && mboSetRemote.getMboValueInfoStatic(attr) != null;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    public void setValue(String attr, String value) throws MXException { setValue(attr, value, 0L); }

    /** Sets the value on the current object, adding one when there is none. */
    public void setValue(String attr, String value, long accessModifier) throws MXException
    {
        try
        {
            MboRemote m = getMbo();
            if (m == null)
            {
                insert();
                m = getMbo();
            }
            m.setValue(attr, value, accessModifier);
            fireDataChangedEvent();
        }
        catch (RemoteException e)
        {
            handleRemoteException(e);
        }
    }

    public void setValue(int row, String attr, String value, long accessModifier) throws MXException, RemoteException
    {
        MboRemote m = getMbo(row);
        if (m != null) m.setValue(attr, value, accessModifier);
    }

    public int getCurrentRow()
    {
        if (sharesParentSet && parent != null) return parent.getCurrentRow();
        return currentRow;
    }

    /** Makes the row current; false when there is none. */
    public boolean setCurrentRow(int row) throws MXException, RemoteException
    {
        if (row < 0 || getMbo(row) == null) return false;
        currentRow = row;
        if (sharesParentSet) parent.currentRow = row;
        fireStructureChangedEvent();
        return true;
    }

    public boolean moveTo(int row) throws MXException, RemoteException { return setCurrentRow(row); }

    public boolean next() throws MXException
    {
        try
        {
            return setCurrentRow(getCurrentRow() + 1);
        }
        catch (RemoteException e)
        {
            handleRemoteException(e);
            return false;
        }
    }

    public boolean previous() throws MXException
    {
        try
        {
            return getCurrentRow() > 0 && setCurrentRow(getCurrentRow() - 1);
        }
        catch (RemoteException e)
        {
            handleRemoteException(e);
            return false;
        }
    }

    public int count() throws MXException, RemoteException { return getMboSet() == null ? 0 : mboSetRemote.count(); }
    public boolean isEmpty() throws MXException, RemoteException { return count() == 0; }
    /** Whether the page shows a row; false when the rows cannot be read. */
    public boolean hasPageRows()
    {
        try
        {
            return count() > startrow;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /** The rows of the page as text, one array of attribute values a row. */
    public String[][] getDataAsArray(String[] attributeNames)
    {
        try
        {
            return pageData(attributeNames);
        }
        catch (Exception e)
        {
            return new String[0][attributeNames.length];
        }
    }

    private String[][] pageData(String[] attributeNames) throws MXException, RemoteException
    {
        int n = Math.max(0, Math.min(rowsperpage, count() - startrow));
        String[][] data = new String[n][attributeNames.length];
        for (int r = 0; r < n; r++)
        {
            MboRemote m = getMbo(startrow + r);
            for (int a = 0; a < attributeNames.length; a++) data[r][a] = m.getString(attributeNames[a]);
        }
        return data;
    }

    public int fetchTableData() throws MXException, RemoteException
    {
        getMboSet();
        tableDataInvalid = false;
        return 1;
    }

    /** Drops the set so that it is read again with the current search. */
    public void reset() throws MXException
    {
        try
        {
            if (mboSetRemote != null && !sharesParentSet) mboSetRemote.reset();
            if (mboSetRemote != null && !sharesParentSet) applyQbe();
            if (sharesParentSet && mboSetRemote != null)
            {
                mboSetRemote.reset();
                applyQbe();
                parent.currentRow = -1;
            }
        }
        catch (RemoteException e)
        {
            handleRemoteException(e);
        }
        currentRow = -1;
        startrow = 0;
        selection.clear();
        fireStructureChangedEvent();
    }

    public void refreshTable()
    {
        tableDataInvalid = true;
        fireStructureChangedEvent();
    }

    /** Shows the set's rows again as they now are, its unsaved changes kept. */
    public void reloadTable() throws MXException { refreshTable(); }

    /** Adds a row and makes it current. */
    public void insert() throws MXException, RemoteException { insert(currentRow); }

    /** Adds a row and makes it current; the set adds at its end, whatever the row asked. */
    public void insert(int row) throws MXException, RemoteException
    {
        getMboSet().add();
        setCurrentRow(mboSetRemote.getSize() - 1);
    }
    public int addrow() throws MXException
    {
        try
        {
            insert();
        }
        catch (RemoteException e)
        {
            handleRemoteException(e);
        }
        return 1;
    }

    /** Marks the current object for deletion. */
    public int delete() throws MXException, RemoteException
    {
        MboRemote m = getMbo();
        if (m != null) m.delete();
        fireDataChangedEvent();
        return 1;
    }

    public void delete(int row) throws MXException, RemoteException { if (setCurrentRow(row)) delete(); }

    /** The table row's delete button: marks the event's row for deletion, or takes the mark back. */
    public int toggledeleterow() throws MXException, RemoteException
    {
        int row = getRowIndexFromEvent(clientSession.getCurrentEvent());
        if (getMbo(row) != null && getMbo(row).toBeDeleted()) getMbo(row).undelete();
        else delete(row);
        return 1;
    }
    public int deleteAndRemove() throws MXException, RemoteException { delete(); return 1; }

    public void save() throws MXException
    {
        try
        {
            if (getMboSet() == null) return;
            mboSetRemote.save();
            clientSession.addMXWarnings(mboSetRemote.getWarnings());
            mboSetRemote.clearWarnings();
        }
        catch (RemoteException e)
        {
            handleRemoteException(e);
        }
        fireStructureChangedEvent();
    }

    public int execute() throws MXException, RemoteException
    {
        if (parent != null && sharesParentSet) return 1;
        save();
        return 1;
    }

    /** A dialog's cancel drops the rows of its own set of no table, so that opened again it starts empty; a set it shares, or of a table, is left. */
    public int cancelDialog() throws MXException, RemoteException
    {
        if (mboSetRemote != null && !sharesParentSet && dialogReferences == 0 && !mboSetRemote.getMboSetInfo().isPersistent()) mboSetRemote.reset();
        return 1;
    }
    public int selectrecord() throws MXException, RemoteException
    {
        int row = getRowIndexFromEvent(clientSession.getCurrentEvent());
        if (row >= 0) setCurrentRow(row);
        return 1;
    }

    /** A table column's posted value: set on the column's attribute on the event's row, which becomes current; 2 for a control with no attribute. */
    public int setvalue() throws MXException, RemoteException
    {
        WebClientEvent event = clientSession.getCurrentEvent();
        ControlInstance column = clientSession.getCurrentEventHandler();
        if (column == null || WebClientRuntime.isNull(column.getProperty("dataattribute"))) return 2;
        if (event.getRow() >= 0) setCurrentRow(event.getRow());
        setValue(column.getProperty("dataattribute"), event.getValueString());
        return 1;
    }
    public int validate() throws MXException, RemoteException { return 1; }
    protected void validateRow() throws MXException, RemoteException { }
    public void validateClause() throws MXException, RemoteException { }
    public boolean toBeSaved() throws MXException
    {
        try
        {
            return mboSetRemote != null && mboSetRemote.toBeSaved();
        }
        catch (RemoteException e)
        {
            handleRemoteException(e);
            return false;
        }
    }

    /** The row that the event names, from its row or its value. */
    public int getRowIndexFromEvent(WebClientEvent event)
    {
        if (event.getRow() >= 0) return event.getRow();
        try
        {
            return Integer.parseInt(event.getValueString().trim());
        }
        catch (NumberFormatException e)
        {
            return -1;
        }
    }

    /** Selects the row, in the set too. */
    public void select(int row) throws MXException
    {
        if (!selection.contains(row)) selection.add(row);
        if (rowObject(row) != null) rowObject(row).select();
    }

    public void unselect(int row) throws MXException
    {
        selection.remove(Integer.valueOf(row));
        if (rowObject(row) != null) rowObject(row).unselect();
    }

    private psdi.mbo.Mbo rowObject(int row) throws MXException
    {
        try
        {
            return (psdi.mbo.Mbo) getMbo(row);
        }
        catch (RemoteException e)
        {
            handleRemoteException(e);
            return null;
        }
    }
    public void select(int start, int count) throws MXException { for (int i = start; i < start + count; i++) select(i); }
    public void unselect(int start, int count) throws MXException { for (int i = start; i < start + count; i++) unselect(i); }

    public void selectAll() throws MXException
    {
        try
        {
            select(0, count());
        }
        catch (RemoteException e)
        {
            handleRemoteException(e);
        }
    }

    public void unselectAll() throws MXException { selection.clear(); }
    public boolean isSelected(int row) { return selection.contains(row); }

    /** The selected objects. */
    public Vector<MboRemote> getSelection() throws MXException, RemoteException
    {
        Vector<MboRemote> v = new Vector<MboRemote>();
        for (int row : selection) v.add(getMbo(row));
        return v;
    }

    public void setPageRowCount(int rows) { rowsperpage = rows; }
    public BitFlag getTableStateFlags() { return tableStateFlags; }
    public void setTableFlag(long flag, boolean state) { tableStateFlags.setFlag(flag, state); }
    public void turnEmptyStateOn() { fetchData = false; }

    public void addListener(DataBeanListener listener) { if (!listeners.contains(listener)) listeners.add(listener); }

    public void fireStructureChangedEvent() { fireStructureChangedEvent(this); }

    public void fireStructureChangedEvent(DataBean speaker)
    {
        for (DataBeanListener l : new ArrayList<DataBeanListener>(listeners)) l.structureChangedEvent(speaker);
        if (dataSource != null) dataSource.setChangedFlag();
    }

    public void fireDataChangedEvent() { if (dataSource != null) dataSource.setChangedFlag(); }
    public void fireChildChangedEvent() { fireDataChangedEvent(); }
    public void structureChangedEvent(DataBean speaker) { if (dataSource != null) dataSource.setChangedFlag(); }

    public void close()
    {
        try
        {
            if (mboSetRemote != null && !sharesParentSet) mboSetRemote.close();
        }
        catch (Exception e)
        {
            // already closed
        }
        mboSetRemote = null;
    }

    public void addDialogReference() { dialogReferences++; }

    /** Calls the bean method that the event's value names (else its type); its int result. */
    public int callBeanMethod(WebClientEvent event) throws MXException, NoSuchMethodException
    {
        String name = event.getValueString().length() > 0 ? event.getValueString() : event.getType();
        try
        {
            Object ret = getClass().getMethod(name).invoke(this);
            return ret instanceof Integer ? ((Integer) ret).intValue() : 1;
        }
        catch (IllegalAccessException e)
        {
            throw new NoSuchMethodException(name);
        }
        catch (InvocationTargetException e)
        {
            if (e.getTargetException() instanceof MXException) throw (MXException) e.getTargetException();
            if (e.getTargetException() instanceof RemoteException) throw new MXSystemException("system", "remoteexception", (RemoteException) e.getTargetException());
            throw new IllegalStateException(e.getTargetException());
        }
    }

    public int callMethod(WebClientEvent event) throws MXException, NoSuchMethodException { return callBeanMethod(event); }

    /** Calls the public no-argument method of that name on the current object. */
    public void callRemoteMethod(String name) throws MXException, RemoteException, NoSuchMethodException
    {
        MboRemote m = getMbo();
        if (m == null) throw new NoSuchMethodException(name);
        Method method = m.getClass().getMethod(name);
        try
        {
            method.invoke(m);
        }
        catch (IllegalAccessException e)
        {
            throw new NoSuchMethodException(name);
        }
        catch (InvocationTargetException e)
        {
            if (e.getTargetException() instanceof MXException) throw (MXException) e.getTargetException();
            throw new RemoteException(name, e.getTargetException());
        }
    }

    /** No electronic signature is asked for in this stand-in. */
    public void checkESigAuthenticated(String id) throws MXException { }

    public void setLastEventHandled(WebClientEvent event) { lastEventHandled = event; }

    /** The warnings collected since the last call. */
    public MXException[] getWarnings() throws MXException, RemoteException
    {
        MXException[] w = warnings.toArray(new MXException[0]);
        warnings.clear();
        return w;
    }

    public void setAsyncLock(boolean lock) { asyncLock = lock; }

    /** A remote failure as the application's exception. */
    public void handleRemoteException(RemoteException e) throws MXException
    {
        throw new MXSystemException("system", "remoteexception", e);
    }

    public boolean hasSigOptionAccess(int row, String option) throws MXException, RemoteException { return app.hasSigOptionAccess(option); }

    public void setReturnComponentId(String id) { returnComponentId = id; }

    /** The chosen object of a lookup: its key goes to the field that opened the lookup. */
    public int returnLookupValue(MboRemote chosen) throws MXException
    {
        if (chosen == null || returnComponentId == null) return 1;
        String[] attrs = returnComponentId.split(":");
        try
        {
            setValue(attrs[0], chosen.getString(attrs.length > 1 ? attrs[1] : attrs[0]));
        }
        catch (RemoteException e)
        {
            handleRemoteException(e);
        }
        return 1;
    }

    public int returnLookupValue(MboSetRemote chosen) throws MXException
    {
        try
        {
            return returnLookupValue(chosen.getMbo());
        }
        catch (RemoteException e)
        {
            handleRemoteException(e);
            return 1;
        }
    }

    /** The set to choose from for the field being looked up: the lookup's object. */
    public MboSetRemote getRemoteForLookup() throws MXException, RemoteException { return null; }

    public MboRemote getSmartFillValue() throws MXException { return null; }

    // search values

    public void setQbe(String attr, String value) throws MXException
    {
        if (WebClientRuntime.isNull(value)) qbe.remove(attr.toUpperCase());
        else qbe.put(attr.toUpperCase(), value);
        try
        {
            if (mboSetRemote != null) mboSetRemote.setQbe(attr, value);
        }
        catch (RemoteException e)
        {
            handleRemoteException(e);
        }
    }

    public String getQbe(String attr) { String v = qbe.get(attr.toUpperCase()); return v == null ? "" : v; }

    public void resetQbe() throws MXException
    {
        qbe.clear();
        try
        {
            if (mboSetRemote != null) mboSetRemote.resetQbe();
        }
        catch (RemoteException e)
        {
            handleRemoteException(e);
        }
    }

    public void setQbeCaseSensitive(boolean sensitive) { qbeCaseSensitive = sensitive; }
    public Hashtable<String, String> getQbeAttributes() { return new Hashtable<String, String>(qbe); }
    public void setQbeAttributes(Hashtable<String, String> attrs) throws MXException { resetQbe(); for (String k : attrs.keySet()) setQbe(k, attrs.get(k)); }
    public void clearQbeAttributes() throws MXException { resetQbe(); }
    public void saveCurrentQbeSettings(boolean save) { savedQbe = save ? getQbeAttributes() : null; }
    public void restoreSavedQbeSettings() throws MXException { if (savedQbe != null) setQbeAttributes(savedQbe); }
    public void clearSavedQbeSettings() { savedQbe = null; }
    public void setQbeDefaults() { hasUnappliedQbeDefaults = false; }
    public void setQueryBySiteQbe() { }
    /** The user's where clause, on the set too once it is made. */
    public void setUserWhere(String where) throws MXException
    {
        userWhereClause = where;
        try
        {
            if (mboSetRemote != null) mboSetRemote.setUserWhere(where);
        }
        catch (RemoteException e)
        {
            handleRemoteException(e);
        }
    }
    public void setUserWhereAfterParse(DataBean bean, String where) throws MXException { bean.setUserWhere(where); }
    public String getAppWhere() { return appWhere; }

    /** The where clause of the set: the application's and the user's, joined by and. */
    public String getUserAndQbeWhere()
    {
        String a = WebClientRuntime.isNull(appWhere) ? "" : appWhere, u = WebClientRuntime.isNull(userWhereClause) ? "" : userWhereClause;
        return a.length() == 0 ? u : u.length() == 0 ? a : "(" + a + ") and (" + u + ")";
    }

    /** Runs the user's saved query of that name (the search dialog's Find and Revise choices). */
    public void useQuery(String queryName) throws MXException { useStoredQuery(queryName); }
    /** Runs the user's saved query of that name for the application: its clause becomes the user's where clause. */
    public void useStoredQuery(String queryName) throws MXException
    {
        try
        {
            MboSetRemote queries = getMXSession().getMboSet("QUERY");
            ((psdi.app.signature.QuerySetRemote) queries).getQueriesForUser(app.getId());
            queries.setQbe("clausename", queryName);
            queries.reset();
            MboRemote query = queries.moveFirst();
            if (query == null) throw new psdi.util.MXApplicationException("system", "noquery");
            setUserWhere(query.getString("clause"));
            reset();
            currentQueryName = queryName;
        }
        catch (RemoteException e)
        {
            handleRemoteException(e);
        }
    }
    public void queryAllRecs() throws MXException { resetQbe(); setUserWhere(null); currentQueryName = ""; }
    public String getCurrentQueryName() { return currentQueryName; }
    public void setCurrentQueryName(String name) { currentQueryName = name; }
    public String getQueryNameBeforeReviseAction() { return queryNameBeforeRevise; }
    public void setQueryNameBeforeReviseAction(String name) { queryNameBeforeRevise = name; }
    public int filterrows() throws MXException { reset(); return 1; }
    public int clearfilter() throws MXException { resetQbe(); reset(); return 1; }
}
