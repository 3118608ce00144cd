// Stand-in for the absent web client framework: written from its callers in this project.
package psdi.webclient.system.controller;

import java.util.Hashtable;

import psdi.webclient.system.session.WebClientSession;

/** One event of a request: its type, target control id, value and table row. */
public class WebClientEvent
{
    private final String type;
    private final String targetId;
    private Object value;
    private int row = -1;
    private String additionalEvent;
    private String additionalEventValue;
    private long uniqueId = -1L;
    private final WebClientSession wcs;
    private BaseInstance source;
    ComponentInstance sourceComponentInstance;
    private Object sourceControl;
    private int status = 1;
    private boolean processed;
    private boolean render = true;
    private int messageReturn = -1;
    private Object transformedValue;
    private boolean passedSigCheck;
    private final Hashtable<String, String> parameters = new Hashtable<String, String>();

    /** An event that a control queues: the control it targets, on the page shown now, is its source. */
    public WebClientEvent(String type, String targetId, Object value, WebClientSession wcs)
    {
        this.type = type;
        this.targetId = targetId;
        this.value = value;
        this.wcs = wcs;
        if (wcs != null && wcs.getCurrentApp() != null && wcs.getCurrentApp().getCurrentPage() != null) source = wcs.getControlInstance(targetId);
    }

    public WebClientEvent(String type, String targetId, Object value, SessionContext sc)
    {
        this(type, targetId, value, sc == null ? null : sc.getWebClientSession());
    }

    public WebClientEvent(String type, String targetId, Object value, String row, WebClientSession wcs)
    {
        this(type, targetId, value, wcs);
        setRow(row);
    }

    public WebClientEvent(String type, String targetId, Object value, WebClientSession wcs, ComponentInstance source)
    {
        this(type, targetId, value, wcs);
        this.source = source;
        this.sourceComponentInstance = source;
    }

    public WebClientEvent(String type, String targetId, Object value, String row, String additionalEvent, long uniqueId, WebClientSession wcs)
    {
        this(type, targetId, value, row, additionalEvent, null, uniqueId, wcs, null);
    }

    public WebClientEvent(String type, String targetId, Object value, String row, String additionalEvent, String additionalEventValue, long uniqueId, WebClientSession wcs, BaseInstance creating)
    {
        this(type, targetId, value, row, wcs);
        this.additionalEvent = additionalEvent;
        this.additionalEventValue = additionalEventValue;
        this.uniqueId = uniqueId;
        this.source = creating;
        // a control's link (a button's, a dialog's or a table's help) comes from the control's first component
        if (creating instanceof ComponentInstance) sourceComponentInstance = (ComponentInstance) creating;
        else if (creating instanceof ControlInstance && !((ControlInstance) creating).getComponents().isEmpty()) sourceComponentInstance = ((ControlInstance) creating).getComponents().get(0);
        if (wcs != null && wcs.getRequest() != null)
        {
            String ret = wcs.getRequest().getParameter("msgreturn");
            if (ret != null && ret.length() > 0) messageReturn = Integer.parseInt(ret);
        }
    }

    private void setRow(String r)
    {
        row = r == null || r.trim().length() == 0 ? -1 : Integer.parseInt(r.trim());
    }

    public String getType() { return type; }
    public String getTargetId() { return targetId; }
    public Object getValue() { return value; }
    public String getValueString() { return value == null ? "" : value.toString(); }
    public void setValue(Object value) { this.value = value; }
    public int getRow() { return row; }
    public void setRow(int row) { this.row = row; }
    public String getAdditionalEvent() { return additionalEvent; }
    public String getAdditionalEventValue() { return additionalEventValue; }
    public long getUniqueId() { return uniqueId; }
    public WebClientSession getWebClientSession() { return wcs; }
    /** The answer of the message box that this event returns from, -1 when none. */
    public int getMessageReturn() { return messageReturn; }
    public void setMessageReturn(int messageReturn) { this.messageReturn = messageReturn; }

    /** The control that raised it, or that a queued event targets (the application, for one raised on the application). */
    public ControlInstance getSourceControlInstance()
    {
        if (source instanceof ControlInstance) return (ControlInstance) source;
        if (source instanceof ComponentInstance) return ((ComponentInstance) source).getControl();
        return null;
    }

    /** The component that raised it; for a control's link, the control's first component. */
    public ComponentInstance getSourceComponentInstance() { return sourceComponentInstance; }
    /** The control the event came from: the one set, else the control that raised it. */
    public ControlHandler getSourceControl()
    {
        Object control = sourceControl != null ? sourceControl : getSourceControlInstance();
        return control instanceof ControlInstance ? ControlHandler.of((ControlInstance) control) : null;
    }
    public void setSourceControl(Object control) { sourceControl = control; }

    public int getEventStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    /** Handled: by a control's method, or by a bean that set its status to 0. */
    public boolean wasProcessed() { return processed || status == 0; }
    public void setProcessed() { processed = true; }
    public boolean canRender() { return render; }
    public void cancelRender() { render = false; }
    public Hashtable<String, String> getParameters() { return parameters; }
    public void addParameter(String key, String val) { parameters.put(key, val); }
    public void setPassedSigCheck(boolean passed) { passedSigCheck = passed; }
    public boolean getPassedSigCheck() { return passedSigCheck; }
    public void setTransformedValue(Object v) { transformedValue = v; }
}
