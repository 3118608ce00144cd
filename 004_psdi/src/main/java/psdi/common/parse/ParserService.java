/*
 * Evaluates expression strings against a business object. parseExpression logs the text and builds
 * a parse tree, and the typed getters evaluate that tree directly and let its errors propagate.
 * For parse and getBoolean, a failed parse or evaluation sends the text through SqlFormat and runs
 * it as a where clause against DUMMY_TABLE. If that fails too, it is run against the object's own
 * table and a warning is logged. The url field is only stored and returned.
 */
package psdi.common.parse;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Properties;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.server.Service;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.StringStream;
import psdi.util.logging.MXLogger;

public class ParserService extends AppService
	implements Service, ParserServiceRemote
{
	protected String url = null;

	/**
	 * Both constructors only keep the server, and the string argument of the second is ignored.
	 */
	public ParserService(MXServer me) throws RemoteException
	{
		mxServer = me;
	}

	public ParserService(String tmp, MXServer me) throws RemoteException
	{
		mxServer = me;
	}

	public void configure(Properties props) { } 

    /**
     * Returns nothing; it only checks that the expression can be evaluated, either in memory or as
     * SQL.
     */
    public void parse(String tmp, MboRemote mbo) throws MXException, RemoteException
	{
		try {
			TreeNode node = parseExpression(tmp);
			
			int type = node.getNodeDataType(mbo);

			switch(type)
			{

				// An unknown type throws here, but the catch below takes any Throwable, so this
				// case also ends in the SQL fallback.
				case -1: 
					throw new ParseException("parse", "unknownType");
				case 0: 
					node.getBoolean(mbo); break;
				case 1: 
					node.getString(mbo); break;
				case 2: 
					node.getDouble(mbo); break;
				case 3: 
					node.getDate(mbo); break;
				default:
					break;
			}

		}
		catch (Throwable e)
		{
			// not properly parsed, send it to the database
			SqlFormat sqf = new SqlFormat(mbo, tmp);

			try {
				// join to dummy table
				MboSetRemote thisset = mbo.getMboSet("$SqlStmt"+new Date().getTime(), "DUMMY_TABLE", sqf.validateFormat());
				thisset.count();
			}
			catch (Exception e2)
			{
				try
				{
					// try on this table instead
					MboSetRemote thisset = mbo.getMboSet("$SqlStmt_" + new Date().getTime(), mbo.getName(), sqf.validateFormat());
					thisset.isEmpty();

					// warn that the expression had to run against this table
					getServiceLogger().warn(new MXApplicationException("parse", "RewriteExpression", new Object [] {tmp}).getMessage());
				}
				catch (Exception e3)
				{
					// Only the failure from the DUMMY_TABLE attempt is wrapped; the error from the
					// own-table attempt is dropped.
					throw new MXSystemException("parse", "parseError", e2);

				}
			}
		}
	}

	private TreeNode parseExpression(String expr) throws MXException, RemoteException
	{
		MXLogger myLogger = getServiceLogger();
		myLogger.info(new MXApplicationException("parse", "TestingExpression", new Object [] {expr}).getMessage());
		StringStream stream = new StringStream(expr);
		ParseExpression parser = new ParseExpression(stream);
		return parser.input();
	}

	public int getNodeDataType(String expr) throws MXException, RemoteException
	{
		TreeNode top = parseExpression(expr);
		return top.getNodeDataType();
	}

	public int getNodeDataType(String expr, MboRemote mbo) throws MXException, RemoteException
	{
		TreeNode top = parseExpression(expr);
		return top.getNodeDataType(mbo);
	}

	public boolean getBoolean(String expr, MboRemote mbo) throws MXException, RemoteException
	{
		boolean retVal = false;
		try
		{
			TreeNode top = parseExpression(expr);
			retVal = top.getBoolean(mbo);
		}
		catch (Throwable e)
		{
			// not properly parsed, send it to the database
			SqlFormat sqf = new SqlFormat(mbo, expr);
			String where = sqf.format();
			Exception encounteredError = sqf.getEncounteredError();

			// A formatting error stops the method before any query runs.
			if( encounteredError != null )
			{
				throw new MXSystemException("parse", "parseError", encounteredError);
			}
			
			try {
				// join to dummy table
				MboSetRemote thisset = mbo.getMboSet("$SqlStmt"+new Date().getTime(), "DUMMY_TABLE", where);

				// True when DUMMY_TABLE has at least one row matching the clause: a count of 3
				// gives true and 0 gives false.
				if( thisset.count() > 0 )
				{
					retVal = true;
				}
				return retVal;
			}
			catch (Exception ee)
			{
				// try on this table instead
				MboSetRemote thisset = mbo.getMboSet("$SqlStmt_" + new Date().getTime(), mbo.getName(), sqf.format());
				retVal = !thisset.isEmpty();
				// warn that the expression had to run against this table
				MXLogger myLogger = getServiceLogger();
				myLogger.warn(new MXApplicationException("parse", "RewriteExpression", new Object [] {expr}).getMessage());
				return retVal;
			}
		}
		return retVal;
	}

	public String getString(String expr, MboRemote mbo) throws MXException, RemoteException
	{
		TreeNode top = parseExpression(expr);
		return top.getString(mbo);
	}

	public double getDouble(String expr, MboRemote mbo) throws MXException, RemoteException
	{
		TreeNode top = parseExpression(expr);
		return top.getDouble(mbo);
	}

	public int getInt(String expr, MboRemote mbo) throws MXException, RemoteException
	{
		TreeNode top = parseExpression(expr);
		return top.getInt(mbo);
	}

	public Date getDate(String expr, MboRemote mbo) throws MXException, RemoteException
	{
		TreeNode top = parseExpression(expr);
		return top.getDate(mbo);
	}

	public String nodeString(String expr) throws MXException, RemoteException
	{
		TreeNode top = parseExpression(expr);
		return top.toString();
	}

	public String getURL()
	{
		return url;
	}

	public void setURL(String url)
	{
		this.url = url;
	}

	/**
	 * Reports itself as neither an app service nor a singleton service.
	 */
	public boolean isAppService()
	{
		return false;
	}

	@Override
	public void restart() throws RemoteException {}

	public boolean isSingletonService()
	{
		return false;
	}

	@Override
	public void destroy() { }


}
