/*
 * Reads report-server settings from the server configuration and logs in through ActuateControl.
 * It turns folder listings and scheduled-job lists into flat Hashtables whose keys join an item
 * index and a field name, such as "0name", "0file" and "0date". Each listing method calls
 * getActuateControl, so every call opens a new login. getReportJobList also calls checkFolder once
 * per candidate job, and each of those calls logs in again. Listing errors are printed, and
 * whatever entries were added before the failure are returned.
 */
package psdi.webclient.beans.report;

import com.actuate.schemas.ArrayOfFile;
import com.actuate.schemas.ArrayOfJobProperties;
import com.actuate.schemas.ArrayOfParameterValue;
import com.actuate.schemas.ArrayOfString;
import com.actuate.schemas.File;
import com.actuate.schemas.GetFolderItemsResponse;
import com.actuate.schemas.GetJobDetails;
import com.actuate.schemas.GetJobDetailsResponse;
import com.actuate.schemas.GetQuery;
import com.actuate.schemas.GetQueryResponse;
import com.actuate.schemas.JobProperties;
import com.actuate.schemas.JobSchedule;
import com.actuate.schemas.ParameterValue;
import com.actuate.schemas.Query;
import com.actuate.schemas.SelectJobsResponse;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.rpc.ServiceException;

import org.apache.axis.utils.XMLUtils;

import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.session.WebClientSession;

public class ReportDialogBeanHelper
{
	/**
	 * Holds the control created by the most recent getActuateControl call; each call replaces it.
	 */
	public ActuateControl actuateControl;
	MXLogger myLogger = MXLoggerFactory
			.getLogger("maximo.application.REPORT");

	//=====================================================================
	//fetchLocaleDateFormats
	//=====================================================================
	public Hashtable fetchLocaleDateFormats()
	{
		// The handler fills its own locList while parsing, and that same map is what this method
		// returns.
		ActuateLocaleHandler myHandler = new ActuateLocaleHandler();

		try
		{ 
    		SAXParserFactory factory = SAXParserFactory.newInstance();
    		SAXParser saxParser = factory.newSAXParser();

			// Load the resource as a stream, and parse it
			InputStream in = this.getClass().getResourceAsStream("/actuatelocalemap.xml");
			// A missing resource is skipped without error, which leaves the map empty so the
			// default entry below is used.
			if (in != null)
			{
				saxParser.parse(in, myHandler);
			}
 		}
		catch (Throwable t)
		{
			// Entries added before a parse failure stay in the map, so the default is added only
			// when nothing at all was read.
			t.printStackTrace();	// To server log
		}

		//looks like something may have went wrong, set the default date format
		if (myHandler.locList.isEmpty())
			myHandler.locList.put("default|date", "M/d/yyyy");

		return myHandler.locList;
	}

	/**
	 * Builds a new control and logs in on every call, so each caller gets its own session.
	 * Configured values are trimmed and default to empty strings. A server that cannot be reached
	 * or logged in to is an MXException.
	 */
	public ActuateControl getActuateControl() throws MXException
	{
		Properties configData = null;
		try
		{
			configData = MXServer.getMXServer().getConfig();
		}
		catch (RemoteException e1)
		{
			
			e1.printStackTrace();
		}
		
		try
		{
			String iServerURL = configData.getProperty("mxe.report.actuate.iServer","").trim();
			
			String UserName = configData.getProperty("mxe.report.actuate.userName","").trim();
			String Password = configData.getProperty("mxe.report.actuate.userPassword","").trim();
			actuateControl = new ActuateControl(iServerURL);
			actuateControl.setUsername(UserName);
			actuateControl.setPassword(Password);
			// Login runs before the control is returned, so callers can send requests right away
			// without a login step of their own.
			actuateControl.login();
		}
		catch (ServiceException e)
		{
			throw new MXSystemException("system", "remoteexception", e);
		}
		catch (MalformedURLException e)
		{
			throw new MXSystemException("system", "remoteexception", e);
		}
		
		return actuateControl;
	}
	
