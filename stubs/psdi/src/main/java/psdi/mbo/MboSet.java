// Stand-in for the absent server framework: written from its callers in this project.
package psdi.mbo;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

import psdi.security.ProfileRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * The objects of one object name read from its table by where clause, relationship and order;
 * added, changed and deleted objects are written in one transaction by save.
 */
public abstract class MboSet implements MboSetRemote, psdi.txn.Transactable
{
    private final MboServerInterface server;
    private MboSetInfo info;
    private UserInfo userInfo;
    private Mbo owner;
    private String name, where = "", relationship = "", orderBy = "", relationWhere;
    private ArrayList<Mbo> mbos;
    private int current = -1;
    private long flags;
    private String app, userWhere = "";
    private final java.util.LinkedHashMap<String, MboSet> shared = new java.util.LinkedHashMap<String, MboSet>();
    private boolean excludeMeFromPropagation;
    private String insertSite, insertOrg;
    private psdi.txn.MXTransaction transaction;
    private final ArrayList<MXException> warnings = new ArrayList<MXException>();

    public MboSet(MboServerInterface ms) throws RemoteException
    {
        server = ms;
    }

    /** The object that this set holds, created by the set's own class. */
    protected abstract Mbo getMboInstance(MboSet ms) throws MXException, RemoteException;

    /** Hook run once the set knows its object and user. */
    public void init() throws MXException, RemoteException { }

    /** Gives a new set its object and user; the server calls this on each set it makes. */
    public static MboSet setup(MboSet ms, MboSetInfo info, UserInfo ui) throws MXException, RemoteException
    {
        ms.info = info;
        ms.userInfo = ui;
        ms.name = info.getObjectName();
        ms.init();
        return ms;
    }

    void setOwner(Mbo owner, String where) { this.owner = owner; relationWhere = where; }

    /** Hangs the set under another owner, or under none. */
    public void setOwner(MboRemote owner) throws RemoteException { this.owner = (Mbo) owner; }

    public String getOrderBy() throws RemoteException { return orderBy; }

    /** A set of the object by where clause, one per object and clause, written when this set is saved. */
    public MboSetRemote getSharedMboSet(String objectName, String where) throws MXException, RemoteException
    {
        String key = objectName.toUpperCase() + " " + where;
        MboSet s = shared.get(key);
        if (s == null)
        {
            s = (MboSet) MXServer.getMXServer().getMboSet(objectName, userInfo);
            s.setWhere(where);
            shared.put(key, s);
        }
        return s;
    }

    public Translate getTranslator() { return server.getMaximoDD().getTranslator(); }

    /** The message of the message table, its parameters filled in. */
    public String getMessage(String group, String key, Object[] params) throws RemoteException
    {
        psdi.util.MaxMessage m = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage(group, key);
        return m == null ? group + "#" + key : m.getMessage(params);
    }

    public String getMessage(String group, String key) throws RemoteException { return getMessage(group, key, null); }

    /** Adds each of the warnings that are there. */
    public void addWarnings(MXException[] warnings) throws RemoteException
    {
        for (MXException e : warnings) if (e != null) addWarning(e);
    }

    /** Drops the set's where clause and, as close does, the objects read so far. */
    public void cleanup() throws MXException, RemoteException
    {
        setWhere("");
        close();
    }

    /** The attributes' values of count objects from start on, as text. */
    public MboValueData[][] getMboValueData(int start, int count, String[] attrs) throws MXException, RemoteException
    {
        java.util.ArrayList<MboValueData[]> out = new java.util.ArrayList<MboValueData[]>();
        for (int i = start; i < start + count && getMbo(i) != null; i++) out.add(getMbo(i).getMboValueData(attrs));
        return out.toArray(new MboValueData[out.size()][]);
    }
    /** The where clause that ties this set to its owner. */
    public void setRelationship(String where) { relationship = where; }

