// Stand-in for the absent web client framework: written from its callers in this project (the
// application beans).
package psdi.webclient.system.controller;

/** Opens dialogs for a bean. */
public class RequestHandler
{
    public static int showDialog(SessionContext sc, String dialogId) { return sc.getMasterInstance().loadDialog(dialogId); }
}
