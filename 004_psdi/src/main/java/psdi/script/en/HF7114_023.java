/*
 * Upgrade script that, when dbIn is 3 and the upgrade level is V7 or later, queries the catalog
 * for persistent CLOB and BLOB attributes. Each match is marked for rebuild in maxattributecfg and
 * maxobjectcfg. It then calls runConfigRestoreAndDrop and commits.
 */
package psdi.script.en;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

import psdi.script.AutoUpgradeTemplate;

public class HF7114_023 extends AutoUpgradeTemplate {
	
	public HF7114_023(Connection con) throws Exception {
		super(con);
	}
	  
	public HF7114_023(Connection con, PrintStream out) throws Exception{
			super(con, out);
	}
		  
	public HF7114_023(Connection con, HashMap baseProperties, PrintStream out) throws Exception {
		super(con, baseProperties, out);
	}
	
	public void init() throws Exception {
		// Uses the runtime class's simple name, so a subclass would report its own name.
		scriptFileName = this.getClass().getSimpleName();
	}

	protected void process() throws Exception {
		 checkHadrDb2();
		 // Commit runs only if checkHadrDb2 returned normally; an exception while marking skips
		 // it.
		 executeSql("commit");
	}

	private void checkHadrDb2() throws Exception {
		
		// DB2 only: flag LOB columns whose length or logging differ from the expected settings
		if (dbIn == 3 && util.getMaxUpgVersion().compareTo("V7") >= 0) {
			Statement stmt = null;
			ResultSet rs = null;
			try {
				// Result columns 4 and 5 are maxattribute's objectname and attributename, which
				// are passed on instead of the catalog tabname and colname.
				String sql2 = "select c.tabname, c.colname, m.maxtype, m.objectname, m.attributename from syscat.columns c, maxattribute m where c.tabname = m.entityname and c.colname = m.columnname and m.maxtype in ('CLOB','BLOB') and m.persistent = 1 and (c.length != 1073741824 or c.logged != 'Y') and m.entityname in (select tablename from maxtable)";
				stmt = con.createStatement();
				rs = stmt.executeQuery(sql2);
				while (rs.next()) {
					markColumnRebuild(rs.getString(4), rs.getString(5));
				}
			} finally {
				// Closing the Statement also closes its ResultSet.
				if (stmt != null) {
					stmt.close();
				}
			}

			// Reached only after every matching row was marked without error, and also when no row
			// matched.
			runConfigRestoreAndDrop();
		}
	}

	/**
	 * Takes an object name and an attribute name, sets changed='D' on the attribute's config row
	 * and changed='M' on its object's row. An object with several matching attributes therefore
	 * gets the object update repeated.
	 */
	private void markColumnRebuild(String tbname, String colname) throws Exception {
		ArrayList sq = new ArrayList();
		String sqlString;

		sqlString = "Update maxattributecfg Set changed = 'D' where objectname = '<table>' and attributename = '<column>' ";
		sqlString = sqlString.replaceAll("<table>", tbname).replaceAll("<column>", colname);
		sq.add(sqlString);
		sqlString = "Update maxobjectcfg Set changed = 'M' Where objectname = '<table>' ";
		sqlString = sqlString.replaceAll("<table>", tbname);
		sq.add(sqlString);

		// The failure is printed to standard error and to out, then rethrown, which ends the row
		// loop and skips both runConfigRestoreAndDrop and the commit.
		try {
			executeSql(sq);
		} catch (Exception e) {
			e.printStackTrace();
			e.printStackTrace(out);
			throw e;
		}
	}
	
}