    public String getName() throws RemoteException { return name; }
    public MboSetInfo getMboSetInfo() { return info; }
    public MboRemote getOwner() { return owner; }
    public UserInfo getUserInfo() throws RemoteException { return userInfo; }
    public MboServerInterface getMboServer() { return server; }
    public ProfileRemote getProfile() throws MXException, RemoteException { return userInfo.getProfile(); }
    public java.util.Locale getClientLocale() { return userInfo.getLocale(); }
    public psdi.util.logging.MXLogger getMboLogger() { return psdi.util.logging.MXLoggerFactory.getLogger("psdi.mbo." + info.getObjectName()); }
    public MboValueInfoStatic getMboValueInfoStatic(String attr) throws RemoteException { return info.getMboValueInfo(attr); }
    public void setWhere(String where) throws RemoteException { this.where = where == null ? "" : where; }
    public String getWhere() { return where; }

    private final java.util.LinkedHashMap<String, String> qbe = new java.util.LinkedHashMap<String, String>();
    private boolean qbeExact;

    /** Selects the rows whose attribute holds the value: equal to it with exact match or after "=" ("=A,=B" for any of several), unequal after "!=", else containing it. */
    public void setQbe(String attr, String value) throws MXException, RemoteException
    {
        if (value == null || value.length() == 0) qbe.remove(attr.toUpperCase());
        else qbe.put(attr.toUpperCase(), value);
    }

    public void setQbeExactMatch(boolean exact) throws RemoteException { qbeExact = exact; }

    /** The values of a search value: "=A,=B" holds two, each equal, any of which may match. */
    private static String[] qbeValues(String value) { return value.startsWith("=") ? value.split(",") : new String[] {value}; }
    public void setOrderBy(String orderBy) throws RemoteException { this.orderBy = orderBy == null ? "" : orderBy; }
    public void setFlag(long flag, boolean state) throws RemoteException { flags = state ? flags | flag : flags & ~flag; }
    public boolean isFlagSet(long flag) { return (flags & flag) == flag; }
    public void reset() throws MXException, RemoteException { mbos = null; current = -1; }
    public void clear() throws MXException, RemoteException { reset(); }
    /** Drops the objects read, unless some still have changes to save: those stay for the save. */
    public void close() throws MXException, RemoteException { if (!toBeSaved()) reset(); }

    /** The where clause that selects this set's rows: its own and its relationship's. */
    public String getCompleteWhere()
    {
        String w = and(where, appWhere);
        for (java.util.Map.Entry<String, String> e : qbe.entrySet())
        {
            String c = "";
            for (String v : qbeValues(e.getValue()))
                c += (c.length() == 0 ? "(" : " or ") + qbeTerm(e.getKey(), v.startsWith("!=") ? " <> ?" : qbeExact || v.startsWith("=") ? " = ?" : " like ?");
            c += ")";
            w = w.trim().length() == 0 ? c : "(" + w + ") and " + c;
        }
        if (userWhere.trim().length() > 0) w = w.trim().length() == 0 ? userWhere : "(" + w + ") and (" + userWhere + ")";
        if (w.trim().length() == 0) return relationship;
        return relationship.trim().length() == 0 ? w : "(" + relationship + ") and (" + w + ")";
    }

    /** The dictionary entry of a search attribute; for REL.ATTR, the attribute of the relationship's object. */
    private MboValueInfo qbeInfo(String attr)
    {
        int dot = attr.indexOf('.');
        return dot < 0 ? info.getMboValueInfo(attr) : server.getMaximoDD().getMboSetInfo(info.getRelationInfo(attr.substring(0, dot)).getDest()).getMboValueInfo(attr.substring(dot + 1));
    }

    /** The search condition of an attribute; REL.ATTR is an exists on the relationship's object, its where clause bound to this set's row. */
    private String qbeTerm(String attr, String op)
    {
        int dot = attr.indexOf('.');
        String term = qbeInfo(attr).getEntityColumnName() + op;
        if (dot < 0) return term;
        RelationInfo ri = info.getRelationInfo(attr.substring(0, dot));
        return "exists (select 1 from " + server.getMaximoDD().getMboSetInfo(ri.getDest()).getEntityName() + " where (" + ri.getSqlExpr().replaceAll(":(\\w+)", info.getEntityName() + ".$1")
            + ") and " + term + ")";
    }

