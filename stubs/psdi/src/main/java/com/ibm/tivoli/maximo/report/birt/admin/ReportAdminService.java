// Stand-in for the absent server framework: written from its callers in this project.
package com.ibm.tivoli.maximo.report.birt.admin;

import java.rmi.RemoteException;

import com.ibm.tivoli.maximo.report.birt.design.CreateListReportDataColumnInputInfo;
import com.ibm.tivoli.maximo.report.birt.design.CreateListReportInputInfo;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.util.MXException;

/**
 * The report administration service. No report engine runs here: a list report is kept as its
 * REPORT row (name, application, title, object, query and its columns in order) when it is to be
 * saved.
 */
public class ReportAdminService extends AppService implements ReportAdminServiceRemote
{
    public ReportAdminService(psdi.server.MXServer server) throws RemoteException { super(server); }

    public void createListReport(UserInfo userInfo, CreateListReportInputInfo info) throws MXException, RemoteException
    {
        if (!info.isToBeSaved()) return;
        StringBuilder columns = new StringBuilder();
        for (CreateListReportDataColumnInputInfo c : info.getDataColumnInputInfo())
            columns.append(columns.length() == 0 ? "" : ",").append(c.getMboName()).append('.').append(c.getMboAttributeName());
        MboSetRemote reports = getMboSet("REPORT", userInfo);
        MboRemote report = reports.add(2L);
        report.setValue("REPORTNAME", info.getName(), 2L);
        report.setValue("APPNAME", info.getAppName(), 2L);
        report.setValue("DESCRIPTION", info.getDescription(), 2L);
        report.setValue("USERID", userInfo.getUserName(), 2L);
        report.setValue("QUERYWHERE", info.getFixedQueryWhereClause(), 2L);
        report.setValue("COLUMNS", columns.toString(), 2L);
        reports.save();
    }
}
