// Stand-in for the absent report dialog bean of the web client framework: written from its
// callers (ReportRoiListBean, ReportDoiListBean, ReportDovListBean) in this project.
package psdi.webclient.beans.report;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.SessionContext;

/** A dialog bean that lists the files of a report server folder through ReportDialogBeanHelper. */
public class ReportDialogBean extends DataBean
{
    protected MXLogger myLogger = MXLoggerFactory.getLogger("maximo.application.REPORT");

    @Override
    public void initialize() throws MXException, RemoteException { super.initialize(); }

    /** The folder's items keyed "<i>name", "<i>file" and "<i>date". */
    public Hashtable mroGetReportList(String folder, SessionContext sc, boolean useDesc) throws MXException
    {
        return new ReportDialogBeanHelper().getReportList(folder, sc, Boolean.valueOf(useDesc), clientSession);
    }

    /** The item indexes of a folder list, newest first. */
    public Integer[] sortDate(final Hashtable fileList)
    {
        List<Integer> indexes = new ArrayList<Integer>();
        for (Object key : fileList.keySet())
            if (((String) key).endsWith("date")) indexes.add(Integer.valueOf(((String) key).substring(0, ((String) key).length() - 4)));
        Collections.sort(indexes, (a, b) -> ((Date) fileList.get(b + "date")).compareTo((Date) fileList.get(a + "date")));
        return indexes.toArray(new Integer[0]);
    }

    /**
     * The report whose output a file of the folder is: the REPORT row named as the file up to its
     * first dot, with the report's extension; null when there is none.
     */
    public MboRemote linkFileDesc(String folder, String fileName, String extension) throws MXException, RemoteException
    {
        int dot = fileName.indexOf('.');
        MboSetRemote reports = getMXSession().getMboSet("REPORT");
        SqlFormat where = new SqlFormat("reportname = :1");
        where.setObject(1, "REPORT", "REPORTNAME", (dot < 0 ? fileName : fileName.substring(0, dot)) + extension);
        reports.setWhere(where.format());
        return reports.getMbo(0);
    }

    /** The folder that the dialog lists, under the report root. */
    public String getSearchFolder() { return null; }
}
