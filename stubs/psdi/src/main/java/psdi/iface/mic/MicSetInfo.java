// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.mic;

/** One object of an object structure: the object name that its keys are looked up by. */
public class MicSetInfo
{
    protected String objectName;

    public String getObjectName() { return objectName; }
}
