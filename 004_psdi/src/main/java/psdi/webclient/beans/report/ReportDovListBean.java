package psdi.webclient.beans.report;

import com.actuate.schemas.GetInfoObjectResponse;
import com.actuate.schemas.Query;

import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;

import javax.xml.rpc.ServiceException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Lists ".dov" query files from the application's "queries/dov" folder, using descriptions and the
 * output format stored on each query.
 */
public class ReportDovListBean extends ReportDialogBean
{
	public ActuateControl actuateControl;
	public String iServerURL = null;
	public String UserName = null;
	public String Password = null;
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
		searchFolder = "/"+reportApp+"/queries/dov";
		// Cannot match, because searchFolder was just built ending in "/dov".
		if (searchFolder.indexOf("/doi")>-1) {
			searchFolder = searchFolder.replaceAll("/doi", "/dov");
		}
		String directory = "/"+rptRoot+searchFolder;
		
		String fileName = "";
		String fileDesc = "";

		iServerURL = configData.getProperty("mxe.report.actuate.iServer","").trim();
		UserName = configData.getProperty("mxe.report.actuate.userName","").trim();
		Password = configData.getProperty("mxe.report.actuate.userPassword","").trim();

		if (iServerURL != null && ! iServerURL.equals(""))	
		{
			try
			{
				Hashtable fileList = mroGetReportList(directory, 
						sessionContext, true);
				
				//loop through the hash table and add all the files to the mboset
				if (! fileList.isEmpty())
				{
					MboSetRemote rsbSet = this.getMboSet();
					rsbSet.clear();
					rsbSet.reset();

					//determine the output format of each .dov file
					Hashtable fileTypes = this.getFileTypes(fileList, directory);

				
					// sortList holds the index values in date order, and each one is used to look
					// up that index's keys.
					Integer sortList[] = sortDate(fileList);

					int i=0;
					for (int j = 0; j < sortList.length; j++)
					{
						i = sortList[j].intValue();
						
						//next must match for param
						fileName = (String)fileList.get(i + "file");	//get the file name
						fileDesc = (String)fileList.get(i + "name");

						if (fileDesc == null || fileDesc.equals(""))
						{
							fileDesc = fileName;
						}
						
						MboRemote newMbo = rsbSet.add();
						newMbo.setValue("filename", fileName);
						
						newMbo.setValue("rundate", (Date)fileList.get(i + "date"));
						newMbo.setValue("description", fileDesc );
						
						// Files with no looked-up format keep the set's default "fileformat".
						if (fileTypes.containsKey(fileName))
							newMbo.setValue("fileformat", (String)fileTypes.get(fileName));
					}

					rsbSet.save(); 	//auto save at the end
				}
			}
			catch (Throwable e)
			{
				e.printStackTrace();	//print to the server log
			}
			
		}

	}
	
	//get the output format of each report file
	private Hashtable getFileTypes(Hashtable fileList, String directory)
	{
		//map of file name to output format
		Hashtable fileTypes = new Hashtable();

		try
		{
			actuateControl = new ActuateControl(iServerURL);
			actuateControl.setUsername(UserName);
			actuateControl.setPassword(Password);
			actuateControl.login();

			//next must match for param
			String fileName = "";
			actuateControl.setCurrentDirectory(directory);

			// Relies on getReportList storing exactly three keys per item. For example, 12 entries
			// give indices 0 to 3.
			int imax = fileList.size()/3;
			for (int i=0; i<imax; i++)
			{
				String outputFormat = "DHTML";

				fileName = (String)fileList.get(i + "file");

				try
				{
					actuateControl.setQueryName(directory + "/" + fileName);
					GetInfoObjectResponse response = actuateControl.getInfoObject();
					//the query is found from the last call; so, return its type
					Query queryObj = response.getInfoObject();
					outputFormat = queryObj.getOutputFormat();
				}
				catch (Exception e)
				{
					e.printStackTrace();	// okay to print this, since its associated with a specific file
				}

				fileTypes.put(fileName, outputFormat);
			}
		}
		catch (ServiceException e)
		{
			e.printStackTrace();
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}

		return fileTypes;
	}

	@Override
	public String getSearchFolder() {
		return searchFolder;
	}
}
