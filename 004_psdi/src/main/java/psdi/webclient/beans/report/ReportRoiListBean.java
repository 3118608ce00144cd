package psdi.webclient.beans.report;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Lists report output files from the application's "reports/roi" folder that belong to the current
 * user, with descriptions taken from the matching ".rox" report.
 */
public class ReportRoiListBean extends ReportDialogBean
{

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
		
		//get the application name from the bean
		String reportApp = getId();
		reportApp = reportApp.substring(11, reportApp.length()-7);
		searchFolder = "/"+reportApp+"/reports/roi";

	    MboRemote report = null;
		String files = "";
		String fileName = "";
		String fileDesc = "";
		int reportnum = 0;

		String iServerURL = configData.getProperty("mxe.report.actuate.iServer","").trim();
		if (iServerURL != null && ! iServerURL.equals(""))	
		{
			try
			{
				Hashtable fileList = mroGetReportList("/"+rptRoot+searchFolder, 
						sessionContext, false);
				
				//loop through the hash table and add all the files to the mboset
				if (! fileList.isEmpty())
				{
					MboSetRemote rsbSet = this.getMboSet();
					rsbSet.clear();
					rsbSet.reset();
					

					Integer sortList[] = sortDate(fileList);

					int i = 0;
					for (int j = 0; j < sortList.length; j++)
					{
						i = sortList[j].intValue();

						fileName = (String)fileList.get(i + "name");	//get the file name
						
						String userNamePart = null;
						//ROI:	fmt-roi.someuser.sqr.rptdesign.1.dhtml.15.FA019
						//Look for ".1." and remove everything in front; e.g., "fmt-roi.someuser.sqr.rptdesign"
						int index1 = fileName.indexOf(".1.");
						if (index1 > -1)
							userNamePart = fileName.substring(index1+3);
						else
							userNamePart = fileName;
						
						String userName = null;
						// Look for "." and remove everyting after
						int index2 = userNamePart.indexOf(".");
						if (index2 > -1)
							userName = userNamePart.substring(0, index2);
						else
							userName = userNamePart;
						
						// Report is displayed only for owner/creator
						if ( rsbSet.getUserName().equalsIgnoreCase(userName) 
								&& fileName!=null && ! fileName.equals("") )
						{

							MboRemote newMbo = rsbSet.add();				
							
							//next must match for param
							newMbo.setValue("filename", (String)fileList.get(i + "file"));
							newMbo.setValue("rundate", (Date)fileList.get(i + "date"));
							
							report = linkFileDesc("/"+rptRoot+searchFolder, fileName, ".rox");
							
							reportnum = 0;
							fileDesc = "";
							if ( report != null)
							{ 	//if a matching report was found...
								fileDesc = report.getString("description");
								reportnum = report.getInt("reportnum");
							}

							// Files with no matching report get a fixed English placeholder and
							// reportnum 0.
							if (fileDesc == null || fileDesc.equals(""))
							{
								fileDesc = "Description not found.";
							}
							
							newMbo.setValue("description", fileDesc);
							newMbo.setValue("reportnum",reportnum);

						}
					}
					rsbSet.save();
				}
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
		}
	}	//END INITIALIZE

	@Override
	public String getSearchFolder() {
		return searchFolder;
	}
}
