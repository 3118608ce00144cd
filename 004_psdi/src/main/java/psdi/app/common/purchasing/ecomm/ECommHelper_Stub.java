/*
 * Client-side RMI proxy for ECommHelperRemote: each interface method packs its arguments into an
 * Object array, or passes null when there are none, and hands them to the RemoteRef held by
 * RemoteStub, which runs the call on the server and returns its result. The static initializer
 * must resolve every Method object when the class loads, because each call passes the matching
 * field to invoke. Exceptions the interface declares are rethrown unchanged, and any other checked
 * exception is wrapped in UnexpectedException, so callers see only the declared types or unchecked
 * ones.
 */
package psdi.app.common.purchasing.ecomm;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

import psdi.mbo.MboRemote;
import psdi.mnet.ECatalogURL;
import psdi.security.UserInfo;
import psdi.util.MXException;

public final class ECommHelper_Stub extends RemoteStub implements ECommHelperRemote, Remote {
  private static final long serialVersionUID = 2L;
  /**
   * Resolved once in the static block and passed to RemoteRef.invoke so the remote side can
   * identify the operation; they are null if class initialization did not finish.
   */
  private static Method createMRLineFromProdDescCollectionMethod;
  private static Method createWPMaterialFromProdDescCollectionMethod;
  private static Method getCatalogURLMethod;
  private static Method processAribaCartMethod;
  private static Method returncartMethod;
  private static Method setMRReferenceMethod;
  private static Method setWOReferenceMethod;
  /**
   * Class objects cached by the static block so each class name is looked up through loadClass at
   * most once, even though several method signatures reuse them.
   */
  static Class remoteInterfaceClass = null;
  static Class stringClass = null;
  static Class userInfoClass = null;
  static Class mboRemoteClass = null;

  /**
   * The given reference is kept by RemoteStub as this.ref and carries every call made through this
   * stub.
   */
  public ECommHelper_Stub(RemoteRef ref)
  {
    super(ref);
  }

