// Stand-in for the absent web client framework: written from its callers in this project.
package psdi.webclient.system.controller;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * A control that is its own data source: on instantiatedatasrc it makes the bean that its
 * beanclass names (else a DataBean, an AppBean for the application) and registers it by its id.
 */
public class DatasrcInstance extends ControlInstance
{
    protected DataBean databean;

    public void instantiatedatasrc()
    {
        String ds = getProperty("datasrc");
        AppInstance app = webClientSession.getCurrentApp();
        if (app == null || !getId().equals(ds)) return;
        databean = app.getDataBean(ds);
        if (databean != null) return;
        String cls = getProperty("beanclass");
        try
        {
            databean = WebClientRuntime.isNull(cls) ? (this instanceof AppInstance ? new AppBean() : new DataBean())
                : (DataBean) Class.forName(cls).getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException("bean class " + cls, e);
        }
        databean.setDataSource(this);
        app.putDataBean(ds, databean);
        databean.setupBean(webClientSession);
    }

    /**
     * The bean that it made runs its initialize, with this control as the event's handler meanwhile (the report
     * dialogs' beans read their dialog from its id); a bean that a dialog shares with its opener is left as it is.
     * A bean that refuses shows why, and its dialog does not open.
     */
    public void initialize()
    {
        if (databean == null || !getId().equals(getProperty("datasrc")) || webClientSession.getCurrentApp().getDataBean(getId()) != databean) return;
        ControlInstance handler = webClientSession.getCurrentEventHandler();
        try
        {
            webClientSession.setCurrentEventHandler(this);
            databean.initialize(webClientSession.getCurrentEvent());
        }
        catch (MXException e)
        {
            webClientSession.showMessageBox(e);
            refused();
        }
        catch (RemoteException e)
        {
            webClientSession.showMessageBox(webClientSession.getCurrentEvent(), e);
            refused();
        }
        finally
        {
            webClientSession.setCurrentEventHandler(handler);
        }
    }

    /** A dialog whose bean refuses is marked popme: taken off once it has handled the event, which none of its controls get. */
    private void refused()
    {
        if (this instanceof PageInstance && this != webClientSession.getCurrentApp().getApplicationPage()) ((PageInstance) this).put("popme", "true");
        else webClientSession.getCurrentApp().popPage(this instanceof PageInstance ? (PageInstance) this : getPage(), true);
    }

    public DataBean getDataBean()
    {
        if (databean != null) return databean;
        return super.getDataBean();
    }
}