	/**
	 * Only jobs owned by the configured user, in the scheduled state and pointing into the current
	 * dialog's application folder are kept. The index n in keys such as "<n>jobname" counts
	 * accepted jobs only, so the keys run from 0 to k-1 without gaps.
	 */
	public Hashtable getReportJobList(SessionContext sc, WebClientSession clientSession)
			throws MXException
	{
		Properties configData = null;
		try
		{
			configData = MXServer.getMXServer().getConfig();
		}
		catch (RemoteException e1)
		{
			
			e1.printStackTrace();
		}
		Hashtable jobList = new Hashtable();
		ActuateControl actuateControl = getActuateControl();

		SelectJobsResponse response = actuateControl.getJobDetails();
		ArrayOfJobProperties scheduleList = response.getJobs();
		
		// This value is not trimmed, unlike the user name used for login, so it must match the job
		// owner exactly.
		String UserName = configData.getProperty("mxe.report.actuate.userName","");
		
		try
		{
			int totalCount = response.getTotalCount().intValue();
			int jobSent = 0;
			String jobOwner = "";
			String schedState = "";
			
			// Dialog id "reportFilesWOTRACK_x" loses the 11-character "reportFiles" prefix and
			// everything from the first underscore on, giving "WOTRACK" and the folder
			// "/WOTRACK/".
			String dialogID = clientSession.getCurrentEventHandler().getProperty("id");
			String baseKey = "reportFiles";
			String dialogApp = dialogID.substring(baseKey.length());
			dialogApp = dialogApp.substring(0,dialogApp.indexOf("_"));

			// The loop bound is the server's reported total count, not the length of the returned
			// array.
			for (int i = 0; i < totalCount; i++)
			{
				JobProperties jobProps = scheduleList.getJobProperties(i);
				jobOwner = jobProps.getOwner();
				// A null state becomes "" and so never matches "scheduled". The state match itself
				// ignores case.
				schedState = (jobProps.getState() == null)? "" : jobProps.getState().toString();
				// checkFolder is evaluated last, so its extra server requests and login happen
				// only for jobs that already pass the owner and state tests.
				if (jobOwner.equals(UserName)
						&& schedState.toLowerCase().equalsIgnoreCase("scheduled")
						&& checkFolder(jobProps.getJobId(),"/" + dialogApp + "/", clientSession))
				{
					jobList.put(jobSent + "jobname", jobProps.getJobName());
					jobList.put(jobSent + "state", schedState);
					jobList.put(
							jobSent + "submittime",
							(jobProps.getSubmissionTime() == null) ? "" : jobProps.getSubmissionTime()
									.getTime().toString());
					jobList.put(
							jobSent + "nextstart",
							(jobProps.getNextStartTime() == null) ? "" : jobProps.getNextStartTime()
									.getTime().toString());
					jobList.put(jobSent + "owner", jobOwner);
					jobList.put(jobSent + "filename", jobProps.getInputFileName());
					jobSent = jobSent + 1;
				}
			}
		}
		catch (Exception e)
		{
			// Any exception ends the loop; jobs accepted before it are still returned.
			e.printStackTrace();
			String[] params = new String[0];
		}

		return jobList;
	}

	
	/**
	 * Fetches the job's schedules, attributes, parameters and status. If the input file name
	 * contains ".dox", the parameters come from a separate query request; otherwise they come from
	 * the job details. The result is true when any parameter whose name contains "uroi_path" has a
	 * value containing folderName. The ".dox" branch compares case-sensitively and the other
	 * branch ignores case, so "/WOTRACK/" matches "/rpt/wotrack/a" only in the second branch.
	 */
	public boolean checkFolder(String jobID, String folderName, WebClientSession clientSession) throws RemoteException {
		boolean isFileFound = false;
		Properties configData = null;
		try
		{
			configData = MXServer.getMXServer().getConfig();
		}
		catch (RemoteException e1)
		{
			
			e1.printStackTrace();
		}
		String inputFileName = "";

		try {

		ActuateControl actCtrl = getActuateControl();
		GetJobDetails _gjobdetails = new GetJobDetails();
		_gjobdetails.setJobId(jobID);
		ArrayOfString arrStr = new ArrayOfString();
		String resultDefs[] =  {"Schedules", "JobAttributes", "ReportParameters", "Status" };
		arrStr.setString(resultDefs);
		_gjobdetails.setResultDef(arrStr);

		GetJobDetailsResponse _gres = actCtrl.proxy.getJobDetails(_gjobdetails);
		
		JobSchedule jobSchedule = _gres.getSchedules();
		JobProperties jobProperties;
		
		// When no schedule comes back, inputFileName stays "" and the job details' own parameters
		// are checked.
		if (jobSchedule != null) {
			jobProperties = _gres.getJobAttributes();
			inputFileName = jobProperties.getInputFileName();
			jobProperties.getState();
		}
		
		if (inputFileName.indexOf(".dox")>-1) {
  			GetQuery getquery = new GetQuery();
			getquery.setJobId(jobID);
			GetQueryResponse getqueryresponse = actCtrl.getQueryDetails(getquery);
			Query newquery = getqueryresponse.getQuery();
			
			ArrayOfParameterValue arrayOfParameterValue = newquery.getReportParameterList();
			ParameterValue[] parameterValues = arrayOfParameterValue.getParameterValue();
			
			for (int i = 0; i < parameterValues.length; i++)
			{
				String name  = parameterValues[i].getName();
				Object value = parameterValues[i].getValue();
				if ( name.indexOf("uroi_path") > -1
						&&  value.toString().indexOf(folderName) > -1)
				{
					isFileFound = true;
				}
			}

  		}
		else {
			ArrayOfParameterValue arrayOfParameterValue = _gres.getReportParameters();
			ParameterValue[] parameterValues = arrayOfParameterValue.getParameterValue();
			
			for (int i = 0; i < parameterValues.length; i++)
			{
				String name  = parameterValues[i].getName();
				Object value = parameterValues[i].getValue();
				if ( name.indexOf("uroi_path") > -1
						&&  value.toString().toUpperCase().indexOf(folderName.toUpperCase()) > -1)
				{
					isFileFound = true;
				}
			}
		}	
	  		} catch (Exception e) {
	  			// Any failure yields false; the trace is printed only when debug logging is on.
	  			if (myLogger.isDebugEnabled())
	  				e.printStackTrace();	 
	  			}
			return isFileFound;
	}
	

