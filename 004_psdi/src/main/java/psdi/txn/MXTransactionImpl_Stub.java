/*
 * Client-side Java RMI proxy for a remote transaction object: each call on an instance is
 * forwarded through its RemoteRef to the exported server object instead of running locally. A
 * static initializer resolves one reflective Method per remote operation from the MXTransaction
 * and Transactable interfaces; every stub instance then shares these. Each public method packs its
 * arguments into an Object array, boxing primitives, and calls RemoteRef.invoke with the matching
 * Method and hash. It unboxes or casts the returned value and filters exceptions, so callers see
 * only runtime, remote and declared checked exceptions.
 */
package psdi.txn;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

import psdi.util.MXException;
import psdi.util.MXObjectNotFoundException;

public final class MXTransactionImpl_Stub extends RemoteStub implements MXTransaction, Remote
{
    /**
     * Stubs travel between JVMs in serialized form, and deserialization compares this fixed UID,
     * so changing it stops a peer holding the old class from reading stubs sent with the new one.
     */
    private static final long serialVersionUID = 2L;
    /**
     * One Method handle per remote operation, filled once by the static initializer and shared by
     * every instance; the numeric suffix keeps overloads such as the two add and the two put
     * methods apart, and each public method below must use the handle whose parameter types match
     * its own signature.
     */
    private static Method $method_add_0;
    private static Method $method_add_1;
    private static Method $method_clear_2;
    private static Method $method_commit_3;
    private static Method $method_commitTransaction_4;
    private static Method $method_fireEventsAfterDB_5;
    private static Method $method_fireEventsAfterDBCommit_6;
    private static Method $method_fireEventsBeforeDB_7;
    private static Method $method_getBoolean_8;
    private static Method $method_getID_9;
    private static Method $method_getSize_10;
    private static Method $method_getString_11;
    private static Method $method_getTransactionStatus_12;
    private static Method $method_indexOf_13;
    private static Method $method_put_14;
    private static Method $method_put_15;
    private static Method $method_remove_16;
    private static Method $method_rollback_17;
    private static Method $method_rollbackTransaction_18;
    private static Method $method_save_19;
    private static Method $method_saveTransaction_20;
    private static Method $method_setEventFired_21;
    private static Method $method_setIndexOf_22;
    private static Method $method_undoTransaction_23;
    private static Method $method_validateTransaction_24;
    /**
     * Class objects cached lazily by the static initializer; each ternary reuses the field when
     * set and otherwise loads the class through class$ and stores it, so each class is looked up
     * by name at most once.
     */
    static Class class$psdi$txn$MXTransaction;
    static Class class$psdi$txn$Transactable;
    static Class class$java$lang$String;
    
