// Stand-in for the absent server framework: written from its callers in this project.
package com.ibm.tivoli.maximo.report.birt.admin;

import java.rmi.RemoteException;

import com.ibm.tivoli.maximo.report.birt.design.CreateListReportInputInfo;

import psdi.security.UserInfo;
import psdi.server.ServiceRemote;
import psdi.util.MXException;

/** The report administration service, looked up as BIRTREPORT. */
public interface ReportAdminServiceRemote extends ServiceRemote
{
    /** Makes an ad-hoc list report of the application from its columns and joins. */
    void createListReport(UserInfo userInfo, CreateListReportInputInfo info) throws MXException, RemoteException;
}