  /**
   * Converts the checked ClassNotFoundException into NoClassDefFoundError, an Error, so the static
   * block can call it without a catch clause; a missing class then aborts loading of this stub.
   */
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className); } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  public void createMRLineFromProdDescCollection()
    throws RemoteException, MXException
  {
    try
    {
      // No-argument methods pass null rather than an empty array; the long argument is the method
      // hash that RemoteRef.invoke uses alongside the Method.
      this.ref.invoke(this, createMRLineFromProdDescCollectionMethod, null, 743097971573086003L); } catch (RuntimeException e) {
      throw e; } catch (RemoteException e) {
      throw e; } catch (MXException e) {
      throw e; } catch (Exception e) {
      // Reached only by checked exceptions that the method does not declare, which are wrapped so
      // they can cross a signature that lists just RemoteException and MXException.
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  public void createWPMaterialFromProdDescCollection()
    throws RemoteException, MXException
  {
    try
    {
      this.ref.invoke(this, createWPMaterialFromProdDescCollectionMethod, null, 7923039739622739382L); } catch (RuntimeException e) {
      throw e; } catch (RemoteException e) {
      throw e; } catch (MXException e) {
      throw e; } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  public ECatalogURL getCatalogURL(String s, UserInfo info, String s1)
    throws RemoteException, MXException
  {
    try
    {
      // The server result is cast here; a wrong type would raise ClassCastException, which the
      // RuntimeException clause rethrows as is.
      return (ECatalogURL)this.ref.invoke(this, getCatalogURLMethod, new Object[] { s, info, s1 }, 1514166075917974350L); } catch (RuntimeException e) {
      throw e; } catch (RemoteException e) {
      throw e; } catch (MXException e) {
      throw e; } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  public void processAribaCart(String s)
    throws RemoteException, MXException
  {
    try
    {
      this.ref.invoke(this, processAribaCartMethod, new Object[] { s }, -2271117506485764881L); } catch (RuntimeException e) {
      throw e; } catch (RemoteException e) {
      throw e; } catch (MXException e) {
      throw e; } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  public boolean returncart()
    throws RemoteException, MXException
  {
    try
    {
      // The result comes back boxed and is unboxed here; a null result would raise
      // NullPointerException, rethrown through the RuntimeException clause.
      Boolean result = (Boolean)this.ref.invoke(this, returncartMethod, null, 4391005748815885092L); return result.booleanValue(); } catch (RuntimeException e) {
      throw e; } catch (RemoteException e) {
      throw e; } catch (MXException e) {
      throw e; } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  public void setMRReference(MboRemote remote)
    throws RemoteException
  {
    try
    {
      // Unlike the methods above, this one has no MXException clause, so any checked exception
      // other than RemoteException, including one the server raises, is wrapped in
      // UnexpectedException.
      this.ref.invoke(this, setMRReferenceMethod, new Object[] { remote }, -2162102201421339646L); } catch (RuntimeException e) {
      throw e; } catch (RemoteException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  public void setWOReference(MboRemote remote) throws RemoteException
  {
    try {
      this.ref.invoke(this, setWOReferenceMethod, new Object[] { remote }, -4560784674922666816L); } catch (RuntimeException e) {
      throw e; } catch (RemoteException e) {
      throw e;
    }
    catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Looks up each method on ECommHelperRemote by name and parameter types; a mismatch with the
   * interface surfaces as NoSuchMethodError during class loading, before any remote call is
   * attempted.
   */
  static
  {
    try
    {
      createMRLineFromProdDescCollectionMethod =
        ((remoteInterfaceClass != null) ? remoteInterfaceClass : (remoteInterfaceClass = loadClass("psdi.app.common.purchasing.ecomm.ECommHelperRemote")))
        .getMethod("createMRLineFromProdDescCollection", new Class[0]);

      createWPMaterialFromProdDescCollectionMethod =
        ((remoteInterfaceClass != null) ? remoteInterfaceClass : (remoteInterfaceClass = loadClass("psdi.app.common.purchasing.ecomm.ECommHelperRemote")))
        .getMethod("createWPMaterialFromProdDescCollection", new Class[0]);

      // The parameter types must be in the same order as the interface signature (String,
      // UserInfo, String), or getMethod will not find the method.
      getCatalogURLMethod =
        ((remoteInterfaceClass != null) ? remoteInterfaceClass : (remoteInterfaceClass = loadClass("psdi.app.common.purchasing.ecomm.ECommHelperRemote")))
        .getMethod("getCatalogURL", new Class[] { (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")), (userInfoClass != null) ? userInfoClass : (userInfoClass = loadClass("psdi.security.UserInfo")), (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")) });

      processAribaCartMethod =
        ((remoteInterfaceClass != null) ? remoteInterfaceClass : (remoteInterfaceClass = loadClass("psdi.app.common.purchasing.ecomm.ECommHelperRemote")))
        .getMethod("processAribaCart", new Class[] { (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")) });

      returncartMethod =
        ((remoteInterfaceClass != null) ? remoteInterfaceClass : (remoteInterfaceClass = loadClass("psdi.app.common.purchasing.ecomm.ECommHelperRemote")))
        .getMethod("returncart", new Class[0]);

      setMRReferenceMethod =
        ((remoteInterfaceClass != null) ? remoteInterfaceClass : (remoteInterfaceClass = loadClass("psdi.app.common.purchasing.ecomm.ECommHelperRemote")))
        .getMethod("setMRReference", new Class[] { (mboRemoteClass != null) ? mboRemoteClass : (mboRemoteClass = loadClass("psdi.mbo.MboRemote")) });

      setWOReferenceMethod =
        ((remoteInterfaceClass != null) ? remoteInterfaceClass : (remoteInterfaceClass = loadClass("psdi.app.common.purchasing.ecomm.ECommHelperRemote")))
        .getMethod("setWOReference", new Class[] { (mboRemoteClass != null) ? mboRemoteClass : (mboRemoteClass = loadClass("psdi.mbo.MboRemote")) });
    }
    catch (NoSuchMethodException e)
    {
      throw new NoSuchMethodError("stub class initialization failed");
    }
  }
}
