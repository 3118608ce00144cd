// Stand-in for the absent server framework: written from its callers in this project.
package psdi.mbo;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;

import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/** One business object: its values by attribute, and the sets related to it through the dictionary. */
public class Mbo implements MboRemote
{
    private final MboSet set;
    private final LinkedHashMap<String, MboValue> values = new LinkedHashMap<String, MboValue>();
    private final HashMap<String, MboSet> related = new HashMap<String, MboSet>();
    /** The where clause, bound, that each named set holds: a set asked again with another, or after the values it binds change, takes it. */
    private final HashMap<String, String> relatedWhere = new HashMap<String, String>();
    private boolean toBeAdded, toBeDeleted, modified, selected;
    private long flags;

    public Mbo(MboSet ms) throws RemoteException
    {
        set = ms;
    }

    /** Makes one value per attribute of the dictionary, then runs the field classes' init. */
    void initValues(boolean added) throws MXException, RemoteException
    {
        toBeAdded = added;
        for (Enumeration<MboValueInfo> e = getMboSetInfo().getMboValuesInfo(); e.hasMoreElements();)
        {
            MboValueInfo mvi = e.nextElement();
            values.put(mvi.getAttributeName().toUpperCase(), new MboValue(this, mvi));
        }
    }

    void initFields() throws MXException, RemoteException
    {
        for (MboValue mv : values.values()) initFieldFlagsOnMbo(mv.getName());
        for (MboValue mv : values.values()) mv.init();
    }

    /** Hook run when the object is added to its set. */
    public void add() throws MXException, RemoteException { }

    /** Hook run once the object has its values. */
    public void init() throws MXException { }

    /** Hook run before the object is written. */
    protected void save() throws MXException, RemoteException { }

    java.util.Collection<MboValue> getValues() { return values.values(); }

