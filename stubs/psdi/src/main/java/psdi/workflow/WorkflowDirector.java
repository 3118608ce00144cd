// Stand-in for the absent server framework: written from its callers in this project.
package psdi.workflow;

import psdi.util.MXSession;

/** Directions that a running workflow gives the user; no workflow engine runs here, so there are none. */
public class WorkflowDirector
{
    public WorkflowDirector(MXSession session) { }

    public boolean isAtInteraction() { return false; }
    public String getNextDirectionBody() { return null; }
    public String getNextDirectionTitle() { return null; }
    public void clearDirections() { }
}
