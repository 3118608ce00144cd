// Stand-in for the absent server framework: written from its callers in this project.
package psdi.mbo;

import java.lang.reflect.Constructor;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;

import psdi.util.MXAccessException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.MaxType;

/** One attribute of one object: its typed value and the field classes that check and act on it. */
public class MboValue implements MboConstants
{
    private final Mbo mbo;
    private final MboValueInfo info;
    private final MaxType value;
    private final ArrayList<MboValueListener> listeners = new ArrayList<MboValueListener>();
    private boolean modified;
    private MaxType initial, previous;
    private long flags;

    MboValue(Mbo mbo, MboValueInfo info) throws MXException, RemoteException
    {
        this.mbo = mbo;
        this.info = info;
        value = new MaxType(mbo.getUserInfo().getLocale(), mbo.getUserInfo().getTimeZone(), Math.max(info.getTypeAsInt(), 0));
        if (info.getLength() > 0 && info.getTypeAsInt() <= MaxType.LOWER) value.setMaxLength(info.getLength());
        value.setScale(info.getScale());
        setRequired(info.isRequired());
        if (info.getClassName() != null && info.getClassName().length() > 0)
        {
            try
            {
                Constructor<?> c = Class.forName(info.getClassName()).getConstructor(MboValue.class);
                listeners.add((MboValueListener) c.newInstance(this));
            }
            catch (ReflectiveOperationException e)
            {
                throw new psdi.util.MXSystemException("system", "fieldclass", new Object[] {info.getClassName()}, e);
            }
        }
    }

    public Mbo getMbo() { return mbo; }
    public String getName() { return info.getAttributeName(); }
    public String getAttributeName() { return getName(); }
    /** The dictionary's default value of the attribute, or null. */
    public String getDefault() { return info.getDefaultValue(); }
    public boolean isReadOnly() { return isFlagSet(READONLY); }

    /** Takes the next value of the sequence that the dictionary names for this attribute. */
    public void generateUniqueID() throws MXException, RemoteException { load(((MboSet) mbo.getThisMboSet()).nextSequence(getName())); }
    public String getColumnName() { return info.getEntityColumnName() == null ? getName() : info.getEntityColumnName(); }
    public MboValueInfo getMboValueInfo() { return info; }
    public String getColumnTitle() { return info.getTitle(); }
    public MaxType getCurrentValue() { return value; }

    /** The value before the last change. */
    public MaxType getPreviousValue() { return previous == null ? getInitialValue() : previous; }

