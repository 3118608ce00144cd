// Stand-in for the absent web client framework: written from its callers in this project (Menus.click, DesignerAppBean.duplicateappnow).
package psdi.webclient.system.controller;

/**
 * The Application Designer's canvas on the designer's page: its application's canvasid names it,
 * so that the events of the canvas's menus reach the designer's bean through it.
 */
public class DesignerCanvas extends ControlInstance
{
    /** Puts its id as its application's canvasid. */
    public void setPage(PageInstance page)
    {
        super.setPage(page);
        if (page != null && page.getAppInstance() != null) page.getAppInstance().put("canvasid", getId());
    }
}
