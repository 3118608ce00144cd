// Stand-in for the absent server framework: written from its callers in this project.
package psdi.workflow;

import psdi.mbo.MboRemote;

/** A notification of a workflow node or action. */
public interface WFNotificationRemote extends MboRemote
{
}
