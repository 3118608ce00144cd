// Stand-in for the absent web client framework: written from its callers in this project.
package psdi.webclient.system.beans;

/** Told when a bean's rows change. */
public interface DataBeanListener
{
    void structureChangedEvent(DataBean speaker);
}