	/**
	 * Lists the items in rptFolder, or in the configured root folder when rptFolder is null or
	 * empty. Each item i gets exactly three keys: "<i>name", "<i>file" and "<i>date". The name is
	 * the description when passUseDesc is true and the description is non-empty, and the file name
	 * otherwise.
	 */
	public Hashtable getReportList(String rptFolder, SessionContext sc,
			Boolean passUseDesc, WebClientSession clientSession) throws MXException
	{
		Properties configData = null;
		try
		{
			configData = MXServer.getMXServer().getConfig();
		}
		catch (RemoteException e1)
		{
			
			e1.printStackTrace();
		}
		boolean useDesc = passUseDesc.booleanValue();
		Hashtable folderList = new Hashtable();

		String directory = rptFolder;

		if (directory == null || directory.equals(""))
		{
			directory = configData.getProperty("mxe.report.actuate.rootEncycFolder","").trim();
		}

		try
		{
		XMLUtils.initSAXFactory(null, true, true);

		ActuateControl actuateControl = getActuateControl();

		actuateControl.setCurrentDirectory(directory);
		GetFolderItemsResponse response = actuateControl.getFolderItems();
		
		ArrayOfFile itemList = response.getItemList();
		int totalCount = response.getTotalCount().intValue();
		
		for (int i = 0; i < totalCount ; i ++) 
		{
			File file = itemList.getFile(i);	
			
			if (useDesc)
			{
				String fileDesc = file.getDescription();

				if (fileDesc != null && ! fileDesc.equals("") && ( fileDesc != null ) )
				{
					folderList.put(i + "name", fileDesc);
				}
				else
				{
					folderList.put(i + "name", file.getName());
				}
			}
			else
			{
				folderList.put(i + "name", file.getName());
			}

			folderList.put(i + "file", file.getName());
			// Stored as a Date taken from the timestamp; the list beans cast it back to Date when
			// they fill the "rundate" field.
			folderList.put(i + "date", file.getTimeStamp().getTime());
		}
		}
		catch (Exception e	)
		{
			// Items added before the failure are returned.
			e.printStackTrace();
		}
		
		return folderList;
	}

}
