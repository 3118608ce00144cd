// Stand-in for the absent report client of the web client framework: written from its callers in
// this project; it hands each call to the report server stand-in com.actuate.schemas.ReportFolderServer.
package psdi.webclient.beans.report;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import com.actuate.schemas.GetFolderItemsResponse;
import com.actuate.schemas.GetInfoObjectResponse;
import com.actuate.schemas.GetQuery;
import com.actuate.schemas.GetQueryResponse;
import com.actuate.schemas.ReportFolderServer;
import com.actuate.schemas.SelectJobsResponse;

/** A session on the report server named by its URL: login, the current folder and query, and the calls on them. */
public class ActuateControl
{
    public ReportFolderServer proxy;
    private String username;
    private String password;
    private String currentDirectory = "/";
    private String queryName;

    public ActuateControl(String serverURL) throws ServiceException, MalformedURLException
    {
        try
        {
            proxy = new ReportFolderServer(new URL(serverURL));
        }
        catch (RemoteException e)
        {
            throw new ServiceException(e.getMessage(), e);
        }
    }

    public void setUsername(String username) { this.username = username; }

    public void setPassword(String password) { this.password = password; }

    public void login() throws ServiceException { proxy.login(username, password); }

    public void setCurrentDirectory(String directory) { currentDirectory = directory; }

    public void setQueryName(String name) { queryName = name; }

    public GetFolderItemsResponse getFolderItems() throws RemoteException { return proxy.getFolderItems(currentDirectory); }

    public GetInfoObjectResponse getInfoObject() throws RemoteException { return proxy.getInfoObject(queryName); }

    public GetQueryResponse getQueryDetails(GetQuery query) throws RemoteException { return proxy.getQuery(query); }

    /** Every job of the server; a server that cannot answer is an unchecked failure. */
    public SelectJobsResponse getJobDetails()
    {
        try
        {
            return proxy.selectJobs();
        }
        catch (RemoteException e)
        {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
