// Stand-in for the absent server framework: written from its callers in this project.
package psdi.util;

import psdi.server.MXServer;

/** Small helpers shared by the services. */
public class CommonUtil
{
    /** The deployment manager's address from the mxe.deploymentmgr.url setting, or "". */
    public static String getDeploymentMgrURL() { return MXServer.getMXServer().getProperty("mxe.deploymentmgr.url", ""); }
}