    private ArrayList<Mbo> rows() throws MXException, RemoteException
    {
        if (mbos != null) return mbos;
        mbos = new ArrayList<Mbo>();
        if (!info.isPersistent()) return mbos;
        String sql = "select * from " + info.getEntityName();
        if (getCompleteWhere().trim().length() > 0) sql += " where " + new SqlFormat(userInfo, getCompleteWhere()).format();
        if (orderBy.trim().length() > 0) sql += " order by " + orderBy;
        try (PreparedStatement ps = connection().prepareStatement(sql))
        {
            int arg = 1;
            for (java.util.Map.Entry<String, String> q : qbe.entrySet())
                for (String v : qbeValues(qbeInfo(q.getKey()).getTypeAsInt() == 1 ? q.getValue().toUpperCase() : q.getValue()))
                    ps.setString(arg++, v.startsWith("!=") ? v.substring(2) : v.startsWith("=") ? v.substring(1) : qbeExact ? v : "%" + v + "%");
            if (queryTimeout != null) ps.setQueryTimeout(queryTimeout.intValue());
            ResultSet rs = ps.executeQuery();
            while (rs.next())
            {
                Mbo mbo = getMboInstance(this);
                mbo.initValues(false);
                for (MboValue mv : mbo.getValues())
                    if (mv.getMboValueInfo().isPersistent()) mv.load(rs.getObject(mv.getColumnName()));
                mbo.initFields();
                mbo.init();
                mbos.add(mbo);
            }
        }
        catch (SQLException e)
        {
            throw new MXSystemException("system", "sql", new Object[] {e.getMessage()}, e);
        }
        return mbos;
    }

    private Connection connection() throws RemoteException
    {
        return MXServer.getMXServer().getDBManager().getConnection(userInfo.getConnectionKey());
    }

    public MboRemote getMbo(int index) throws MXException, RemoteException
    {
        if (index < 0 || index >= rows().size()) return null;
        current = index;
        return mbos.get(index);
    }

    public MboRemote getMbo() throws RemoteException { return mbos == null || current < 0 || current >= mbos.size() ? null : mbos.get(current); }
    public MboRemote moveFirst() throws MXException, RemoteException { return getMbo(0); }
    public MboRemote moveLast() throws MXException, RemoteException { return getMbo(count() - 1); }
    public MboRemote moveNext() throws MXException, RemoteException { return getMbo(current + 1); }
    public int count() throws MXException, RemoteException { return rows().size(); }
    /** The largest value of the attribute over the set's objects, 0 for none. */
    public double max(String attr) throws MXException, RemoteException
    {
        double max = 0;
        boolean first = true;
        for (Mbo mbo : rows()) if (!mbo.isNull(attr) && (first || mbo.getDouble(attr) > max)) { max = mbo.getDouble(attr); first = false; }
        return max;
    }

    /** The total of the attribute over the objects not marked for deletion. */
    public double sum(String attr) throws MXException, RemoteException
    {
        double sum = 0;
        for (Mbo mbo : rows()) if (!mbo.toBeDeleted()) sum += mbo.getDouble(attr);
        return sum;
    }

    /** count(16): the objects that remain after a save, added ones counted and those marked for deletion not; other values count all. */
    public int count(int which) throws MXException, RemoteException
    {
        if (which != 16) return count();
        int n = 0;
        for (Mbo mbo : rows()) if (!mbo.toBeDeleted()) n++;
        return n;
    }

    public void undeleteAll() throws MXException, RemoteException
    {
        for (Mbo mbo : rows()) if (mbo.toBeDeleted()) mbo.undelete();
    }

    public int getSize() throws RemoteException { return mbos == null ? 0 : mbos.size(); }
    public boolean isEmpty() throws MXException, RemoteException { return rows().isEmpty(); }
    /** An object of the set's kind outside its rows, never read, added or saved: its dictionary without a record. */
    public MboRemote getZombie() throws MXException, RemoteException
    {
        Mbo mbo = getMboInstance(this);
        mbo.initValues(false);
        mbo.zombie = true;
        return mbo;
    }

