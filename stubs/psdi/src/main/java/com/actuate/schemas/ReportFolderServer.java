// Stand-in for the report server (not served): a small working replacement that answers the calls
// of the report beans from a folder of report files and their jobs.
package com.actuate.schemas;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.rmi.RemoteException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * The report server's encyclopedia is a folder (the server URL, a file: URL; a relative path that is
 * not under the working folder is looked up on the class path). Each report file in it is a
 * properties file with its description, its time stamp (yyyy-MM-dd HH:mm, else the file's date) and,
 * for a query, its output format. The jobs are the properties files of its folder jobs: job name,
 * owner, state, input file, submission and next start time, and the report parameters as param.NAME.
 */
public class ReportFolderServer
{
    private static final String TIME = "yyyy-MM-dd HH:mm";
    private final java.io.File root;
    private String user;

    public ReportFolderServer(URL url) throws RemoteException
    {
        if (!"file".equals(url.getProtocol())) throw new RemoteException("Only a report folder (file: URL) is served: " + url);
        java.io.File folder = new java.io.File(url.getPath());
        URL onClassPath = folder.isAbsolute() || folder.isDirectory() ? null : getClass().getResource("/" + url.getPath());
        root = onClassPath != null ? new java.io.File(onClassPath.getPath()) : folder;
        if (!root.isDirectory()) throw new RemoteException("No report folder " + url);
    }

    public void login(String user, String password) { this.user = user; }

    public String getUser() { return user; }

    /** The items of an encyclopedia folder ("/a/b" under the root), by name. */
    public GetFolderItemsResponse getFolderItems(String folder) throws RemoteException
    {
        java.io.File[] files = new java.io.File(root, folder).listFiles(java.io.File::isFile);
        if (files == null) throw new RemoteException("No folder " + folder);
        Arrays.sort(files);
        List<File> items = new ArrayList<File>();
        for (java.io.File f : files)
        {
            Properties p = read(f);
            items.add(new File(f.getName(), p.getProperty("description", ""), time(p.getProperty("timestamp"), f.lastModified())));
        }
        return new GetFolderItemsResponse(items.toArray(new File[0]));
    }

    /** The query stored in a file of the encyclopedia. */
    public GetInfoObjectResponse getInfoObject(String path) throws RemoteException
    {
        java.io.File f = new java.io.File(root, path);
        if (!f.isFile()) throw new RemoteException("No file " + path);
        return new GetInfoObjectResponse(new Query(read(f).getProperty("outputformat", "DHTML"), null));
    }

    /** Every job of the server. */
    public SelectJobsResponse selectJobs() throws RemoteException
    {
        return new SelectJobsResponse(jobs().values().toArray(new JobProperties[0]));
    }

    public GetJobDetailsResponse getJobDetails(GetJobDetails request) throws RemoteException
    {
        return new GetJobDetailsResponse(job(request.getJobId()));
    }

    /** The query a job runs, with the job's report parameters. */
    public GetQueryResponse getQuery(GetQuery request) throws RemoteException
    {
        JobProperties job = job(request.getJobId());
        return new GetQueryResponse(new Query(null, job.getParameters()));
    }

    private JobProperties job(String id) throws RemoteException
    {
        JobProperties job = jobs().get(id);
        if (job == null) throw new RemoteException("No job " + id);
        return job;
    }

    private Map<String, JobProperties> jobs() throws RemoteException
    {
        Map<String, JobProperties> jobs = new TreeMap<String, JobProperties>();
        java.io.File[] files = new java.io.File(root, "jobs").listFiles((d, n) -> n.endsWith(".properties"));
        for (java.io.File f : files == null ? new java.io.File[0] : files)
        {
            Properties p = read(f);
            String id = f.getName().substring(0, f.getName().length() - ".properties".length());
            List<ParameterValue> params = new ArrayList<ParameterValue>();
            for (String key : new TreeMap<Object, Object>(p).keySet().toArray(new String[0]))
                if (key.startsWith("param.")) params.add(new ParameterValue(key.substring(6), p.getProperty(key)));
            jobs.put(id, new JobProperties(id, p.getProperty("jobname"), p.getProperty("owner"), p.getProperty("state"),
                    p.getProperty("inputfilename"), time(p.getProperty("submissiontime"), f.lastModified()),
                    p.getProperty("nextstarttime") == null ? null : time(p.getProperty("nextstarttime"), 0),
                    new ArrayOfParameterValue(params.toArray(new ParameterValue[0]))));
        }
        return jobs;
    }

    private static Properties read(java.io.File f) throws RemoteException
    {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(f))
        {
            p.load(in);
        }
        catch (IOException e)
        {
            throw new RemoteException("Cannot read " + f, e);
        }
        return p;
    }

    private static Calendar time(String text, long otherwise) throws RemoteException
    {
        Calendar c = Calendar.getInstance();
        try
        {
            c.setTime(text == null ? new java.util.Date(otherwise) : new SimpleDateFormat(TIME).parse(text));
        }
        catch (ParseException e)
        {
            throw new RemoteException("Not a time (" + TIME + "): " + text, e);
        }
        return c;
    }
}
