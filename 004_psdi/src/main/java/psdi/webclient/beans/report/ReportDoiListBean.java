/*
 * On dialog initialization, lists the files in the application's "queries/doi" folder under the
 * configured root. Only files whose name prefix equals the user's login ID are kept, and each one
 * becomes a row in this bean's set. Filename, run date, description and file format are copied
 * into the row. The description and format come from a matching row of the sibling "_table3" bean
 * when one exists. Rows are added in the order sortDate returns.
 */
package psdi.webclient.beans.report;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class ReportDoiListBean extends ReportDialogBean
{
	/**
	 * Set by initialize and returned by getSearchFolder; it is null until initialize runs.
	 */
	String searchFolder = null;
	
	@Override
	public void initialize() throws MXException, RemoteException
	{

		super.initialize();  		//call super to initialize the dialog bean class
		
		String rptRoot = "";
		Properties configData = null;
		try
		{
			configData = MXServer.getMXServer().getConfig();
			rptRoot = configData.getProperty("mxe.report.actuate.rootEncycFolder","");
		}
		catch (RemoteException e1)
		{
			e1.printStackTrace();
		}

			
		//get the id of the current event handler
		String controlID = sessionContext.getCurrentEventHandler().getProperties().getString("id","");
		
		//parse controlID and save the result for later use
		if (controlID != null)
		{
			// "abc_def" becomes "abc", which later locates the bean "abc_table3".
			controlID = controlID.substring(0, controlID.indexOf("_"));
		}
		
		//get the application name from the bean
		String reportApp = getId();
		// Drops the first 11 and last 7 characters, so an id of an 11-character prefix, then
		// "WOTRACK", then a 7-character suffix becomes the folder "/WOTRACK/queries/doi".
		reportApp = reportApp.substring(11, reportApp.length()-7);
		searchFolder = "/"+reportApp+"/queries/doi";
		
		String fileDesc = "";
		MboRemote report = null;
		String fileName = "";
		int reportnum = 0;
		
		String iServerURL = configData.getProperty("mxe.report.actuate.iServer","").trim();
		// With no server URL configured, nothing is listed and the set is left unchanged.
		if (iServerURL != null && ! iServerURL.equals(""))	
		{
			try
			{
				// With root "rpt" the path is "/rpt/WOTRACK/queries/doi". The false argument makes
				// each "name" entry the plain file name.
				Hashtable fileList = mroGetReportList("/"+rptRoot+searchFolder, 
						sessionContext, false);
				
				if (!fileList.isEmpty())
				{
					//get the dov mboset
					DataBean dovBean = app.getDataBean(controlID + "_table3");
					MboSetRemote dovSet = null;
					
					if (dovBean != null)
					{
						dovSet = dovBean.getMboSet();
					}

					MboSetRemote rsbSet = this.getMboSet();
					// Existing rows are discarded before the listing is added.
					rsbSet.clear();
					rsbSet.reset();
					
					Integer sortList[] = sortDate(fileList);

					int i = 0;
					for (int j = 0; j < sortList.length; j++)
					{
						i = sortList[j].intValue();
						//next must match for param
						fileName = (String)fileList.get(i + "name");
						
						if (fileName!=null && ! fileName.equals(""))
						{
							if (myLogger.isDebugEnabled())
								myLogger.debug("File name from encyclopedia: " + fileName);
							
							String userLoginName = rsbSet.getUserInfo().getLoginID();
							if (myLogger.isDebugEnabled())
								myLogger.debug("User Name (loginid): " + userLoginName);

							// For "user1.weekly.dov.1.dhtml", dovFileName is "user1.weekly" and
							// the prefix is "user1". Names lacking ".dov.1." or a dot before it
							// are skipped.
							int idx = fileName.indexOf(".dov.1.");
							if (idx < 0)
								continue;
							String dovFileName = fileName.substring(0, idx);
							
							idx = dovFileName.lastIndexOf(".");
							if (idx < 0)
								continue;
							String fileNamePrefix = dovFileName.substring(0, idx);
							
							if (myLogger.isDebugEnabled())
								myLogger.debug("File name prefix (must match user name): " + fileNamePrefix);

							if (fileNamePrefix.equals(userLoginName))
							{
							
								MboRemote newMbo = rsbSet.add();
							
								//next must match for param
								newMbo.setValue("filename", (String)fileList.get(i + "file"));
								newMbo.setValue("rundate", (Date)fileList.get(i + "date"));
   
								//use the description from the matching dov, else use the file name
								fileDesc = fileName;
								String fileType = "DHTML";

								if (dovSet != null)
								{
									for (int k=0;k<dovSet.count();k++)
									{
										MboRemote dov = dovSet.getMbo(k);
										
										// Gives "user1.weekly.dov" for the example above. If
										// several dov rows match, the last match wins.
										String dovFN = fileName.substring(0,fileName.indexOf(".1."));
										
										if (dov.getString("filename").equals(dovFN))
										{
											fileDesc = dov.getString("description");
											fileType = dov.getString("fileformat");
										}
									}
								}
							
								newMbo.setValue("description", fileDesc );
								newMbo.setValue("fileformat", fileType);
							}
						}
							
						// Runs once per loop pass, so rows added so far are saved. Passes ended by
						// continue skip this save.
						rsbSet.save();
					}
				}
			}
			catch (Throwable e)
			{
				// Rows saved before the failure remain in the set.
				e.printStackTrace();
			}
		}
		
	}	//END INITIALIZE

	@Override
	public String getSearchFolder() {
		return searchFolder;
	}
	
}
