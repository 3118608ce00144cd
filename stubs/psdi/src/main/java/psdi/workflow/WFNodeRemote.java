// Stand-in for the absent server framework: written from its callers in this project.
package psdi.workflow;

import psdi.mbo.MboRemote;

/** A node of a workflow process. */
public interface WFNodeRemote extends MboRemote
{
}