    static {
        // Resolves every Method at class initialization, before any constructor runs, so a method
        // missing from the interface fails immediately instead of on the first remote call that
        // needs it.
        try {
            // The two add overloads resolve to different Methods: this one takes only a
            // Transactable, the next also takes a primitive long, given as Long.TYPE so that
            // getMethod matches long and not Long.
            MXTransactionImpl_Stub.$method_add_0 = ((MXTransactionImpl_Stub.class$psdi$txn$MXTransaction != null) ? MXTransactionImpl_Stub.class$psdi$txn$MXTransaction : (MXTransactionImpl_Stub.class$psdi$txn$MXTransaction = class$("psdi.txn.MXTransaction"))).getMethod("add", new Class[] { (MXTransactionImpl_Stub.class$psdi$txn$Transactable != null) ? MXTransactionImpl_Stub.class$psdi$txn$Transactable : (MXTransactionImpl_Stub.class$psdi$txn$Transactable = class$("psdi.txn.Transactable")) });
            MXTransactionImpl_Stub.$method_add_1 = ((MXTransactionImpl_Stub.class$psdi$txn$MXTransaction != null) ? MXTransactionImpl_Stub.class$psdi$txn$MXTransaction : (MXTransactionImpl_Stub.class$psdi$txn$MXTransaction = class$("psdi.txn.MXTransaction"))).getMethod("add", new Class[] { (MXTransactionImpl_Stub.class$psdi$txn$Transactable != null) ? MXTransactionImpl_Stub.class$psdi$txn$Transactable : (MXTransactionImpl_Stub.class$psdi$txn$Transactable = class$("psdi.txn.Transactable")), Long.TYPE });
            MXTransactionImpl_Stub.$method_clear_2 = ((MXTransactionImpl_Stub.class$psdi$txn$MXTransaction != null) ? MXTransactionImpl_Stub.class$psdi$txn$MXTransaction : (MXTransactionImpl_Stub.class$psdi$txn$MXTransaction = class$("psdi.txn.MXTransaction"))).getMethod("clear", new Class[0]);
            MXTransactionImpl_Stub.$method_commit_3 = ((MXTransactionImpl_Stub.class$psdi$txn$MXTransaction != null) ? MXTransactionImpl_Stub.class$psdi$txn$MXTransaction : (MXTransactionImpl_Stub.class$psdi$txn$MXTransaction = class$("psdi.txn.MXTransaction"))).getMethod("commit", new Class[0]);
            // Unlike the entries above, commitTransaction and the other transaction callbacks are
            // looked up on Transactable and take an MXTransaction argument; the Method used for
            // the call has to come from the interface that exposes it.
            MXTransactionImpl_Stub.$method_commitTransaction_4 = ((MXTransactionImpl_Stub.class$psdi$txn$Transactable != null) ? MXTransactionImpl_Stub.class$psdi$txn$Transactable : (MXTransactionImpl_Stub.class$psdi$txn$Transactable = class$("psdi.txn.Transactable"))).getMethod("commitTransaction", new Class[] { (MXTransactionImpl_Stub.class$psdi$txn$MXTransaction != null) ? MXTransactionImpl_Stub.class$psdi$txn$MXTransaction : (MXTransactionImpl_Stub.class$psdi$txn$MXTransaction = class$("psdi.txn.MXTransaction")) });
            MXTransactionImpl_Stub.$method_fireEventsAfterDB_5 = ((MXTransactionImpl_Stub.class$psdi$txn$Transactable != null) ? MXTransactionImpl_Stub.class$psdi$txn$Transactable : (MXTransactionImpl_Stub.class$psdi$txn$Transactable = class$("psdi.txn.Transactable"))).getMethod("fireEventsAfterDB", new Class[] { (MXTransactionImpl_Stub.class$psdi$txn$MXTransaction != null) ? MXTransactionImpl_Stub.class$psdi$txn$MXTransaction : (MXTransactionImpl_Stub.class$psdi$txn$MXTransaction = class$("psdi.txn.MXTransaction")) });
            MXTransactionImpl_Stub.$method_fireEventsAfterDBCommit_6 = ((MXTransactionImpl_Stub.class$psdi$txn$Transactable != null) ? MXTransactionImpl_Stub.class$psdi$txn$Transactable : (MXTransactionImpl_Stub.class$psdi$txn$Transactable = class$("psdi.txn.Transactable"))).getMethod("fireEventsAfterDBCommit", new Class[] { (MXTransactionImpl_Stub.class$psdi$txn$MXTransaction != null) ? MXTransactionImpl_Stub.class$psdi$txn$MXTransaction : (MXTransactionImpl_Stub.class$psdi$txn$MXTransaction = class$("psdi.txn.MXTransaction")) });
            MXTransactionImpl_Stub.$method_fireEventsBeforeDB_7 = ((MXTransactionImpl_Stub.class$psdi$txn$Transactable != null) ? MXTransactionImpl_Stub.class$psdi$txn$Transactable : (MXTransactionImpl_Stub.class$psdi$txn$Transactable = class$("psdi.txn.Transactable"))).getMethod("fireEventsBeforeDB", new Class[] { (MXTransactionImpl_Stub.class$psdi$txn$MXTransaction != null) ? MXTransactionImpl_Stub.class$psdi$txn$MXTransaction : (MXTransactionImpl_Stub.class$psdi$txn$MXTransaction = class$("psdi.txn.MXTransaction")) });
            // getBoolean and getString both take a single String key; the parameter list passed to
            // getMethod must match the interface exactly, or NoSuchMethodException aborts the
            // whole initializer.
            MXTransactionImpl_Stub.$method_getBoolean_8 = ((MXTransactionImpl_Stub.class$psdi$txn$MXTransaction != null) ? MXTransactionImpl_Stub.class$psdi$txn$MXTransaction : (MXTransactionImpl_Stub.class$psdi$txn$MXTransaction = class$("psdi.txn.MXTransaction"))).getMethod("getBoolean", new Class[] { (MXTransactionImpl_Stub.class$java$lang$String != null) ? MXTransactionImpl_Stub.class$java$lang$String : (MXTransactionImpl_Stub.class$java$lang$String = class$("java.lang.String")) });
            MXTransactionImpl_Stub.$method_getID_9 = ((MXTransactionImpl_Stub.class$psdi$txn$MXTransaction != null) ? MXTransactionImpl_Stub.class$psdi$txn$MXTransaction : (MXTransactionImpl_Stub.class$psdi$txn$MXTransaction = class$("psdi.txn.MXTransaction"))).getMethod("getID", new Class[0]);
            MXTransactionImpl_Stub.$method_getSize_10 = ((MXTransactionImpl_Stub.class$psdi$txn$MXTransaction != null) ? MXTransactionImpl_Stub.class$psdi$txn$MXTransaction : (MXTransactionImpl_Stub.class$psdi$txn$MXTransaction = class$("psdi.txn.MXTransaction"))).getMethod("getSize", new Class[0]);
            MXTransactionImpl_Stub.$method_getString_11 = ((MXTransactionImpl_Stub.class$psdi$txn$MXTransaction != null) ? MXTransactionImpl_Stub.class$psdi$txn$MXTransaction : (MXTransactionImpl_Stub.class$psdi$txn$MXTransaction = class$("psdi.txn.MXTransaction"))).getMethod("getString", new Class[] { (MXTransactionImpl_Stub.class$java$lang$String != null) ? MXTransactionImpl_Stub.class$java$lang$String : (MXTransactionImpl_Stub.class$java$lang$String = class$("java.lang.String")) });
            MXTransactionImpl_Stub.$method_getTransactionStatus_12 = ((MXTransactionImpl_Stub.class$psdi$txn$MXTransaction != null) ? MXTransactionImpl_Stub.class$psdi$txn$MXTransaction : (MXTransactionImpl_Stub.class$psdi$txn$MXTransaction = class$("psdi.txn.MXTransaction"))).getMethod("getTransactionStatus", new Class[] { (MXTransactionImpl_Stub.class$psdi$txn$Transactable != null) ? MXTransactionImpl_Stub.class$psdi$txn$Transactable : (MXTransactionImpl_Stub.class$psdi$txn$Transactable = class$("psdi.txn.Transactable")) });
            MXTransactionImpl_Stub.$method_indexOf_13 = ((MXTransactionImpl_Stub.class$psdi$txn$MXTransaction != null) ? MXTransactionImpl_Stub.class$psdi$txn$MXTransaction : (MXTransactionImpl_Stub.class$psdi$txn$MXTransaction = class$("psdi.txn.MXTransaction"))).getMethod("indexOf", new Class[] { (MXTransactionImpl_Stub.class$psdi$txn$Transactable != null) ? MXTransactionImpl_Stub.class$psdi$txn$Transactable : (MXTransactionImpl_Stub.class$psdi$txn$Transactable = class$("psdi.txn.Transactable")) });
            // The two put overloads share a String first parameter and differ in the second:
            // String here, primitive boolean (Boolean.TYPE) in the next entry.
            MXTransactionImpl_Stub.$method_put_14 = ((MXTransactionImpl_Stub.class$psdi$txn$MXTransaction != null) ? MXTransactionImpl_Stub.class$psdi$txn$MXTransaction : (MXTransactionImpl_Stub.class$psdi$txn$MXTransaction = class$("psdi.txn.MXTransaction"))).getMethod("put", new Class[] { (MXTransactionImpl_Stub.class$java$lang$String != null) ? MXTransactionImpl_Stub.class$java$lang$String : (MXTransactionImpl_Stub.class$java$lang$String = class$("java.lang.String")), (MXTransactionImpl_Stub.class$java$lang$String != null) ? MXTransactionImpl_Stub.class$java$lang$String : (MXTransactionImpl_Stub.class$java$lang$String = class$("java.lang.String")) });
            MXTransactionImpl_Stub.$method_put_15 = ((MXTransactionImpl_Stub.class$psdi$txn$MXTransaction != null) ? MXTransactionImpl_Stub.class$psdi$txn$MXTransaction : (MXTransactionImpl_Stub.class$psdi$txn$MXTransaction = class$("psdi.txn.MXTransaction"))).getMethod("put", new Class[] { (MXTransactionImpl_Stub.class$java$lang$String != null) ? MXTransactionImpl_Stub.class$java$lang$String : (MXTransactionImpl_Stub.class$java$lang$String = class$("java.lang.String")), Boolean.TYPE });
            MXTransactionImpl_Stub.$method_remove_16 = ((MXTransactionImpl_Stub.class$psdi$txn$MXTransaction != null) ? MXTransactionImpl_Stub.class$psdi$txn$MXTransaction : (MXTransactionImpl_Stub.class$psdi$txn$MXTransaction = class$("psdi.txn.MXTransaction"))).getMethod("remove", new Class[] { (MXTransactionImpl_Stub.class$psdi$txn$Transactable != null) ? MXTransactionImpl_Stub.class$psdi$txn$Transactable : (MXTransactionImpl_Stub.class$psdi$txn$Transactable = class$("psdi.txn.Transactable")) });
            MXTransactionImpl_Stub.$method_rollback_17 = ((MXTransactionImpl_Stub.class$psdi$txn$MXTransaction != null) ? MXTransactionImpl_Stub.class$psdi$txn$MXTransaction : (MXTransactionImpl_Stub.class$psdi$txn$MXTransaction = class$("psdi.txn.MXTransaction"))).getMethod("rollback", new Class[0]);
            MXTransactionImpl_Stub.$method_rollbackTransaction_18 = ((MXTransactionImpl_Stub.class$psdi$txn$Transactable != null) ? MXTransactionImpl_Stub.class$psdi$txn$Transactable : (MXTransactionImpl_Stub.class$psdi$txn$Transactable = class$("psdi.txn.Transactable"))).getMethod("rollbackTransaction", new Class[] { (MXTransactionImpl_Stub.class$psdi$txn$MXTransaction != null) ? MXTransactionImpl_Stub.class$psdi$txn$MXTransaction : (MXTransactionImpl_Stub.class$psdi$txn$MXTransaction = class$("psdi.txn.MXTransaction")) });
            MXTransactionImpl_Stub.$method_save_19 = ((MXTransactionImpl_Stub.class$psdi$txn$MXTransaction != null) ? MXTransactionImpl_Stub.class$psdi$txn$MXTransaction : (MXTransactionImpl_Stub.class$psdi$txn$MXTransaction = class$("psdi.txn.MXTransaction"))).getMethod("save", new Class[0]);
            MXTransactionImpl_Stub.$method_saveTransaction_20 = ((MXTransactionImpl_Stub.class$psdi$txn$Transactable != null) ? MXTransactionImpl_Stub.class$psdi$txn$Transactable : (MXTransactionImpl_Stub.class$psdi$txn$Transactable = class$("psdi.txn.Transactable"))).getMethod("saveTransaction", new Class[] { (MXTransactionImpl_Stub.class$psdi$txn$MXTransaction != null) ? MXTransactionImpl_Stub.class$psdi$txn$MXTransaction : (MXTransactionImpl_Stub.class$psdi$txn$MXTransaction = class$("psdi.txn.MXTransaction")) });
            // setEventFired and setIndexOf take primitive parameters, so Boolean.TYPE and
            // Integer.TYPE are given rather than the wrapper classes.
            MXTransactionImpl_Stub.$method_setEventFired_21 = ((MXTransactionImpl_Stub.class$psdi$txn$MXTransaction != null) ? MXTransactionImpl_Stub.class$psdi$txn$MXTransaction : (MXTransactionImpl_Stub.class$psdi$txn$MXTransaction = class$("psdi.txn.MXTransaction"))).getMethod("setEventFired", new Class[] { Boolean.TYPE });
            MXTransactionImpl_Stub.$method_setIndexOf_22 = ((MXTransactionImpl_Stub.class$psdi$txn$MXTransaction != null) ? MXTransactionImpl_Stub.class$psdi$txn$MXTransaction : (MXTransactionImpl_Stub.class$psdi$txn$MXTransaction = class$("psdi.txn.MXTransaction"))).getMethod("setIndexOf", new Class[] { (MXTransactionImpl_Stub.class$psdi$txn$Transactable != null) ? MXTransactionImpl_Stub.class$psdi$txn$Transactable : (MXTransactionImpl_Stub.class$psdi$txn$Transactable = class$("psdi.txn.Transactable")), Integer.TYPE });
            MXTransactionImpl_Stub.$method_undoTransaction_23 = ((MXTransactionImpl_Stub.class$psdi$txn$Transactable != null) ? MXTransactionImpl_Stub.class$psdi$txn$Transactable : (MXTransactionImpl_Stub.class$psdi$txn$Transactable = class$("psdi.txn.Transactable"))).getMethod("undoTransaction", new Class[] { (MXTransactionImpl_Stub.class$psdi$txn$MXTransaction != null) ? MXTransactionImpl_Stub.class$psdi$txn$MXTransaction : (MXTransactionImpl_Stub.class$psdi$txn$MXTransaction = class$("psdi.txn.MXTransaction")) });
            MXTransactionImpl_Stub.$method_validateTransaction_24 = ((MXTransactionImpl_Stub.class$psdi$txn$Transactable != null) ? MXTransactionImpl_Stub.class$psdi$txn$Transactable : (MXTransactionImpl_Stub.class$psdi$txn$Transactable = class$("psdi.txn.Transactable"))).getMethod("validateTransaction", new Class[] { (MXTransactionImpl_Stub.class$psdi$txn$MXTransaction != null) ? MXTransactionImpl_Stub.class$psdi$txn$MXTransaction : (MXTransactionImpl_Stub.class$psdi$txn$MXTransaction = class$("psdi.txn.MXTransaction")) });
        }
        catch (NoSuchMethodException ex) {
            // Because NoSuchMethodError is an Error, it leaves the static initializer unwrapped,
            // class initialization fails, and later attempts to use this class raise
            // NoClassDefFoundError instead of running with null Method fields.
            throw new NoSuchMethodError("stub class initialization failed");
        }
    }
    
