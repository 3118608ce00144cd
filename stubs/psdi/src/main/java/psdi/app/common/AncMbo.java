// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.common;

/** An object that keeps its ancestors in a hierarchy. */
public interface AncMbo
{
}