    /**
     * Takes the prefix and seed of the AUTOKEY row of the dictionary's auto-key name, the object's site's row before its
     * organization's before the one of neither, and counts that seed up.
     */
    public void autoKey() throws MXException, RemoteException
    {
        java.sql.Connection con = psdi.server.MXServer.getMXServer().getDBManager().getConnection(mbo.getUserInfo().getConnectionKey());
        try (java.sql.PreparedStatement key = con.prepareStatement("select autokeyid, prefix, seed from autokey where autokeyname = ? and (siteid = ? or siteid is null and (orgid = ? or orgid is null))"
                + " order by siteid nulls last, orgid nulls last");
                java.sql.PreparedStatement next = con.prepareStatement("update autokey set seed = seed + 1 where autokeyid = ? and seed = ?"))
        {
            key.setString(1, info.getAutoKeyName());
            key.setString(2, mbo.getMboValue("SITEID") == null ? null : mbo.getString("SITEID"));
            key.setString(3, mbo.getMboValue("ORGID") == null ? null : mbo.getString("ORGID"));
            java.sql.ResultSet rs;
            do
            {
                rs = key.executeQuery();
                if (!rs.next()) throw new psdi.util.MXApplicationException("system", "noautokey", new Object[] {info.getAutoKeyName()});
                next.setLong(1, rs.getLong(1));
                next.setLong(2, rs.getLong(3));
            }
            while (next.executeUpdate() == 0);
            setValue((rs.getString(2) == null ? "" : rs.getString(2)) + rs.getLong(3), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        }
        catch (java.sql.SQLException e)
        {
            throw new psdi.util.MXSystemException("system", "sql", new Object[] {e.getMessage()}, e);
        }
    }

    /** The value as read from the database, or as the object was added. */
    public MaxType getInitialValue() { return initial == null ? (MaxType) value.clone() : initial; }
    public boolean isNull() { return value.isNull(); }
    public boolean isModified() { return modified; }
    void setModified(boolean m) { modified = m; }
    public String getString() { return value.isNull() ? "" : value.asString(); }
    public boolean getBoolean() throws MXException { return !value.isNull() && value.asBoolean(); }
    public int getInt() throws MXException { return value.isNull() ? 0 : value.asInt(); }
    public long getLong() throws MXException { return value.isNull() ? 0 : value.asLong(); }
    public double getDouble() throws MXException { return value.isNull() ? 0 : value.asDouble(); }
    public Date getDate() throws MXException { return value.isNull() ? null : value.asDate(); }
    public boolean isFlagSet(long flag) { return (flags & flag) == flag; }
    public void setFlag(long flag, boolean state) { flags = state ? flags | flag : flags & ~flag; }
    public void setReadOnly(boolean state) { setFlag(READONLY, state); }
    public void setRequired(boolean state) { setFlag(REQUIRED, state); }

    private boolean initValuePending;

    /** The field classes' init, once the object has its values; a value of no column is worked out (initValue) when first used. */
    void init() throws MXException, RemoteException
    {
        for (MboValueListener l : listeners) l.init();
        initValuePending = true;
        if (info.isPersistent()) ready();
    }

    /** This value, its field classes' initValue run once. */
    MboValue ready() throws MXException, RemoteException
    {
        if (!initValuePending) return this;
        initValuePending = false;
        for (MboValueListener l : listeners) l.initValue();
        return this;
    }

    public MboSetRemote getList() throws MXException, RemoteException
    {
        for (MboValueListener l : listeners) if (l.hasList()) return l.getList();
        return null;
    }

    /** Sets the value under the access flags: the field classes validate it, then act on it. */
    public void setValue(String v, long accessModifier) throws MXException, RemoteException
    {
        MaxType nv = (MaxType) value.clone();
        if (v == null || v.length() == 0) nv.setValueNull();
        else nv.setValue(v);
        assign(nv, accessModifier);
    }

    public void setValue(Date v, long accessModifier) throws MXException, RemoteException
    {
        MaxType nv = (MaxType) value.clone();
        nv.setValue(v);
        assign(nv, accessModifier);
    }

    public void setValue(double v, long accessModifier) throws MXException, RemoteException
    {
        MaxType nv = (MaxType) value.clone();
        nv.setValue(v);
        assign(nv, accessModifier);
    }

    public void setValue(boolean v, long accessModifier) throws MXException, RemoteException { setValue(v ? "1" : "0", accessModifier); }
    public void setValue(long v, long accessModifier) throws MXException, RemoteException { setValue(Long.toString(v), accessModifier); }
    public void setValueNull(long accessModifier) throws MXException, RemoteException { setValue((String) null, accessModifier); }

    private boolean toBeValidated = true;

    /** False: the field classes do not validate the values set from now on. */
    public void setToBeValidated(boolean state) { toBeValidated = state; }

    private void assign(MaxType nv, long accessModifier) throws MXException, RemoteException
    {
        if ((accessModifier & NOACCESSCHECK) == 0 && (isFlagSet(READONLY) || mbo.isFlagSet(READONLY)))
            throw new MXAccessException("access", "readonly", new Object[] {getName()});
        if (nv.isNull() == value.isNull() && (nv.isNull() || nv.equals(value))) return;
        MaxType old = (MaxType) value.clone();
        previous = old;
        value.setValue(nv);
        modified = true;
        mbo.setModified();
        try
        {
            if ((accessModifier & NOVALIDATION) == 0 && toBeValidated) for (MboValueListener l : listeners) l.validate();
        }
        catch (MXException e)
        {
            value.setValue(old);
            throw e;
        }
        if ((accessModifier & NOACTION) == 0) for (MboValueListener l : listeners) l.action();
        if (info.getPrimaryKeyColSequence() > 0 && mbo.toBeAdded()) mbo.handOnKey(getName(), getString());
    }

    /** Takes the value read from the database, with no checks. */
    void load(Object o) throws MXException
    {
        if (o == null) value.setValueNull();
        else if (o instanceof Date) value.setValue((Date) o);
        else if (o instanceof byte[]) value.setValue((byte[]) o);
        else if (o instanceof java.sql.Blob) loadBlob((java.sql.Blob) o);
        else if (o instanceof Number && value.getType() != MaxType.YORN) value.setValue(((Number) o).doubleValue());
        else if (o instanceof Number) value.setValue(((Number) o).intValue() != 0);
        else value.setValue(o.toString());
        initial = (MaxType) value.clone();
    }

    /** A binary column's content as read. */
    private void loadBlob(java.sql.Blob b) throws MXException
    {
        try
        {
            value.setValue(b.getBytes(1, (int) b.length()));
        }
        catch (java.sql.SQLException e)
        {
            throw new MXSystemException("system", "sql", new Object[] {e.getMessage()}, e);
        }
    }

    /** The value to store: a date, number, bytes or text by type. */
    Object store() throws MXException
    {
        if (value.isNull()) return null;
        switch (value.getType())
        {
            case MaxType.DATE: case MaxType.DATETIME: case MaxType.TIME:
                return new java.sql.Timestamp(value.asDate().getTime());
            case MaxType.YORN:
                return value.asBoolean() ? 1 : 0;
            case MaxType.INTEGER: case MaxType.SMALLINT:
                return value.asLong();
            case MaxType.FLOAT: case MaxType.DECIMAL: case MaxType.DURATION: case MaxType.AMOUNT:
                return value.asDouble();
            case MaxType.BLOB:
                return value.asBytes();
            default:
                return value.asString();
        }
    }
}
