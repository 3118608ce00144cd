// Stand-in for the absent server framework: written from its callers in this project (the
// Application Designer's bean).
package psdi.app.appsetup;

import java.rmi.RemoteException;
import java.util.ArrayList;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * An application's record (MAXAPPS). A record added to the set (a new or a duplicated application)
 * is made from the application that was current in the set; its module menu entries (MAXMENU rows
 * of menu type MODULE) go to the new application, written when the set is saved.
 */
public class MaxApps extends Mbo implements MaxAppsRemote
{
    /** The application that was current when this record was added, or null. */
    private String madeFrom;

    public MaxApps(MboSet ms) throws RemoteException { super(ms); }

    public void add() throws MXException, RemoteException
    {
        MboRemote current = getThisMboSet().getMbo();
        madeFrom = current == null ? null : current.getString("app");
    }

    /** Puts a new application in the module of the application it was made from. */
    public void copyModuleApp() throws MXException, RemoteException { addToModulesOf(madeFrom); }

    /** Puts a duplicated application in the module of its original application. */
    public void addModuleApp() throws MXException, RemoteException { addToModulesOf(madeFrom); }

    /** Adds this application at the end of each module that lists the other application. */
    private void addToModulesOf(String app) throws MXException, RemoteException
    {
        MboSetRemote menu = getMboSet("$modulemenu", "MAXMENU", "");
        menu.setQbe("menutype", "=MODULE");
        menu.reset();
        ArrayList<MboRemote> entries = new ArrayList<MboRemote>();
        for (int i = 0; menu.getMbo(i) != null; i++)
            if (menu.getMbo(i).getString("elementtype").equals("APP") && menu.getMbo(i).getString("keyvalue").equalsIgnoreCase(app)) entries.add(menu.getMbo(i));
        for (MboRemote entry : entries)
        {
            int last = 0;
            for (int i = 0; menu.getMbo(i) != null; i++)
                if (menu.getMbo(i).getString("moduleapp").equals(entry.getString("moduleapp"))) last = Math.max(last, menu.getMbo(i).getInt("position"));
            MboRemote added = menu.add();
            added.setValue("menutype", "MODULE");
            added.setValue("moduleapp", entry.getString("moduleapp"));
            added.setValue("elementtype", "APP");
            added.setValue("keyvalue", getString("app"));
            added.setValue("position", last + 1);
        }
    }
}
