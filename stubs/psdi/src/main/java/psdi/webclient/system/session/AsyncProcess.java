// Stand-in for the absent web client framework: written from its callers in this project.
package psdi.webclient.system.session;

import java.lang.reflect.InvocationTargetException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * A long operation: runs the bean's method, or the event's bean method, on its own thread. Inside
 * that thread the status is 2 (go on), so the method that started it does its work there.
 */
public class AsyncProcess implements Runnable
{
    private final WebClientSession wcs;
    private final DataBean bean;
    private final String method;
    private final WebClientEvent event;
    private final Thread worker;
    private volatile boolean completed;
    private volatile boolean stopped;

    public AsyncProcess(WebClientSession wcs, DataBean bean, String method)
    {
        this(wcs, bean, method, null);
    }

    public AsyncProcess(WebClientSession wcs, DataBean bean, WebClientEvent event)
    {
        this(wcs, bean, null, event);
    }

    private AsyncProcess(WebClientSession wcs, DataBean bean, String method, WebClientEvent event)
    {
        this.wcs = wcs;
        this.bean = bean;
        this.method = method;
        this.event = event;
        worker = new Thread(this, "longop");
        worker.start();
    }

    /** Runs once the session holds it as its long operation, so the method sees itself started. */
    public void run()
    {
        try
        {
            while (!wcs.hasLongOpStarted()) Thread.sleep(1);
            if (event != null) bean.callMethod(event);
            else bean.getClass().getMethod(method).invoke(bean);
        }
        catch (InvocationTargetException e)
        {
            if (e.getTargetException() instanceof MXException) wcs.addWarning((MXException) e.getTargetException());
            else e.getTargetException().printStackTrace();
        }
        catch (MXException e)
        {
            wcs.addWarning(e);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            bean.setAsyncLock(false);
            completed = true;
        }
    }

    /** 2 on its own thread or once done, 4 once stopped, else 1 while it runs. */
    public int getLongOpStatus()
    {
        if (Thread.currentThread() == worker || completed) return 2;
        return stopped ? 4 : 1;
    }

    public boolean hasLongOpStarted() { return true; }
    public boolean hasLongOpCompleted() { return completed; }
    public WebClientEvent getLongOpEvent() { return event; }
    public String getMethod() { return method; }

    /** At its end (the session still holds it): a completed operation fires again the event it intercepted, which now finishes. */
    public void longOpCleanup() { if (completed) wcs.finishLongOpEvent(); }

    /** Stops waiting for it; the statement itself is left to end. */
    public void stopLongOpQuery()
    {
        stopped = true;
        worker.interrupt();
    }
}
