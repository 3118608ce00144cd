// Stand-in for the absent server framework: written from its callers in this project (the
// Application Designer's bean).
package psdi.app.appsetup;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/** An application's record (MAXAPPS): adds the application to the modules' menus. */
public interface MaxAppsRemote extends MboRemote
{
    /** Puts a new application in the module of the application it was made from. */
    void copyModuleApp() throws MXException, RemoteException;

    /** Puts a duplicated application in the module of its original application. */
    void addModuleApp() throws MXException, RemoteException;
}
