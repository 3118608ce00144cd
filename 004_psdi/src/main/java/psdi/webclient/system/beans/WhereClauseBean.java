/*
 * Lets the user edit and run the where clause of the app's results bean, or of the app bean when
 * there is no results bean. setWhere stores the decoded text and remembers the clause in effect
 * before it. execute applies the text only when it was modified and only inside a started
 * long-operation query. It then registers the mbo set for query cancel, sets the timeout, resets
 * and fetches row 0; if that fetch fails, the previous clause is put back and the error rethrown.
 */
package psdi.webclient.system.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

public class WhereClauseBean extends DataBean
{
	/**
	 * Decoded clause that execute applies; blank becomes "".
	 */
	private String where = "";
	/**
	 * Clause in effect before the last setWhere, used to roll back a failed query.
	 */
	private String oldWhere = "";
	private boolean isModified = false;

	public void setWhere(String s)
	{
		try
		{
			// If reading the current clause fails, the error is printed and oldWhere keeps its
			// previous value.
			oldWhere = getWhere();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		where = WebClientRuntime.decodeSafevalue(s);
		isModified = true;
	}

	public String getWhere() throws MXException, java.rmi.RemoteException
	{

		DataBean daBean = app.getResultsBean();
		if (daBean == null)
		{
			daBean = app.getAppBean();
		}
		String userAndQbeWhere = daBean.getUserAndQbeWhere();
		if (userAndQbeWhere != null)
		{
			userAndQbeWhere = WebClientRuntime.decodeSafevalue(userAndQbeWhere);
		}
		return userAndQbeWhere;
	}

	public int execute() throws MXException, java.rmi.RemoteException
	{
		// only run the query while a long operation is pending and
		// the long op query has been started
		if (clientSession.hasLongOpCompleted() || !clientSession.runLongOpQuery(this, "execute", false, ""))
		{
			return 1;
		}
		DataBean results = app.getResultsBean();
		if (isModified)
		{
			if (WebClientRuntime.isNull(where))
			{
				where = "";
			}
			if (results == null)
			{
				results = app.getAppBean();
			}
			// The bean's own where is applied only after setWhere was called.
			results.setUserWhereAfterParse(results, where);
		}
		//store mboset to handle query cancel operation
		MboSetRemote rmboset = results.getMboSet();
		app.setQueryCancelMboset(rmboset);
		app.setQueryCancelResultsBean(results);
		String resultsetQueryTimeOutValue = MXServer.getMXServer().getProperty("webclient.ResultSetQueryTimeout");
		//set the query timeout for the mboset
		rmboset.setQueryTimeout(new Integer(resultsetQueryTimeOutValue));
		results.reset();

		// Flag 256 is set only when a non-empty where was supplied.
		if (WebClientRuntime.isNull(where))
		{
			results.tableStateFlags.setFlag(256L, false);
		}
		else
		{
			results.tableStateFlags.setFlag(256L, true);
		}
		try
		{
			// Fetching row 0 runs the query; an MXException restores the old where, then
			// propagates.
			results.getMbo(0);
		}
		catch (MXException e)
		{
			results.setUserWhereAfterParse(results, this.oldWhere);
			throw e;
		}
		// handle the results
		WebClientSession.checkResults(results, clientSession, app);

		return 1;
	}

	public int docancel() throws MXException, java.rmi.RemoteException
	{
		// Queues a dialogcancel event for the current page and returns 1.
		clientSession.queueEvent(new WebClientEvent("dialogcancel", clientSession.getCurrentPageId(), "", clientSession));
		return 1;
	}
}