    public MboRemote add() throws MXException, RemoteException { return add(0L); }
    public MboRemote addAtEnd() throws MXException, RemoteException { return add(0L); }
    public MboRemote addAtEnd(long accessModifier) throws MXException, RemoteException { return add(accessModifier); }

    /** A new object with the dictionary's default values and its organization's item set (ITEMSETID), made current. */
    public MboRemote add(long accessModifier) throws MXException, RemoteException
    {
        rows();
        canAdd();
        Mbo mbo = getMboInstance(this);
        mbo.initValues(true);
        String id = info.getUniqueIDName();
        if (id != null && info.isPersistent())
        {
            try
            {
                mbo.getMboValue(id).load(nextId(connection()));
            }
            catch (SQLException e)
            {
                throw new MXSystemException("system", "sql", new Object[] {e.getMessage()}, e);
            }
        }
        for (MboValue mv : mbo.getValues())
        {
            String dflt = mv.getMboValueInfo().getDefaultValue();
            if (dflt != null && dflt.length() > 0)
                mv.load(dflt.equalsIgnoreCase("&SYSDATE&") ? (Object) MXServer.getMXServer().getDate() : dflt);
        }
        bindToOwner(mbo);
        fillKeys(mbo);
        MboValue itemSet = mbo.getMboValue("ITEMSETID"), org = mbo.getMboValue("ORGID");
        if (itemSet != null && itemSet.isNull() && org != null && !org.isNull()) itemSet.load(mbo.getInsertItemSetId());
        mbo.initFields();
        mbo.init();
        mbo.add();
        mbos.add(mbo);
        current = mbos.size() - 1;
        return mbo;
    }

    /** A new object of a relationship's set takes the owner's values of the relationship's attribute = :ownerattribute terms. */
    void bindToOwner(Mbo mbo) throws MXException, RemoteException
    {
        if (owner == null || relationWhere == null) return;
        java.util.regex.Matcher term = java.util.regex.Pattern.compile("(\\w+)\\s*=\\s*:([a-zA-Z]\\w*)").matcher(relationWhere);
        while (term.find())
        {
            MboValue to = mbo.getMboValue(term.group(1)), from = owner.getMboValue(term.group(2));
            if (to != null && from != null && !from.isNull()) to.load(from.getString());
        }
    }