    /**
     * The RemoteRef is kept in the inherited ref field, and every method below sends its call
     * through it; a stub built with a ref that does not point at a live exported object fails on
     * each call with a RemoteException.
     */
    public MXTransactionImpl_Stub(final RemoteRef ref) {
        super(ref);
    }
    
    public void add(final Transactable transactable) throws RemoteException {
        try {
            // RemoteRef.invoke takes the target stub, the Method, the argument array and the
            // method hash the remote side uses to identify the operation; it is declared to throw
            // Exception, which is why every call is wrapped in the catch chain below.
            ref.invoke(this, MXTransactionImpl_Stub.$method_add_0, new Object[] { transactable }, 4940364098533373446L);
        }
        catch (RuntimeException ex) {
            // Runtime exceptions, including ones the server method threw and invoke rethrows here,
            // pass to the caller unchanged; this clause has to stay ahead of the generic Exception
            // clause or they would be wrapped.
            throw ex;
        }
        catch (RemoteException ex2) {
            // RemoteException is a checked exception that every method here declares, so it is
            // rethrown as is; it covers communication failures and marshalling errors.
            throw ex2;
        }
        catch (Exception ex3) {
            // Any other checked exception is not allowed by this method's throws clause, so it is
            // wrapped in UnexpectedException, itself a RemoteException, and kept as the cause.
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }
    
    public void add(final Transactable transactable, final long n) throws RemoteException {
        try {
            // The primitive long is boxed because invoke takes an Object array; the remote side
            // unboxes it to match the long parameter of the resolved Method.
            ref.invoke(this, MXTransactionImpl_Stub.$method_add_1, new Object[] { transactable, new Long(n) }, 8045174399531199707L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }
    
    /**
     * Loads a class by name for the static initializer's cached Class fields.
     */
    static Class class$(final String s) {
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException ex) {
            // Turns the checked ClassNotFoundException into an Error so it can escape the static
            // initializer, which catches only NoSuchMethodException.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
    
    public void clear() throws RemoteException {
        try {
            // Operations with no parameters pass null for the argument array instead of an empty
            // array; the same holds for commit, getID, getSize, rollback and save.
            ref.invoke(this, MXTransactionImpl_Stub.$method_clear_2, null, -7475254351993695499L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }
    
    /**
     * Besides RemoteException, commit declares MXException, so an MXException thrown on the remote
     * side reaches the caller as itself and is not wrapped.
     */
    public void commit() throws RemoteException, MXException {
        try {
            ref.invoke(this, MXTransactionImpl_Stub.$method_commit_3, null, 8461082169793485964L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (MXException ex3) {
            // This clause sits after RemoteException and before the generic Exception clause;
            // moving it below the generic clause would turn application errors into
            // UnexpectedException.
            throw ex3;
        }
        catch (Exception ex4) {
            throw new UnexpectedException("undeclared checked exception", ex4);
        }
    }
    
    public void commitTransaction(final MXTransaction mxTransaction) throws RemoteException, MXException {
        try {
            // Following RMI rules, an exported remote object passed as mxTransaction is sent as
            // its stub, and any other object is serialized and so must be Serializable or the call
            // fails with a marshalling RemoteException.
            ref.invoke(this, MXTransactionImpl_Stub.$method_commitTransaction_4, new Object[] { mxTransaction }, 5526751948342117649L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (MXException ex3) {
            throw ex3;
        }
        catch (Exception ex4) {
            throw new UnexpectedException("undeclared checked exception", ex4);
        }
    }
    
    /**
     * fireEventsAfterDB, fireEventsAfterDBCommit and fireEventsBeforeDB share the same shape: one
     * MXTransaction argument, no result, and MXException passed through; only the Method and hash
     * differ, so changing one signature means updating its Method lookup and hash together.
     */
    public void fireEventsAfterDB(final MXTransaction mxTransaction) throws RemoteException, MXException {
        try {
            ref.invoke(this, MXTransactionImpl_Stub.$method_fireEventsAfterDB_5, new Object[] { mxTransaction }, 2018614941210383773L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (MXException ex3) {
            throw ex3;
        }
        catch (Exception ex4) {
            throw new UnexpectedException("undeclared checked exception", ex4);
        }
    }
    
    public void fireEventsAfterDBCommit(final MXTransaction mxTransaction) throws RemoteException, MXException {
        try {
            ref.invoke(this, MXTransactionImpl_Stub.$method_fireEventsAfterDBCommit_6, new Object[] { mxTransaction }, 539352431787368469L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (MXException ex3) {
            throw ex3;
        }
        catch (Exception ex4) {
            throw new UnexpectedException("undeclared checked exception", ex4);
        }
    }
    
    public void fireEventsBeforeDB(final MXTransaction mxTransaction) throws RemoteException, MXException {
        try {
            ref.invoke(this, MXTransactionImpl_Stub.$method_fireEventsBeforeDB_7, new Object[] { mxTransaction }, -1896937679177330251L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (MXException ex3) {
            throw ex3;
        }
        catch (Exception ex4) {
            throw new UnexpectedException("undeclared checked exception", ex4);
        }
    }
    
    public boolean getBoolean(final String s) throws RemoteException {
        try {
            // The result comes back as an Object holding the remote boolean in boxed form.
            final Object invoke = ref.invoke(this, MXTransactionImpl_Stub.$method_getBoolean_8, new Object[] { s }, -1640992992330807345L);
            // This cast unboxes through Boolean: a null result raises NullPointerException and a
            // result of another type raises ClassCastException, and both are caught by the
            // RuntimeException clause and rethrown unchanged.
            return (boolean)invoke;
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }
    
    public Object getID() throws RemoteException {
        try {
            // The remote result is returned without a cast, so whatever object the server
            // produced, once deserialized, reaches the caller as is, null included.
            return ref.invoke(this, MXTransactionImpl_Stub.$method_getID_9, null, -8807739522793345886L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }
    
    public int getSize() throws RemoteException {
        try {
            final Object invoke = ref.invoke(this, MXTransactionImpl_Stub.$method_getSize_10, null, -4419516886758165304L);
            // Unboxes through Integer, so a null or non-Integer result becomes a runtime exception
            // that the first catch clause rethrows.
            return (int)invoke;
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }
    
    public String getString(final String s) throws RemoteException {
        try {
            final Object invoke = ref.invoke(this, MXTransactionImpl_Stub.$method_getString_11, new Object[] { s }, 5066930371966209369L);
            // A reference cast, so a null result is returned as null and only a non-String result
            // fails.
            return (String)invoke;
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }
    
    public long getTransactionStatus(final Transactable transactable) throws RemoteException, MXException {
        try {
            final Object invoke = ref.invoke(this, MXTransactionImpl_Stub.$method_getTransactionStatus_12, new Object[] { transactable }, 6191465382584478L);
            // Unboxes through Long; getTransactionStatus is the one operation here that returns a
            // primitive long.
            return (long)invoke;
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (MXException ex3) {
            throw ex3;
        }
        catch (Exception ex4) {
            throw new UnexpectedException("undeclared checked exception", ex4);
        }
    }
    
    /**
     * Unlike the other operations, indexOf declares MXObjectNotFoundException instead of
     * MXException, so only that type is let through unwrapped and other checked exceptions become
     * UnexpectedException.
     */
    public int indexOf(final Transactable transactable) throws RemoteException, MXObjectNotFoundException {
        try {
            final Object invoke = ref.invoke(this, MXTransactionImpl_Stub.$method_indexOf_13, new Object[] { transactable }, 3691564140199375490L);
            return (int)invoke;
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (MXObjectNotFoundException ex3) {
            // Rethrown without wrapping because it is in this method's throws clause.
            throw ex3;
        }
        catch (Exception ex4) {
            throw new UnexpectedException("undeclared checked exception", ex4);
        }
    }
    
    public void put(final String s, final String s2) throws RemoteException {
        try {
            // Both strings go into the argument array as they are, null included, and are
            // serialized with the call.
            ref.invoke(this, MXTransactionImpl_Stub.$method_put_14, new Object[] { s, s2 }, 3409931294102394111L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }
    
    public void put(final String s, final boolean b) throws RemoteException {
        try {
            // Boxes the boolean so it fits the Object array; the resolved Method for this overload
            // has a primitive boolean second parameter, which keeps it apart from the String
            // overload above.
            ref.invoke(this, MXTransactionImpl_Stub.$method_put_15, new Object[] { s, new Boolean(b) }, -1153164230982719199L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }
    
    public boolean remove(final Transactable transactable) throws RemoteException {
        try {
            final Object invoke = ref.invoke(this, MXTransactionImpl_Stub.$method_remove_16, new Object[] { transactable }, -5771451298772358672L);
            // Unboxes the remote boolean result the same way getBoolean does.
            return (boolean)invoke;
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }
    
    public void rollback() throws RemoteException, MXException {
        try {
            // Takes no arguments, so null is sent as the argument array, and MXException from the
            // remote side is passed through.
            ref.invoke(this, MXTransactionImpl_Stub.$method_rollback_17, null, -2202008398766919932L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (MXException ex3) {
            throw ex3;
        }
        catch (Exception ex4) {
            throw new UnexpectedException("undeclared checked exception", ex4);
        }
    }
    
    public void rollbackTransaction(final MXTransaction mxTransaction) throws RemoteException, MXException {
        try {
            // Passes the transaction argument the same way as commitTransaction, with its own
            // Method and hash so the server dispatches to rollbackTransaction.
            ref.invoke(this, MXTransactionImpl_Stub.$method_rollbackTransaction_18, new Object[] { mxTransaction }, 4659038437979813513L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (MXException ex3) {
            throw ex3;
        }
        catch (Exception ex4) {
            throw new UnexpectedException("undeclared checked exception", ex4);
        }
    }
    
    public void save() throws RemoteException, MXException {
        try {
            // Uses the no-argument Method for save; the server picks the operation by hash, so
            // this value must stay paired with the Method it was computed for.
            ref.invoke(this, MXTransactionImpl_Stub.$method_save_19, null, -4949911113651036540L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (MXException ex3) {
            throw ex3;
        }
        catch (Exception ex4) {
            throw new UnexpectedException("undeclared checked exception", ex4);
        }
    }
    
    public void saveTransaction(final MXTransaction mxTransaction) throws RemoteException, MXException {
        try {
            // Sends a single MXTransaction argument and returns nothing; MXException thrown on the
            // server reaches the caller unwrapped.
            ref.invoke(this, MXTransactionImpl_Stub.$method_saveTransaction_20, new Object[] { mxTransaction }, -1187549220824616016L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (MXException ex3) {
            throw ex3;
        }
        catch (Exception ex4) {
            throw new UnexpectedException("undeclared checked exception", ex4);
        }
    }
    
    public void setEventFired(final boolean b) throws RemoteException {
        try {
            // Boxes the flag so it fits the Object array; this operation declares only
            // RemoteException, so a remote checked exception of any other type reaches the caller
            // as UnexpectedException.
            ref.invoke(this, MXTransactionImpl_Stub.$method_setEventFired_21, new Object[] { new Boolean(b) }, 5305722107491812775L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }
    
    public void setIndexOf(final Transactable transactable, final int n) throws RemoteException, MXException {
        try {
            // The int index is boxed as an Integer to match the Integer.TYPE parameter given when
            // the Method was resolved.
            ref.invoke(this, MXTransactionImpl_Stub.$method_setIndexOf_22, new Object[] { transactable, new Integer(n) }, -640229995749479228L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (MXException ex3) {
            throw ex3;
        }
        catch (Exception ex4) {
            throw new UnexpectedException("undeclared checked exception", ex4);
        }
    }
    
    public void undoTransaction(final MXTransaction mxTransaction) throws RemoteException, MXException {
        try {
            // Forwards undoTransaction with one MXTransaction argument; its catch chain passes
            // MXException through like the other transaction callbacks.
            ref.invoke(this, MXTransactionImpl_Stub.$method_undoTransaction_23, new Object[] { mxTransaction }, -123437101032274917L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (MXException ex3) {
            throw ex3;
        }
        catch (Exception ex4) {
            throw new UnexpectedException("undeclared checked exception", ex4);
        }
    }
    
    public boolean validateTransaction(final MXTransaction mxTransaction) throws RemoteException, MXException {
        try {
            // The only callback that returns a value; it is unboxed from the Object that invoke
            // returns.
            final Object invoke = ref.invoke(this, MXTransactionImpl_Stub.$method_validateTransaction_24, new Object[] { mxTransaction }, 8811760484326804411L);
            // Unboxes through Boolean, so a null result gives NullPointerException and a
            // non-Boolean result gives ClassCastException, both passed on by the RuntimeException
            // clause.
            return (boolean)invoke;
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (MXException ex3) {
            throw ex3;
        }
        catch (Exception ex4) {
            // Last fallback: any checked exception this method does not declare is wrapped, so
            // callers never see a checked exception outside the throws clause.
            throw new UnexpectedException("undeclared checked exception", ex4);
        }
    }
}