    /** The attribute's value, or null when the object has no such attribute. */
    public MboValue getMboValue(String attr) throws MXException
    {
        MboValue mv = values.get(attr.toUpperCase());
        try
        {
            return mv == null ? null : mv.ready();
        }
        catch (RemoteException e)
        {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private MboValue value(String attr) throws MXException, RemoteException
    {
        MboValue mv = values.get(attr.toUpperCase());
        if (mv == null) throw new MXSystemException("system", "noattribute", new Object[] {attr, getName()});
        return mv.ready();
    }

    /** The object that events about this one are named after. */
    public String getRecordMboName() throws RemoteException { return getName(); }

    /** Hands the event of this object to the listeners of its topic: preSaveEventAction, eventAction or postCommitEventAction. */
    public void fireEvent(String eventAction) throws MXException, RemoteException
    {
        String topic = getRecordMboName().toLowerCase();
        psdi.server.event.EventMessage em = new psdi.server.event.EventMessage(topic, this);
        if (eventAction.equalsIgnoreCase("preSaveEventAction")) MXServer.getEventTopicTree().preSaveEventAction(topic, em);
        else if (eventAction.equalsIgnoreCase("eventAction")) MXServer.getEventTopicTree().eventAction(topic, em);
        else if (eventAction.equalsIgnoreCase("postCommitEventAction")) MXServer.getEventTopicTree().postCommitEventAction(topic, em);
    }

    public String getName() throws RemoteException { return set.getName(); }
    public MboSetInfo getMboSetInfo() { return set.getMboSetInfo(); }
    public MboRemote getOwner() throws RemoteException { return set.getOwner(); }
    public MboSetRemote getThisMboSet() throws RemoteException { return set; }
    public UserInfo getUserInfo() throws RemoteException { return set.getUserInfo(); }
    public String getUserName() throws MXException, RemoteException { return getUserInfo().getUserName(); }
    public java.util.Locale getClientLocale() throws RemoteException { return getUserInfo().getLocale(); }
    public java.util.TimeZone getClientTimeZone() throws RemoteException { return getUserInfo().getTimeZone(); }

    /** The set of the named object with all its rows, one set per name. */
    public MboSetRemote getMboSet(String name, String objectName) throws MXException, RemoteException { return getMboSet(name, objectName, ""); }

    private HashMap<String, String> checkpoint;

    /** Remembers the values, so that rollbackToCheckpoint can put them back. */
    public void startCheckpoint() throws MXException, RemoteException
    {
        checkpoint = new HashMap<String, String>();
        for (MboValue mv : values.values()) checkpoint.put(mv.getName(), mv.isNull() ? null : mv.getString());
    }

    public void rollbackToCheckpoint() throws MXException, RemoteException
    {
        if (checkpoint == null) return;
        for (MboValue mv : values.values()) mv.setValue(checkpoint.get(mv.getName()), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
    }

    /** Whether the object is linked into a hierarchy: it has a parent. */
    public boolean hasHierarchyLink() throws MXException, RemoteException
    {
        MboValue parent = getMboValue("PARENT");
        return parent != null && !parent.isNull();
    }

    boolean zombie;

    /** A zombie stands outside any set that reads or writes it (MboSet.getZombie). */
    public boolean isZombie() { return zombie; }

    /** The unit of work of the object's set, joined to its owner's: saving the owner, which writes the object too, saves what joined it. */
    public psdi.txn.MXTransaction getMXTransaction() throws RemoteException
    {
        if (set.getOwner() != null) ((Mbo) set.getOwner()).getMXTransaction().add(set.getMXTransaction());
        return set.getMXTransaction();
    }

    /** The site, else the organization, that a system variable is read for on this object. */
    public String getOrgSiteForMaxvar(String varName) throws MXException, RemoteException
    {
        MboValue site = getMboValue("SITEID"), org = getMboValue("ORGID");
        return site != null && !site.isNull() ? site.getString() : org != null && !org.isNull() ? org.getString() : null;
    }
    public psdi.security.ProfileRemote getProfile() throws MXException, RemoteException { return getUserInfo().getProfile(); }

    public MboValueData getMboValueData(String attr) throws MXException, RemoteException { return new MboValueData(getString(attr)); }

    public Translate getTranslator() { return set.getTranslator(); }
    /** The service that the dictionary names for this object, else the server. */
    public MboServerInterface getMboServer() throws RemoteException
    {
        String service = getMboSetInfo().getServiceName();
        try
        {
            Object s = service == null ? null : MXServer.getMXServer().lookup(service);
            if (s instanceof MboServerInterface) return (MboServerInterface) s;
        }
        catch (MXException e)
        {
            // no such service: the server serves the object
        }
        return MXServer.getMXServer();
    }
    public MXLogger getMboLogger() { return MXLoggerFactory.getLogger("psdi.mbo." + getMboSetInfo().getObjectName()); }
    public boolean toBeAdded() { return toBeAdded; }
    public boolean toBeDeleted() { return toBeDeleted; }
    public boolean isSelected() throws RemoteException { return selected; }
    public boolean isModified() { return modified; }
    public boolean isNew() { return toBeAdded; }
    public void select() { selected = true; }
    /** Takes the object out of its set's selection. */
    public void unselect() { selected = false; }

    /** True when this object is of that object name, or its dictionary object extends it. */
    public boolean isBasedOn(String objectName) throws RemoteException
    {
        return getName().equalsIgnoreCase(objectName) || objectName.equalsIgnoreCase(getMboSetInfo().getExtendsObject());
    }

    private boolean propagateKeys = true;

    /** Whether key values set on this new object are handed on to the new objects of its related sets. */
    public void setPropagateKeyFlag(boolean state) { propagateKeys = state; }

    /** Hands a key value set on this new object on to the new objects of its related sets, but those kept out of propagation. */
    void handOnKey(String keyName, String keyValue) throws MXException, RemoteException
    {
        if (!propagateKeys) return;
        for (MboSet ms : related.values())
            if (!ms.isExcludedFromPropagation()) for (Mbo mbo : ms.newObjects()) mbo.propagateKeyValue(keyName, keyValue);
    }

    /** Takes a key value that the owner hands on: the attribute of that name, when there is one, with no checks. */
    public void propagateKeyValue(String keyName, String keyValue) throws MXException, RemoteException
    {
        MboValue mv = getMboValue(keyName);
        if (mv != null) mv.setValue(keyValue, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
    }

    /** Refuses the option when the set's application does not grant it to the user for the object's site. */
    public void sigOptionAccessAuthorized(String option) throws MXException, RemoteException
    {
        if (!sigopGranted(option)) throw new psdi.util.MXAccessException("access", "notauthorized", new Object[] {set.getApp(), option});
    }

    /** Whether the set's application grants the option to the user for the object's site; true outside an application. */
    public boolean sigopGranted(String option) throws MXException, RemoteException
    {
        String app = set.getApp();
        if (app == null) return true;
        MboValue site = values.get("SITEID");
        return getUserInfo().getProfile().getAppOptionAuth(app, option, site == null ? null : site.getString());
    }

    /** A method that the user runs on the object is the application's option of that name. */
    public void checkMethodAccess(String methodName) throws MXException, RemoteException { sigOptionAccessAuthorized(methodName); }
    void setModified() throws MXException, RemoteException
    {
        if (modified) return;
        modified = true;
        modify();
    }

    /** Marks the object changed, or not, so that its set writes it. */
    public void setModified(boolean state) throws MXException, RemoteException { if (state) setModified(); else modified = false; }

    /** Hook run when the object is first changed. */
    public void modify() throws MXException, RemoteException { }
    void clearModified() { toBeAdded = false; modified = false; for (MboValue mv : values.values()) mv.setModified(false); }
    public boolean isFlagSet(long flag) { return (flags & flag) == flag; }
    public void setFlag(long flag, boolean state) { flags = state ? flags | flag : flags & ~flag; }

    /** The attribute's value as text; rel.attr reads the attribute of the first object of the relationship, empty when there is none. */
    public String getString(String attr) throws MXException, RemoteException
    {
        int dot = attr.indexOf('.');
        if (dot < 0) return value(attr).getString();
        MboRemote related = getMboSet(attr.substring(0, dot)).getMbo(0);
        return related == null ? "" : related.getString(attr.substring(dot + 1));
    }
    public boolean getBoolean(String attr) throws MXException, RemoteException { return value(attr).getBoolean(); }
    public int getInt(String attr) throws MXException, RemoteException { return value(attr).getInt(); }
    public long getLong(String attr) throws MXException, RemoteException { return value(attr).getLong(); }
    public double getDouble(String attr) throws MXException, RemoteException { return value(attr).getDouble(); }
    /** The item set of the object's organization (ORGANIZATION.ITEMSETID). */
    public String getInsertItemSetId() throws MXException, RemoteException
    {
        MboRemote org = getMboSet("$insertitemset", "ORGANIZATION", "orgid = :orgid").getMbo(0);
        return org == null ? null : org.getString("itemsetid");
    }

    public float getFloat(String attr) throws MXException, RemoteException { return (float) getDouble(attr); }
    public Date getDate(String attr) throws MXException, RemoteException { return value(attr).getDate(); }
    public boolean isNull(String attr) throws MXException, RemoteException { return value(attr).isNull(); }
    public boolean isModified(String attr) throws MXException, RemoteException { return value(attr).isModified(); }

    public void setValue(String attr, String value) throws MXException, RemoteException { setValue(attr, value, 0L); }
    public void setValue(String attr, String value, long m) throws MXException, RemoteException { value(attr).setValue(value, m); }
    public void setValue(String attr, boolean value) throws MXException, RemoteException { setValue(attr, value, 0L); }
    public void setValue(String attr, boolean value, long m) throws MXException, RemoteException { value(attr).setValue(value, m); }
    public void setValue(String attr, int value) throws MXException, RemoteException { setValue(attr, (long) value, 0L); }
    public void setValue(String attr, int value, long m) throws MXException, RemoteException { setValue(attr, (long) value, m); }
    public void setValue(String attr, long value) throws MXException, RemoteException { setValue(attr, value, 0L); }
    public void setValue(String attr, long value, long m) throws MXException, RemoteException { value(attr).setValue(value, m); }
    public void setValue(String attr, double value) throws MXException, RemoteException { setValue(attr, value, 0L); }
    public void setValue(String attr, double value, long m) throws MXException, RemoteException { value(attr).setValue(value, m); }
    public void setValue(String attr, Date value) throws MXException, RemoteException { setValue(attr, value, 0L); }
    public void setValue(String attr, Date value, long m) throws MXException, RemoteException { value(attr).setValue(value, m); }
    public void setValueNull(String attr) throws MXException, RemoteException { setValueNull(attr, 0L); }
    /** The binary content (an image, a file) of the attribute, written as it is. */
    public void setValue(String attr, byte[] value) throws MXException, RemoteException
    {
        value(attr).load(value);
        value(attr).setModified(true);
        setModified();
    }
    /** The values of those attributes together. */
    public MboData getMboData(String[] attrs) throws MXException, RemoteException { return new MboData(attrs, getMboValueData(attrs)); }

    public MboValueData[] getMboValueData(String[] attrs) throws MXException, RemoteException
    {
        MboValueData[] data = new MboValueData[attrs.length];
        for (int i = 0; i < attrs.length; i++) data[i] = new MboValueData(getString(attrs[i]));
        return data;
    }
    public void setValueNull(String attr, long m) throws MXException, RemoteException { value(attr).setValueNull(m); }

    public void setFieldFlag(String attr, long flag, boolean state)
    {
        MboValue mv = values.get(attr.toUpperCase());
        if (mv != null) mv.setFlag(flag, state);
    }

    public void setFieldFlag(String[] attrs, long flag, boolean state)
    {
        for (String attr : attrs) setFieldFlag(attr, flag, state);
    }

    public MboValueInfoStatic getMboValueInfoStatic(String attr) throws RemoteException { return getMboSetInfo().getMboValueInfo(attr); }

    public long getUniqueIDValue() throws MXException, RemoteException
    {
        String id = getMboSetInfo().getUniqueIDName();
        return id == null ? 0 : getLong(id);
    }

    public MboSetRemote getList(String attr) throws MXException, RemoteException { return value(attr).getList(); }

    public void delete() throws MXException, RemoteException { delete(0L); }

    /** Takes back a deletion. */
    public void undelete() throws MXException, RemoteException { toBeDeleted = false; }

    /** Gives the attribute that the dictionary names an auto-key its next value. */
    public void generateAutoKey() throws MXException, RemoteException
    {
        for (MboValue mv : values.values())
            if (mv.getMboValueInfo().getAutoKeyName() != null && mv.getMboValueInfo().getAutoKeyName().length() > 0) mv.autoKey();
    }

    /** Hook that sets the flags of the attribute when the object is made. */
    public void initFieldFlagsOnMbo(String attrName) throws MXException { }

    /** Hook run when a relationship's set is made for this object. */
    public void initRelationship(String relationName, MboSetRemote mboSet) throws MXException, RemoteException { }

    /** Hook run before the object is marked for deletion: a subclass refuses it by throwing. */
    public void canDelete() throws MXException, RemoteException { }

    /** Hook run on each added or changed object before the set is written. */
    public void appValidate() throws MXException, RemoteException { }

    public void delete(long accessModifier) throws MXException, RemoteException
    {
        if ((accessModifier & NOACCESSCHECK) == 0) canDelete();
        toBeDeleted = true;
        modified = true;
    }

    /** The set of the dictionary's relationship of that name, with its where clause bound to this object. */
    public MboSetRemote getMboSet(String relationName) throws MXException, RemoteException
    {
        RelationInfo ri = getMboSetInfo().getRelationInfo(relationName);
        if (ri == null) throw new MXSystemException("system", "norelationship", new Object[] {relationName, getName()});
        return getMboSet(relationName, ri.getDest(), ri.getSqlExpr());
    }

    /** The set of the named object whose rows match the where clause bound to this object; one set per name, read again when its bound where clause changes and it holds no changes. */
    public MboSetRemote getMboSet(String name, String objectName, String where) throws MXException, RemoteException
    {
        MboSet ms = related.get(name.toUpperCase());
        String bound = new SqlFormat(this, where).format();
        if (ms == null)
        {
            ms = (MboSet) MXServer.getMXServer().getMboSet(objectName, getUserInfo());
            ms.setOwner(this, where);
            ms.setRelationship(bound);
            related.put(name.toUpperCase(), ms);
            initRelationship(name.toUpperCase(), ms);
        }
        else if (bound.equals(relatedWhere.get(name.toUpperCase())) || ms.toBeSaved()) return ms;
        else
        {
            ms.setRelationship(bound);
            ms.reset();
        }
        relatedWhere.put(name.toUpperCase(), bound);
        return ms;
    }

    java.util.Collection<MboSet> getRelatedSets() { return related.values(); }

    /** Adds a copy of this object to its own set. */
    public MboRemote copy() throws MXException, RemoteException { return copy(set); }

    /** Adds a copy of this object to that set: each persistent value but the unique id and those skipCopyField names (a relationship's set keeps its owner's values). */
    public MboRemote copy(MboSetRemote target) throws MXException, RemoteException
    {
        Mbo mbo = (Mbo) target.add(NOACCESSCHECK);
        for (MboValue mv : values.values())
        {
            MboValueInfo mvi = mv.getMboValueInfo();
            MboValue to = mbo.getMboValue(mvi.getAttributeName());
            if (to == null || !mvi.isPersistent() || mvi.getAttributeName().equalsIgnoreCase(getMboSetInfo().getUniqueIDName()) || skipCopyField(mvi))
                continue;
            to.setValue(mv.isNull() ? null : mv.getString(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        }
        ((MboSet) target).bindToOwner(mbo);
        return mbo;
    }

    /** The object name and unique id that a communication log about this object is kept under. */
    public Object[] getCommLogOwnerNameAndUniqueId() throws MXException, RemoteException
    {
        return new Object[] {getName(), Long.valueOf(getUniqueIDValue())};
    }

    /** The objects reached from this one through a dotted path of relationships, e.g. "ASSET.LOCATION". */
    public java.util.Vector<MboRemote> getMboDataSet(String path) throws MXException, RemoteException
    {
        java.util.Vector<MboRemote> level = new java.util.Vector<MboRemote>();
        level.add(this);
        for (String rel : path.split("\\."))
        {
            java.util.Vector<MboRemote> next = new java.util.Vector<MboRemote>();
            for (MboRemote mbo : level)
            {
                MboSetRemote set = mbo.getMboSet(rel);
                for (int i = 0; set.getMbo(i) != null; i++) next.add(set.getMbo(i));
            }
            level = next;
        }
        return level;
    }

    public MboValueInfoStatic[] getMboValueInfoStatic(String[] attrs) throws RemoteException
    {
        MboValueInfoStatic[] out = new MboValueInfoStatic[attrs.length];
        for (int i = 0; i < attrs.length; i++) out[i] = getMboValueInfoStatic(attrs[i]);
        return out;
    }

    /** Adds a copy of every value but the unique id to that set, with no checks and no hooks. */
    public MboRemote blindCopy(MboSetRemote target) throws MXException, RemoteException
    {
        Mbo mbo = (Mbo) target.add(NOACCESSCHECK);
        for (MboValue mv : values.values())
        {
            MboValue to = mbo.getMboValue(mv.getName());
            if (to != null && !mv.getName().equalsIgnoreCase(getMboSetInfo().getUniqueIDName()))
                to.setValue(mv.isNull() ? null : mv.getString(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        }
        return mbo;
    }

    /** Hook: true keeps that attribute out of a copy. */
    protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException { return false; }
}