    /** A new object's site and organization: the owner's, else the user's insert site and that site's organization (also for an object above the sites). */
    private void fillKeys(Mbo mbo) throws MXException, RemoteException
    {
        MboValue site = mbo.getMboValue("SITEID"), org = mbo.getMboValue("ORGID");
        for (MboValue mv : new MboValue[] {site, org})
        {
            MboValue from = mv == null || owner == null ? null : owner.getMboValue(mv.getName());
            if (from != null && mv.isNull() && !from.isNull()) mv.load(from.getString());
        }
        if (site != null && site.isNull() && insertSite != null) site.load(insertSite);
        if (org != null && org.isNull() && insertOrg != null) org.load(insertOrg);
        if (site != null && site.isNull() && userInfo.getProfile().getInsertSite() != null) site.load(userInfo.getProfile().getInsertSite());
        String siteId = site == null ? userInfo.getProfile().getInsertSite() : site.isNull() ? null : site.getString();
        if (org == null || !org.isNull() || siteId == null) return;
        try (PreparedStatement ps = connection().prepareStatement("select orgid from site where siteid = ?"))
        {
            ps.setString(1, siteId);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) org.load(rs.getString(1));
        }
        catch (SQLException e)
        {
            throw new MXSystemException("system", "sql", new Object[] {e.getMessage()}, e);
        }
    }

    public void setValue(String attr, String value, long m) throws MXException, RemoteException { getMbo().setValue(attr, value, m); }
    public void setValue(String attr, Date value, long m) throws MXException, RemoteException { getMbo().setValue(attr, value, m); }

    public void deleteAll() throws MXException, RemoteException
    {
        for (Mbo mbo : rows()) mbo.delete();
    }

    public void deleteAll(long accessModifier) throws MXException, RemoteException
    {
        for (Mbo mbo : rows()) mbo.delete(accessModifier);
    }

    /** Adds a copy of each object that is not being deleted to that set. */
    public void copy(MboSetRemote target) throws MXException, RemoteException
    {
        for (Mbo mbo : new ArrayList<Mbo>(rows())) if (!mbo.toBeDeleted()) mbo.copy(target);
    }

    /** The object of the set with that unique id, or null. */
    /** The primary key attributes of the set's object, in key order. */
    public String[] getKeyAttributes() throws RemoteException
    {
        ArrayList<String> keys = new ArrayList<String>();
        for (java.util.Iterator<MboValueInfo> i = info.getKeyAttributeIterator(); i.hasNext();) keys.add(i.next().getAttributeName());
        return keys.toArray(new String[keys.size()]);
    }

    /** The unit of work that the set is saved in, the set its first member; other sets and transactions join it. */
    public psdi.txn.MXTransaction getMXTransaction() throws RemoteException
    {
        if (transaction == null) setMXTransaction(new psdi.txn.MXTransactionImpl());
        return transaction;
    }

    /** The latest value of a date attribute over the set, or null. */
    public Date latestDate(String attr) throws MXException, RemoteException
    {
        Date latest = null;
        for (Mbo mbo : rows()) if (!mbo.isNull(attr) && (latest == null || mbo.getDate(attr).after(latest))) latest = mbo.getDate(attr);
        return latest;
    }

    public MboRemote getMboForUniqueId(long id) throws MXException, RemoteException
    {
        for (Mbo mbo : rows()) if (mbo.getUniqueIDValue() == id) return mbo;
        return null;
    }

    /** Runs the objects' appValidate on those added or changed, as a save does first. */
    public void validate() throws MXException, RemoteException
    {
        for (Mbo mbo : rows()) if ((mbo.isModified() || mbo.toBeAdded()) && !mbo.toBeDeleted()) mbo.appValidate();
    }

    /** A where clause that the user gave, added to the set's own. */
    public void setUserWhere(String where) throws MXException, RemoteException { userWhere = where == null ? "" : where; }

    /** Keeps the set out of what its owner hands on to the sets it relates. */
    public void setExcludeMeFromPropagation(boolean state) throws RemoteException { excludeMeFromPropagation = state; }
    public boolean isExcludedFromPropagation() { return excludeMeFromPropagation; }

    /** A warning for the user, given once the call that raised it returns. */
    public void addWarning(MXException e) throws RemoteException { warnings.add(e); }
    public boolean hasWarnings() throws RemoteException { return !warnings.isEmpty(); }

    /** The site and organization that new objects of the set get. */
    public void setInsertSite(String siteId) throws RemoteException { insertSite = siteId; }
    public void setInsertOrg(String orgId) throws RemoteException { insertOrg = orgId; }

    /** A new object, put at that position of the set. */
    public MboRemote addAtIndex(int index) throws MXException, RemoteException
    {
        Mbo mbo = (Mbo) add();
        rows().remove(mbo);
        rows().add(Math.min(index, rows().size()), mbo);
        return mbo;
    }
    public MXException[] getWarnings() throws RemoteException { return warnings.toArray(new MXException[warnings.size()]); }

    /** The next value of the sequence that the dictionary names for that attribute of the table. */
    long nextSequence(String attr) throws MXException, RemoteException
    {
        String seq = MXServer.getMXServer().getMaximoDD().getSequenceName(info.getEntityName(), attr);
        try (PreparedStatement ps = connection().prepareStatement("select " + seq + ".nextval from dual"))
        {
            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getLong(1);
        }
        catch (SQLException e)
        {
            throw new MXSystemException("system", "sql", new Object[] {e.getMessage()}, e);
        }
    }

    public void remove(MboRemote mbo) throws MXException, RemoteException { rows().remove(mbo); }

    /** Drops the object at that position from the set, if it holds one there; it is not written. */
    public void remove(int index) throws MXException, RemoteException { if (index >= 0 && index < rows().size()) rows().remove(index); }

    public void setQbe(String[] attrs, String[] values) throws MXException, RemoteException
    {
        for (int i = 0; i < attrs.length; i++) setQbe(attrs[i], values[i]);
    }

    /** Drops the current object from the set; it is not written. */
    public void remove() throws MXException, RemoteException
    {
        MboRemote mbo = getMbo();
        if (mbo != null) rows().remove(mbo);
    }

    /** The objects selected in the set. */
    public java.util.Vector<MboRemote> getSelection() throws MXException, RemoteException
    {
        java.util.Vector<MboRemote> out = new java.util.Vector<MboRemote>();
        for (Mbo mbo : rows()) if (mbo.isSelected()) out.add(mbo);
        return out;
    }

    /** Keeps only the selected objects: the set is fetched again for their unique ids, in its order. */
    public void resetWithSelection() throws MXException, RemoteException
    {
        StringBuilder ids = new StringBuilder();
        for (MboRemote mbo : getSelection()) ids.append(ids.length() == 0 ? "" : ",").append(mbo.getUniqueIDValue());
        setWhere(info.getUniqueIDName() + " in (" + (ids.length() == 0 ? "null" : ids) + ")");
        reset();
    }

    private boolean autoKeyFlag = true;

    /** Sets whether new objects may take auto-keys, giving the setting it replaces; this stand-in's add gives none itself. */
    public boolean setAutoKeyFlag(boolean flag) throws RemoteException
    {
        boolean old = autoKeyFlag;
        autoKeyFlag = flag;
        return old;
    }

    /** Hook run before an object is added: a subclass refuses the add by throwing. */
    public void canAdd() throws MXException { }

    /** Drops the warnings gathered so far. */
    public void clearWarnings() throws RemoteException { warnings.clear(); }

    public String getApp() throws RemoteException { return app; }
    public void setApp(String app) throws RemoteException { this.app = app; }

    /** Writes every added, changed and deleted object of this set and of its related sets in its transaction, with the other sets that joined it. */
    public void save() throws MXException, RemoteException
    {
        psdi.txn.MXTransaction txn = getMXTransaction();
        txn.add(this);
        txn.save();
    }

    /** Joins that transaction: the set is written and committed with it. */
    public void setMXTransaction(psdi.txn.MXTransaction txn) throws RemoteException
    {
        transaction = txn;
        txn.add(this);
    }

    /** The objects written in the open transaction, whose commit events are still to come. */
    private final ArrayList<Mbo> written = new ArrayList<Mbo>();

    /** Writes the objects not written yet in the open transaction; the set's next queries find them, other connections once committed. */
    public void saveTransaction(psdi.txn.MXTransaction txn) throws MXException, RemoteException
    {
        Connection con = connection();
        try
        {
            con.setAutoCommit(false);
            write(con);
        }
        catch (SQLException e)
        {
            throw new MXSystemException("system", "sql", new Object[] {e.getMessage()}, e);
        }
        saved(written);
    }

    public void commitTransaction(psdi.txn.MXTransaction txn) throws MXException, RemoteException
    {
        Connection con = connection();
        try
        {
            con.commit();
            con.setAutoCommit(true);
        }
        catch (SQLException e)
        {
            throw new MXSystemException("system", "sql", new Object[] {e.getMessage()}, e);
        }
        for (Mbo mbo : new ArrayList<Mbo>(written)) mbo.fireEvent("postCommitEventAction");
        written.clear();
    }

    public void rollbackTransaction(psdi.txn.MXTransaction txn) throws RemoteException
    {
        Connection con = connection();
        rollback(con);
        try
        {
            con.setAutoCommit(true);
        }
        catch (SQLException e)
        {
            // the connection is given up by the next call
        }
        written.clear();
    }

    public void undoTransaction(psdi.txn.MXTransaction txn) throws RemoteException { rollbackTransaction(txn); }
    public boolean validateTransaction(psdi.txn.MXTransaction txn) { return true; }
    public void fireEventsAfterDB(psdi.txn.MXTransaction txn) { }
    public void fireEventsAfterDBCommit(psdi.txn.MXTransaction txn) { }
    public void fireEventsBeforeDB(psdi.txn.MXTransaction txn) { }

    /** After the write: the written objects are no longer new or changed, here and in the related sets; those to hear of the commit are kept. */
    private void saved(ArrayList<Mbo> written) throws MXException, RemoteException
    {
        if (mbos == null) return;
        for (Mbo mbo : new ArrayList<Mbo>(mbos))
        {
            if (mbo.isModified() || mbo.toBeAdded()) written.add(mbo);
            if (mbo.toBeDeleted()) mbos.remove(mbo);
            mbo.clearModified();
            for (MboSet related : mbo.getRelatedSets()) related.saved(written);
        }
        for (MboSet s : shared.values()) s.saved(written);
    }

    private static void rollback(Connection con)
    {
        try
        {
            con.rollback();
        }
        catch (SQLException e)
        {
            // the first error is the one reported
        }
    }

    void write(Connection con) throws MXException, RemoteException, SQLException
    {
        if (mbos == null) return;
        for (Mbo mbo : mbos)
        {
            if ((mbo.isModified() || mbo.toBeAdded()) && !mbo.toBeDeleted()) mbo.appValidate();
            if (mbo.isModified() || mbo.toBeAdded())
            {
                mbo.fireEvent("preSaveEventAction");
                mbo.save();
                mbo.fireEvent("eventAction");
                if (!mbo.toBeDeleted()) requireValues(mbo);
            }
            // the related objects first: validating them may change this one (a line sets its owner's total)
            for (MboSet related : mbo.getRelatedSets()) related.write(con);
            if (info.isPersistent() && !(mbo.toBeAdded() && mbo.toBeDeleted()))
            {
                if (mbo.toBeDeleted()) delete(con, mbo);
                else if (mbo.toBeAdded()) insert(con, mbo);
                else if (mbo.isModified()) update(con, mbo);
            }
        }
        for (MboSet s : new ArrayList<MboSet>(shared.values())) s.write(con);
    }

    /**
     * Refuses an object with an empty attribute that the dictionary requires (MAXATTRIBUTE.REQUIRED) and no field class made optional;
     * of an object kept in memory only, its attributes are not persistent either.
     */
    protected void requireValues(Mbo mbo) throws MXException
    {
        for (MboValue mv : mbo.getValues())
        {
            MboValueInfo mvi = mv.getMboValueInfo();
            if (mvi.isRequired() && mv.isFlagSet(MboConstants.REQUIRED) && mv.isNull() && (mvi.isPersistent() || !info.isPersistent()))
                throw new psdi.util.MXApplicationException("system", "null", new Object[] {mvi.getTitle() == null ? mv.getName() : mvi.getTitle(), name});
        }
    }

    /** The new objects read or added so far; none are read for this. */
    java.util.List<Mbo> newObjects()
    {
        ArrayList<Mbo> added = new ArrayList<Mbo>();
        if (mbos != null) for (Mbo mbo : mbos) if (mbo.toBeAdded()) added.add(mbo);
        return added;
    }

    private void insert(Connection con, Mbo mbo) throws MXException, RemoteException, SQLException
    {
        StringBuilder cols = new StringBuilder(), marks = new StringBuilder();
        ArrayList<Object> args = new ArrayList<Object>();
        for (MboValue mv : mbo.getValues())
        {
            if (!mv.getMboValueInfo().isPersistent()) continue;
            cols.append(cols.length() == 0 ? "" : ", ").append(mv.getColumnName());
            marks.append(marks.length() == 0 ? "?" : ", ?");
            args.add(mv.store());
        }
        run(con, "insert into " + info.getEntityName() + " (" + cols + ") values (" + marks + ")", args);
    }

    private void update(Connection con, Mbo mbo) throws MXException, RemoteException, SQLException
    {
        StringBuilder sets = new StringBuilder();
        ArrayList<Object> args = new ArrayList<Object>();
        for (MboValue mv : mbo.getValues())
        {
            if (!mv.getMboValueInfo().isPersistent() || !mv.isModified()) continue;
            sets.append(sets.length() == 0 ? "" : ", ").append(mv.getColumnName()).append(" = ?");
            args.add(mv.store());
        }
        if (sets.length() == 0) return;
        args.add(mbo.getUniqueIDValue());
        run(con, "update " + info.getEntityName() + " set " + sets + " where " + info.getUniqueIDName() + " = ?", args);
    }

    /** Deletes the object's row: that of its unique id, or in a table of no unique column the row of its values. */
    private void delete(Connection con, Mbo mbo) throws MXException, RemoteException, SQLException
    {
        ArrayList<Object> args = new ArrayList<Object>();
        String where = info.getUniqueIDName() + " = ?";
        if (info.getUniqueIDName() == null)
        {
            where = "1 = 1";
            for (MboValue mv : mbo.getValues())
            {
                if (!mv.getMboValueInfo().isPersistent()) continue;
                where += " and " + mv.getColumnName() + " is not distinct from ?";
                args.add(mv.store());
            }
        }
        else args.add(mbo.getUniqueIDValue());
        run(con, "delete from " + info.getEntityName() + " where " + where, args);
    }

    private static void run(Connection con, String sql, ArrayList<Object> args) throws SQLException
    {
        try (PreparedStatement ps = con.prepareStatement(sql))
        {
            for (int i = 0; i < args.size(); i++) ps.setObject(i + 1, args.get(i));
            ps.executeUpdate();
        }
    }

    /** The next unique id from the sequence that the dictionary names for the table's unique column. */
    private Long nextId(Connection con) throws SQLException, RemoteException
    {
        String seq = MXServer.getMXServer().getMaximoDD().getSequenceName(info.getEntityName(), info.getUniqueIDName());
        try (PreparedStatement ps = con.prepareStatement("select " + seq + ".nextval from dual"))
        {
            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getLong(1);
        }
    }

    public void commit() throws MXException, RemoteException { }

    // the web client's where clauses, and the limits of its selects
    private String appWhere = "";
    private Integer queryTimeout;

    public MboRemote moveTo(int index) throws MXException, RemoteException { return getMbo(index); }
    public void resetQbe() throws RemoteException { qbe.clear(); }
    public void setAppWhere(String where) throws MXException, RemoteException { appWhere = where == null ? "" : where; }
    /** The site search comes from the user's profile, which holds no default site here. */
    public void setQueryBySiteQbe() throws MXException, RemoteException { }
    public void setQueryTimeout(Integer seconds) throws RemoteException { queryTimeout = seconds; }
    /** The select runs in the caller's thread and ends on its own. */
    public void abortSql() throws MXException, RemoteException { }
    public boolean toBeSaved() throws RemoteException
    {
        if (mbos != null) for (Mbo m : mbos) if (m.isModified() || m.toBeAdded() || m.toBeDeleted()) return true;
        return false;
    }
    /** The message of the message table, shown in a message box with its buttons, else a close button. */
    public MaxMessage getMaxMessage(String group, String key) throws MXException, RemoteException
    {
        psdi.util.MaxMessage m = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage(group, key);
        if (m == null) return null;
        MaxMessage mm = new MaxMessage(userInfo.getLangCode());
        mm.setGroup(group);
        mm.setKey(key);
        mm.setValue(m.getMessage());
        mm.setDisplayMethod("MSGBOX");
        mm.setOptions(m.getOptions() > 0 ? m.getOptions() : 1);
        return mm;
    }

    /** The where clauses joined by and, empty ones left out. */
    private static String and(String a, String b) { return a.trim().length() == 0 ? b : b.trim().length() == 0 ? a : "(" + a + ") and (" + b + ")"; }

    public String getUserName() throws MXException, RemoteException { return userInfo.getUserName(); }

    private String eSigTransactionId;

    /** The e-signature transaction that the last change of this set was signed under, or null. */
    public String getESigTransactionId() { return eSigTransactionId; }

    public void setLastESigTransId(String id) { eSigTransactionId = id; }

    /** True when the set's object is of that object name, or its dictionary object extends it. */
    public boolean isBasedOn(String objectName) throws RemoteException
    {
        return getName().equalsIgnoreCase(objectName) || objectName.equalsIgnoreCase(info.getExtendsObject());
    }
}
