/*
 * Provides the translation toolkit's database and file layer. It opens a JDBC connection, either
 * from the application's properties file or from explicit settings, detects the database vendor,
 * and caches which tables hold translatable columns and their key columns. XLIFFFromTable turns
 * table rows into TDTXLIFFData units keyed by trans-unit ID, plus a "HEADER" entry; WriteXLIFF
 * writes such maps to numbered XLIFF files, and ReadXLIFF reads them back. whereClauseFromXliff
 * rebuilds a SQL filter from a unit's encoded key, and the domain methods copy translated domain
 * values into every column linked to a domain. Connect first; call bufferDomains before phase B of
 * the domain update, and readTDTUpgradeFile before fixUpgradeIDs.
 */
package psdi.xlate;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.zip.CRC32;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import psdi.server.VersionXML;
import psdi.tools.ColumnLinkToDomain;
import psdi.tools.DomainLinkChecker;
import psdi.tools.UpdateTextIndex;
import psdi.util.MXProperties;

/**
 * The connection settings further down are static, so connecting through any instance changes the
 * settings seen by every other instance. The connection, the vendor and the caches belong to each
 * instance.
 */
public class TDTDBHandler 
{
	private Connection con = null;
	/**
	 * Holds one of the DB_ constants, set by initAfterConnect from the driver's product name. The
	 * schema switch and the date and number syntax chosen in whereClauseFromXliff depend on it.
	 */
	private int Database_Vendor = 0;
	/**
	 * Name of the SQL null-coalescing function for the detected vendor. getTranslatableColumns
	 * splices it into its query, so initAfterConnect sets it before building the table cache.
	 */
	private String Database_NullValue = "NVL";

	private static final int DB_UNKNOWN = 0;
	private static final int DB_ORACLE = 1;
	private static final int DB_SQLSERVER = 2;
	private static final int DB_DB2 = 3;
	/**
	 * Resolved against the working directory, so the properties file is found only when the tool
	 * starts two levels below the directory that holds "applications".
	 */
	private String propertiesFile = ".."+File.separator
			+".."+File.separator
			+"applications"+File.separator
			+"maximo"+File.separator
			+"properties"+File.separator
			+"maximo.properties";

	/**
	 * Keys looked up in the properties file; getProperties supplies a built-in fallback for each
	 * of them.
	 */
	private static String dbDriverProperties = "mxe.db.driver";
	private static String dbURLProperties = "mxe.db.url";
	private static String dbUserProperties = "mxe.db.user";
	private static String dbPasswordProperties = "mxe.db.password";
	private static String dbSchemaProperties = "mxe.db.schemaowner";
	/**
	 * Static and shared by all instances. getProperties or connectToDatabase writes these;
	 * initAfterConnect reads the schema owner and getURL reads the URL.
	 */
	private static String dbDriver;
	private static String dbURL;
	private static String dbUser;
	private static String dbPassword;
	private static String dbSchema;


	/**
	 * Maps a table name to its column list. Each entry reads "COLUMN FLAG", where E marks a
	 * translatable column and K a key column, for example "DESCRIPTION E" or "DOMAINID K".
	 * getTranslatableColumns rebuilds it on every successful connect.
	 */
	private HashMap<String, ArrayList<String>> XMLtables = null;
	private String logDir = "."+File.separator+"log";
	private File logFile;
	private FileWriter logFileWriter;
	private int errorCode = 0;
	/**
	 * Maps a domain ID to the table columns bound to that domain. The domain update methods load
	 * it on first use and reuse it for later calls.
	 */
	private HashMap <String, ArrayList<ColumnLinkToDomain>> domainLinks = null;
	/**
	 * Index of the current domain rows by "databaseID:column". bufferDomains fills it, and phase B
	 * of the domain update reads it to find the value now stored in the database.
	 */
	private HashMap<String, TDTXLIFFData> synonymDomainBuffer = null;
	private HashMap<String, TDTXLIFFData> alnDomainBuffer = null;
	private String doNotTranslateFile = "classes"+File.separator
			+"psdi"+File.separator
			+"xlate"+File.separator
			+"TDTDoNotTranslate.xml";
	/**
	 * Read only when the connected database is not flagged as a demo database; see
	 * ReadMaxdemoDoNotTranslateFile.
	 */
	private String doNotTranslateFileMaxdemo = "classes"+File.separator
			+"psdi"+File.separator
			+"xlate"+File.separator
			+"DemoOnly.xml";
	/**
	 * getInstalledPMPs scans this directory for product XML files.
	 */
	private String productDir = ".."+File.separator
			+".."+File.separator
			+"applications"+File.separator
			+"maximo"+File.separator
			+"properties"+File.separator
			+"product";
	/**
	 * For each table, maps an old database ID to its replacement. readTDTUpgradeFile sets it, and
	 * fixUpgradeIDs needs it.
	 */
	HashMap<String, HashMap<String,String>> lookupListPerTable;

	/**
	 * Upper-case names of tables whose do-not-translate entry used the where clause "1=1", meaning
	 * every row of the table.
	 */
	ArrayList<String> doNotTranslateTables = new ArrayList<String>();




	/**
	 * Creates the log directory when it is missing and opens a new file named "TDToolkit" plus a
	 * fourteen-digit yyyyMMddHHmmss stamp plus ".log". If the file cannot be opened, the writer
	 * stays null, writeToLog falls back to the console alone, and false is returned.
	 */
	public boolean initLogFile() {
		boolean bOK = true;
		Date now = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		File logDirFile = new File(logDir);
		if (!logDirFile.exists()){
			logDirFile.mkdirs();
		}

		String logFileName = logDir
				+File.separator
				+"TDToolkit"
				+ sdf.format(now)
				+ ".log";
		logFile = new File(logFileName);
		try {
			logFileWriter = new FileWriter(logFile);
		} catch (Exception e) {
			bOK = false;
			this.logFileWriter = null;
		}
		return bOK;
	}

	/**
	 * Every line goes to standard output first. When a log file is open, the line is also written
	 * there with a CRLF ending and flushed at once, so the log is complete up to the last call.
	 * Errors while writing the file are ignored.
	 */
	public void writeToLog(String sLine)
	{
		System.out.println(sLine);
		try {
			if (logFileWriter != null) {
				logFileWriter.write(sLine+"\r\n");
				logFileWriter.flush();
			}
		} catch (Exception e) {
			// Do nothing, writing directly to STDOUT.
		}
	}

	/**
	 * The writer is set back to null, so later writeToLog calls go to the console only instead of
	 * failing on a closed stream.
	 */
	public void closeLog()
	{
		try {
			if (logFileWriter != null) {
				logFileWriter.close();
				logFileWriter = null;
			}
		} catch (Exception e) {
			// Do nothing, writing directly to STDOUT.
		}

	}

	public String getLogDir(){
		return logDir;
	}
	
	public HashMap<String, ArrayList<String>> getXMLtables() {
		return XMLtables;
	}

	/**
	 * Returns null for a table that had no translatable columns or no key columns. It needs the
	 * map that a successful connect builds; before that, XMLtables is null.
	 */
	public ArrayList<String> getXMLcolumns(String tablename) {
		return XMLtables.get(tablename);
	}

	
	/**
	 * Loads the properties file through MXProperties.loadProperties and copies the connection
	 * settings into the static fields, with a built-in default for each key. The schema owner
	 * defaults to the user name. When the file is missing or cannot be read, the method returns
	 * false and leaves the fields as they were.
	 */
	private boolean getProperties(String propertiesFile){
		boolean bOK = true;
		try {
			FileInputStream propFile = null;
			File f = new File(propertiesFile);
			if (f.exists()) {
				Properties prop = MXProperties.loadProperties(new FileInputStream(f),false);
				dbDriver = prop.getProperty(dbDriverProperties, "oracle.jdbc.driver.OracleDriver");
				dbURL = prop.getProperty(dbURLProperties, "jdbc:oracle:thin:@localhost:1521:max1");
				dbUser = prop.getProperty(dbUserProperties, "maximo");
				dbPassword = prop.getProperty(dbPasswordProperties, "maximo");
				dbSchema = prop.getProperty(dbSchemaProperties, dbUser);
			} else {
				writeToLog("Unable to find maximo.properties, you will have to connect to the database manually.");
				bOK = false;
			}
		} catch (IOException io) {
			io.printStackTrace(System.out);
			bOK = false;
		} catch (Exception ex) {
			ex.printStackTrace(System.out);
			bOK = false;
		}
		return bOK;
	}

	/**
	 * Reads the properties file first and returns false if that fails. A failure to load the
	 * driver or to connect leaves con null; initAfterConnect then returns at once, so the vendor
	 * and the table cache keep their previous values.
	 */
	public boolean connectToMaximoDatabase(){
		boolean bOK = true;
		if (!getProperties(propertiesFile)) {
			return false;
		}
		try {
			Class.forName(dbDriver);
			con = DriverManager.getConnection(dbURL, dbUser, dbPassword);
		} catch (java.lang.ClassNotFoundException e) {
			e.printStackTrace(System.out);
			bOK = false;
			con = null;
		}  catch (SQLException e) {
			SQLException ex = e;
			// An SQLException can chain further exceptions; the loop logs each one in turn.
			while (ex != null) {
				writeToLog("SQL Error "+ex.getErrorCode());
				writeToLog("Error message: "+ex.getMessage());
				ex = ex.getNextException();
			}
			bOK = false;
			con = null;
		}
		writeToLog("Connected to "+dbURL);
		initAfterConnect(this.con);
		return bOK;
	}

	/**
	 * Follows the same flow as connectToMaximoDatabase, but with settings supplied by the caller.
	 * These overwrite the static settings even when the connection then fails.
	 */
	public boolean connectToDatabase(String duser, String dpassword, String durl, String ddriver, String dschema){
		boolean bOK = true;
		dbDriver = ddriver;
		dbURL = durl;
		dbUser = duser;
		dbPassword = dpassword;
		dbSchema = dschema;
		try {
			Class.forName(dbDriver);
			con = DriverManager.getConnection(dbURL, dbUser, dbPassword);
		} catch (java.lang.ClassNotFoundException e) {
			e.printStackTrace(System.out);
			bOK = false;
			con = null;
		}  catch (SQLException e) {
			SQLException ex = e;
			while (ex != null) {
				writeToLog("SQL Error "+ex.getErrorCode());
				writeToLog("Error message: "+ex.getMessage());
				ex = ex.getNextException();
			}
			bOK = false;
			con = null;
		}
		writeToLog("Connected to "+dbURL);
		initAfterConnect(this.con);
		return bOK;
	}

	public Connection getConnection() {
		return this.con;
	}


	
	/**
	 * Has to run after every new connection. It picks the vendor, switches Oracle and DB2 sessions
	 * to the schema owner so unqualified table names resolve there, and chooses the null function.
	 * Only then does it rebuild XMLtables, because that query uses the function. A null connection
	 * changes nothing.
	 */
	private void initAfterConnect(Connection c) {
		if (c == null)
			return;
		
		String sSQL = "";

		try {
			DatabaseMetaData md = c.getMetaData();
			String database = md.getDatabaseProductName().toUpperCase();
			
			// Matches substrings of the upper-cased product name. A name containing "DB2", for
			// example, selects DB_DB2. Any other product sets DB_UNKNOWN and keeps the previous
			// null function.
			if (database.indexOf("ORACLE") > -1) {
				Database_Vendor = DB_ORACLE;
				writeToLog("Database platform is Oracle.");
			} else if (database.indexOf("MICROSOFT") > -1) {
				Database_Vendor = DB_SQLSERVER;
				writeToLog("Database platform is SQLServer.");
			} else if (database.indexOf("DB2") > -1) {
				Database_Vendor = DB_DB2;
				writeToLog("Database platform is DB2.");
			} else {
				Database_Vendor = DB_UNKNOWN;
				writeToLog("Database platform is UNKNOWN.");
			}
			
			if (this.Database_Vendor == DB_ORACLE) {
				Database_NullValue = "NVL";
				Statement s = c.createStatement();
				sSQL = "alter session set current_schema = "+dbSchema;
				s.execute(sSQL);
				s.close();
			} if (this.Database_Vendor == DB_DB2) {		
				Database_NullValue = "COALESCE";
				Statement s = c.createStatement();
				sSQL = "set current schema "+dbSchema;
				s.execute(sSQL);
				s.close();
			} if (this.Database_Vendor == DB_SQLSERVER) {		
				// SQL Server gets only its function name; no schema statement is issued for it.
				Database_NullValue = "ISNULL";
			}

			XMLtables = getTranslatableColumns();
			
		} catch (SQLException e) {
			SQLException ex = e;
			while (ex != null) {
				writeToLog("SQL Error "+ex.getErrorCode());
				writeToLog("Error message: "+ex.getMessage());
				writeToLog("SQL: "+ sSQL);
				ex = ex.getNextException();
			}
		}

	}
	
	public boolean isOracle() {
		return this.Database_Vendor == DB_ORACLE;
	}
	
	public boolean isDB2() {
		return this.Database_Vendor == DB_DB2;
	}
	
	public boolean isSQLServer() {
		return this.Database_Vendor == DB_SQLSERVER;
	}

	public boolean isUnknown() {
		return this.Database_Vendor == DB_UNKNOWN;
	}

	public String getURL() {
		return dbURL;
	}

	/**
	 * Replaces the connection without calling initAfterConnect, so the vendor, the null function
	 * and XMLtables stay as they were.
	 */
	public void setConnection(Connection c){
		this.con = c;
	}

	public void closeConnection(){
		if (con != null) {
			try {
				con.close();
			} catch (SQLException e) {
				SQLException ex = e;
				while (ex != null) {
					writeToLog("SQL Error "+ex.getErrorCode());
					writeToLog("Error message: "+ex.getMessage());
					ex = ex.getNextException();
				}
			}
		}
		// The field is cleared even when close failed, so later calls see no connection.
		con = null;
	}

	/**
	 * Appends "COLUMN K" entries to list for the table's key. When exactly one maxtable row has a
	 * content attribute, that single column is used; otherwise it uses the maxattribute columns
	 * with a primarykeycolseq, in key order. The result is that starting count plus one for each
	 * column appended, and getTranslatableColumns keeps the table only when the result is above
	 * zero.
	 */
	public int addKeyColumns(String tablename, ArrayList<String> list) {
		int iCount = 0;
		
		int contentAttr = getRecordCountWhere("maxtable", "tablename = '"+tablename.toUpperCase()+"' and contentattribute is not null");
		String sSQL = "";
		String sColumnName = "";
		
		// For example, a table with two primary-key columns and no content attribute returns 0 + 2
		// = 2. A table with a content attribute returns 1 + 1 = 2.
		if (contentAttr == 1) {
			sSQL = "select contentattribute from maxtable where tablename = '"+tablename.toUpperCase()+"'";
		} else {
			sSQL = "select columnname from maxattribute where entityname = '"+tablename.toUpperCase()+"' and primarykeycolseq is not null order by primarykeycolseq";
		}
		
		try {
			Statement s = this.con.createStatement();
			ResultSet rs = s.executeQuery(sSQL);
	
			while (rs.next()) {
				sColumnName = rs.getString(1);
				list.add(sColumnName+" K");
				contentAttr++;
			}
	
			s.close();
		} catch (SQLException e) {
			SQLException ex = e;
			while (ex != null) {
				writeToLog("SQL Error "+ex.getErrorCode());
				writeToLog("Error message: "+ex.getMessage());
				writeToLog("SQL: "+ sSQL);
				ex = ex.getNextException();
			}
		}
		return contentAttr;
	}
	
	/**
	 * Finds localizable, persistent attributes. When an attribute belongs to a view, the null
	 * function replaces it with the base table and column from maxviewcolumn, so views fold into
	 * their base tables and distinct removes the duplicates. Rows arrive ordered by table, so the
	 * loop collects columns until the table name changes and then completes that table with
	 * addKeyColumns. Returns null without a connection, and a partly filled map after an SQL
	 * error.
	 */
	public HashMap<String, ArrayList<String>> getTranslatableColumns(){

		ArrayList<String> list = null;
		HashMap<String,ArrayList<String>> tables = new HashMap<String,ArrayList<String>>();
		String sCurrentTable = "*";
		String sColumnName = "";
		String sTableName = "";
		String sSQL = "";


		if (con == null)
			return null;

		sSQL = "select distinct "+Database_NullValue+"(v.tablename, a.entityname) tbname, "+Database_NullValue+"(v.tablecolumnname, a.columnname) tbcolumnname " 
				+ "from maxattribute a left outer join maxviewcolumn v on a.entityname=v.viewname and a.columnname=v.viewcolumnname "
				+ "where a.localizable=1 and a.persistent=1 order by tbname";
				
		try {
			Statement s = this.con.createStatement();
			ResultSet rs = s.executeQuery(sSQL);

			while (rs.next()) {
				sTableName = rs.getString(1);
				sColumnName = rs.getString(2);

				// The "*" sentinel means no table has been started yet, so the first row opens the
				// first list.
				if (sCurrentTable.equals("*")){
					list = new ArrayList<String>();
					sCurrentTable = sTableName;
				}

				if (sCurrentTable.equals(sTableName)){
					list.add(sColumnName+" E");
				} else {
					// A table without key columns is logged and left out of the map, so later
					// lookups for it return null.
					if (addKeyColumns(sCurrentTable, list)>0) {
						tables.put(sCurrentTable, list);
					} else {
						writeToLog("Warning, table "+sCurrentTable+" has no PrimaryKeyColSeq defined.");
					}
					list = new ArrayList<String>();
					sCurrentTable = sTableName;
					list.add(sColumnName+" E");
				}
			}

			// The last table is completed after the loop, because no name change follows it.
			if (addKeyColumns(sCurrentTable, list)>0) {
				tables.put(sCurrentTable, list);
			} else {
				writeToLog("Warning, table "+sCurrentTable+" has no PrimaryKeyColSeq defined.");
			}
			s.close();
		} catch (SQLException e) {
			SQLException ex = e;
			while (ex != null) {
				writeToLog("SQL Error "+ex.getErrorCode());
				writeToLog("Error message: "+ex.getMessage());
				writeToLog("SQL: "+ sSQL);
				ex = ex.getNextException();
			}
		}
		return tables;
	}

	/**
	 * Lists the distinct entity names with at least one attribute whose mlinuse is 1. removeLang
	 * walks these tables.
	 */
	public ArrayList<String> getMLInUseTables(){
		ArrayList<String> list = new ArrayList<String>();
		
		String sSQL = "select distinct(entityname) from maxattribute where mlinuse = 1 and entityname is not null";
		try {
			Statement s = con.createStatement();
			ResultSet rs = s.executeQuery(sSQL);
			while (rs.next()) {
				list.add(rs.getString(1));
			}
			s.close();
		} catch (SQLException e) {
			SQLException ex = e;
			while (ex != null) {
				writeToLog("SQL Error "+ex.getErrorCode());
				writeToLog("Error message: "+ex.getMessage());
				writeToLog("SQL: "+ sSQL);
				ex = ex.getNextException();
			}
		}
		return list;
	}

	public ArrayList<String> getLanguagesEnabled() {
		ArrayList<String> list = new ArrayList<String>();
		String sSQL = "select maxlangcode from language where enabled = 1";
		try {
			Statement s = con.createStatement();
			ResultSet rs = s.executeQuery(sSQL);
			while (rs.next()) {
				list.add(rs.getString(1));
			}
			s.close();
		} catch (SQLException e) {
			SQLException ex = e;
			while (ex != null) {
				writeToLog("SQL Error "+ex.getErrorCode());
				writeToLog("Error message: "+ex.getMessage());
				writeToLog("SQL: "+ sSQL);
				ex = ex.getNextException();
			}
		}
		return list;
	}

	/**
	 * The table name is used as given, without upper-casing, unlike most lookups here.
	 */
	public ArrayList<String> getMLInUseCols(String table){
		ArrayList<String> list = new ArrayList<String>();
		
		String sSQL = "select columnname from maxattribute where entityname = '"+table+"' and mlinuse = 1";
		try {
			Statement s = con.createStatement();
			ResultSet rs = s.executeQuery(sSQL);
			while (rs.next()) {
				list.add(rs.getString(1));
			}
			s.close();
		} catch (SQLException e) {
			SQLException ex = e;
			while (ex != null) {
				writeToLog("SQL Error "+ex.getErrorCode());
				writeToLog("Error message: "+ex.getMessage());
				writeToLog("SQL: "+ sSQL);
				ex = ex.getNextException();
			}
		}
		return list;

	}

	/**
	 * Reads the first matching row. When there is none, or the query fails, the failed read is
	 * logged and "None" is returned.
	 */
	public String getUniqueColumnName(String table) {
		String sSQL = "select uniquecolumnname from maxtable where tablename = '"+table.toUpperCase()+"'";
		String uniquecolumnname = "None";
		try {
			Statement s = con.createStatement();
			ResultSet rs = s.executeQuery(sSQL);
			rs.next();
			uniquecolumnname = rs.getString("uniquecolumnname");
			s.close();
		} catch (SQLException e) {
			SQLException ex = e;
			while (ex != null) {
				writeToLog("SQL Error "+ex.getErrorCode());
				writeToLog("Error message: "+ex.getMessage());
				writeToLog("SQL: "+ sSQL);
				ex = ex.getNextException();
			}
		}
		return uniquecolumnname;
	}

	
	
	/**
	 * The table name is compared as given; "None" is returned when the read fails.
	 */
	public String getSequenceName(String tablename) {
		String sSQL = "select sequencename from maxsequence where tbname='"+tablename+"'";
		String sequencename = "None";
		try {
			Statement s = con.createStatement();
			ResultSet rs = s.executeQuery(sSQL);
			rs.next();
			sequencename = rs.getString("sequencename");
			s.close();
		} catch (SQLException e) {
			SQLException ex = e;
			while (ex != null) {
				writeToLog("SQL Error "+ex.getErrorCode());
				writeToLog("Error message: "+ex.getMessage());
				writeToLog("SQL: "+ sSQL);
				ex = ex.getNextException();
			}
		}
		return sequencename;
	}

	
	/**
	 * Reads the BASELANGUAGE variable; "None" is returned when the read fails.
	 */
	public String getBaseLang() {
		String sSQL = "select varvalue from maxvars where varname = 'BASELANGUAGE'";
		String varvalue = "None";
		try {
			Statement s = con.createStatement();
			ResultSet rs = s.executeQuery(sSQL);
			rs.next();
			varvalue = rs.getString("varvalue");
			s.close();
		} catch (SQLException e) {
			SQLException ex = e;
			while (ex != null) {
				writeToLog("SQL Error "+ex.getErrorCode());
				writeToLog("Error message: "+ex.getMessage());
				writeToLog("SQL: "+ sSQL);
				ex = ex.getNextException();
			}
		}
		return varvalue;
	}

	
	/**
	 * Unlike getBaseLang, a missing variable leaves "None" without logging. getInstalledPMPs
	 * relies on that value to detect a product that is not installed.
	 */
	public String getMaxVarValue(String varname) {
		String sSQL = "select varvalue from maxvars where varname = '"+ varname+"'";
		String varvalue = "None";
		try {
			Statement s = con.createStatement();
			ResultSet rs = s.executeQuery(sSQL);
			if (rs.next()){
				varvalue  = rs.getString("varvalue");
			}
			s.close();
		} catch (SQLException e) {
			SQLException ex = e;
			while (ex != null) {
				writeToLog("SQL Error "+ex.getErrorCode());
				writeToLog("Error message: "+ex.getMessage());
				writeToLog("SQL: "+ sSQL);
				ex = ex.getNextException();
			}
		}
		return varvalue;
	}

	/**
	 * Returns true only when maxvars holds ISDEMO with the value "1". A missing row or any SQL
	 * error counts as a non-demo database.
	 */
	public boolean isDatabaseMaxdemo(){
		boolean bMaxdemo = false;
		String sSQL = "select varvalue from maxvars where varname = 'ISDEMO'";
		String isDemo = "None";

		String sPMP;
		try {
			Statement s = con.createStatement();
			ResultSet rs = s.executeQuery(sSQL);
			if (rs.next()){
				isDemo  = rs.getString("varvalue");
			}
			if (isDemo.equals("1")) {
				sPMP = "MAXDEMO";
			} else {
				sPMP = "MAXIMO";
			}
			s.close();
		} catch (SQLException e) {
			sPMP = "MAXIMO";
		}
		bMaxdemo = sPMP.equals("MAXDEMO");
		return bMaxdemo;
	}
	
	/**
	 * Matches the code in lower or upper form and needs exactly one hit. A count of 0, a count
	 * above 1, and the -1 error count all give false.
	 */
	public boolean isLangValid(String lang) {
		boolean bResult = false;
		int iResult = getRecordCountWhere("language", "maxlangcode = '"+lang.toLowerCase()+"' or maxlangcode = '"+lang.toUpperCase()+"'");
		if (iResult == 1) {
			bResult = true;
		}
		return bResult;
	}
	
	/**
	 * Returns the code as it is stored in the language table. An input of "de" that matches a
	 * stored "DE", for example, gives "DE". "None" is returned when nothing matches.
	 */
	public String getValidLangcode(String lang) {
		String sSQL = "select maxlangcode from language where maxlangcode = '"+lang.toUpperCase()+"' or maxlangcode = '"+lang.toLowerCase()+"'";
		String sResult = "None";
		try {
			Statement s = con.createStatement();
			ResultSet rs = s.executeQuery(sSQL);
			rs.next();
			sResult = rs.getString("maxlangcode");
			s.close();
		} catch (SQLException e) {
			SQLException ex = e;
			while (ex != null) {
				writeToLog("SQL Error "+ex.getErrorCode());
				writeToLog("Error message: "+ex.getMessage());
				writeToLog("SQL: "+ sSQL);
				ex = ex.getNextException();
			}
		}
		return sResult;
	}
	
	/**
	 * Returns the name of the table that holds the translations for this base table; "None" is
	 * returned when the read fails.
	 */
	public String getLangTableName(String tablename) {
		String sSQL = "select langtablename from maxtable where tablename = '"+tablename.toUpperCase()+"'";
		String langtablename = "None";
		try {
			Statement s = con.createStatement();
			ResultSet rs = s.executeQuery(sSQL);
			rs.next();
			langtablename = rs.getString("langtablename");
			s.close();
		} catch (SQLException e) {
			SQLException ex = e;
			while (ex != null) {
				writeToLog("SQL Error "+ex.getErrorCode());
				writeToLog("Error message: "+ex.getMessage());
				writeToLog("SQL: "+ sSQL);
				ex = ex.getNextException();
			}
		}
		return langtablename;

	}

	/**
	 * Uses if (rs.next()), so an unknown table yields "None", while a known table without a
	 * language column yields null. Callers test for both.
	 */
	public String getLangColumnName(String tablename) {
		String sSQL = "select langcolumnname from maxtable where tablename = '"+tablename.toUpperCase()+"'";
		String langcolumnname = "None";
		try {
			Statement s = con.createStatement();
			ResultSet rs = s.executeQuery(sSQL);
			if (rs.next()){
				langcolumnname = rs.getString("langcolumnname");
			}
			s.close();
		} catch (SQLException e) {
			SQLException ex = e;
			while (ex != null) {
				writeToLog("SQL Error "+ex.getErrorCode());
				writeToLog("Error message: "+ex.getMessage());
				writeToLog("SQL: "+ sSQL);
				ex = ex.getNextException();
			}
		}
		return langcolumnname;
	}
	
	/**
	 * Returns the attribute's length from maxattribute, or -1 when it cannot be read.
	 */
	public int getMaxLength(String tablename, String columnname) {
		String sSQL = "select length from maxattribute where entityname = '"+tablename.toUpperCase()+"' and columnname = '"+columnname.toUpperCase()+"'";
		int length = -1;
		try {
			Statement s = con.createStatement();
			ResultSet rs = s.executeQuery(sSQL);
			rs.next();
			length = rs.getInt("length");
			s.close();
		} catch (SQLException e) {
			SQLException ex = e;
			while (ex != null) {
				writeToLog("SQL Error "+ex.getErrorCode());
				writeToLog("Error message: "+ex.getMessage());
				writeToLog("SQL: "+ sSQL);
				ex = ex.getNextException();
			}
		}
		return length;
	}

	/**
	 * The flag is read as text and counts as set when it ends in "1". So "1" gives true, and "0"
	 * or a missing row, which keeps the default "0", gives false.
	 */
	public boolean getMLSupported(String tablename, String columnname) {
		String sSQL = "select mlsupported from maxattribute where entityname = '"+tablename.toUpperCase()+"' and columnname = '"+columnname.toUpperCase()+"'";
		String mlsup = "0";
		int reccount = 0;
		boolean bMLSupported;
		try {
			Statement s = con.createStatement();
			ResultSet rs = s.executeQuery(sSQL);
			rs.next();
			mlsup = rs.getString("mlsupported");
			s.close();
		} catch (SQLException e) {
			SQLException ex = e;
			while (ex != null) {
				writeToLog("SQL Error "+ex.getErrorCode());
				writeToLog("Error message: "+ex.getMessage());
				writeToLog("SQL: "+ sSQL);
				ex = ex.getNextException();
			}
		}
		if (mlsup.endsWith("1")) {
			bMLSupported = true;
		} else {
			bMLSupported = false;
		}
		return bMLSupported;
	}

	/**
	 * Uses the same reading as getMLSupported, applied to the mlinuse flag.
	 */
	public boolean getMLInUse(String tablename, String columnname) {
		String sSQL = "select mlinuse from maxattribute where entityname = '"+tablename.toUpperCase()+"' and columnname = '"+columnname.toUpperCase()+"'";
		String mlinuse = "0";
		int reccount = 0;
		boolean bMLInUse;
		try {
			Statement s = con.createStatement();
			ResultSet rs = s.executeQuery(sSQL);
			rs.next();
			mlinuse = rs.getString("mlinuse");
			s.close();
		} catch (SQLException e) {
			SQLException ex = e;
			while (ex != null) {
				writeToLog("SQL Error "+ex.getErrorCode());
				writeToLog("Error message: "+ex.getMessage());
				writeToLog("SQL: "+ sSQL);
				ex = ex.getNextException();
			}
		}
		if (mlinuse.endsWith("1")) {
			bMLInUse = true;
		} else {
			bMLInUse = false;
		}
		return bMLInUse;
	}
	
	/**
	 * Returns "None" when the attribute does not exist. The isColumn...Format methods treat that
	 * as "not this type", and checkKeyCols treats it as an invalid key.
	 */
	private String getMaxType(String tablename, String columnname) {
		String sSQL = "select maxtype from maxattribute where entityname = '"+tablename.toUpperCase()+"' and columnname = '"+columnname.toUpperCase()+"'";
		String maxtype = "None";
		try {
			Statement s = con.createStatement();
			ResultSet rs = s.executeQuery(sSQL);
			if (rs.next()) {
				maxtype = rs.getString("maxtype");
			}
			s.close();
		} catch (SQLException e) {
			SQLException ex = e;
			while (ex != null) {
				writeToLog("SQL Error "+ex.getErrorCode());
				writeToLog("Error message: "+ex.getMessage());
				writeToLog("SQL: "+ sSQL);
				ex = ex.getNextException();
			}
		}
		return maxtype;
	}

	/**
	 * Matches DATE only. isColumnDateTimeFormat covers DATETIME, and callers that accept both test
	 * both.
	 */
	public boolean isColumnDateFormat(String tablename, String columnname) {
		String mt = getMaxType(tablename, columnname);
		int iCount = 0;
		
		boolean isDate = false;
		if (mt.equals("DATE")) {
			isDate = true;
		} else {
			isDate = false;
		}
		return isDate;
	}

	public boolean isColumnDateTimeFormat(String tablename, String columnname) {
		String mt = getMaxType(tablename, columnname);
		int iCount = 0;
		boolean isDate = false;
		if (mt.equals("DATETIME")) {
			isDate = true;
		} else {
			isDate = false;
		}
		return isDate;
	}

	/**
	 * Integer-like types, including the YORN flag type, count as decimal. Key values of these
	 * columns are therefore read with getInt on export and compared as numbers in where clauses.
	 */
	public boolean isColumnDecimalFormat(String tablename, String columnname) {
		String mt = getMaxType(tablename, columnname);
		int iCount = 0;
		boolean isDecimal = false;
		if (mt.equals("DECIMAL") || mt.equals("INTEGER") || mt.equals("SMALLINT") ||  mt.equals("YORN") ) {
			isDecimal = true;
		} else {
			isDecimal = false;
		}
		return isDecimal;
	}

	/**
	 * Counts first, so the cursor is read only when a row exists. A table with no maxrowstamp
	 * entry gives "0", and in row-stamp mode that selects every row whose rowstamp is above 0.
	 */
	public String getMaxRowStamp(String tablename) {
		String sSQL1 = "select count(*) from maxrowstamp where tablename = '"+tablename.toUpperCase()+"'"; 
		String sSQL2 = "select curmaxrowstamp from maxrowstamp where tablename = '"+tablename.toUpperCase()+"'";
		
		String curmaxrowstamp = "0";
		int reccount = 0;
		try {
			Statement s = con.createStatement();
			ResultSet rs = s.executeQuery(sSQL1);
			rs.next();
			if (rs.getInt(1) > 0 ) {
				ResultSet rs2 = s.executeQuery(sSQL2);
				rs2.next();
				curmaxrowstamp = rs2.getString("curmaxrowstamp");
			} else {
				curmaxrowstamp = "0";
			}
			s.close();
		} catch (SQLException e) {
			SQLException ex = e;
			while (ex != null) {
				writeToLog("SQL Error "+ex.getErrorCode());
				writeToLog("Error message: "+ex.getMessage());
				writeToLog("SQL1: "+ sSQL1);
				writeToLog("SQL2: "+ sSQL2);
				ex = ex.getNextException();
			}
		}

		return curmaxrowstamp;
	}

	/**
	 * whereClause is a complete " where ..." fragment, as built by whereClauseFromXliff, and is
	 * applied inside the subselect on the domain value table. Only the first matching maxdomain
	 * row counts. A result of -1 with a log line means no domain matched.
	 */
	public int getDomainMaxLength(String domainTableName, String whereClause)	{
		String sSQL = "";
		if (domainTableName.equals("ALNDOMAIN")) {
			sSQL = "select length from maxdomain where domainid in ( select domainid from alndomain "+whereClause+")";
		} else {
			sSQL = "select length from maxdomain where domainid in ( select domainid from synonymdomain  "+whereClause+")";
		}
		int length = -1;
		try {
			Statement s = con.createStatement();
			ResultSet rs = s.executeQuery(sSQL);
			if (rs.next()) {
				length = rs.getInt("length");
			} else {
				writeToLog("No such domain: "+whereClause);
			}
			s.close();
		} catch (SQLException e) {
			SQLException ex = e;
			while (ex != null) {
				writeToLog("SQL Error "+ex.getErrorCode());
				writeToLog("Error message: "+ex.getMessage());
				writeToLog("SQL: "+ sSQL);
				ex = ex.getNextException();
			}
		}
		return length;
	}
	
	/**
	 * Reads the internal flag the same way getDomainMaxLength reads the length. XLIFFFromTable
	 * drops a domain value when this returns anything other than 0, including -1.
	 */
	public int getDomainInternal(String domainTableName, String whereClause)	{
		String sSQL = "";
		if (domainTableName.equals("ALNDOMAIN")) {
			sSQL = "select internal from maxdomain where domainid in ( select domainid from alndomain "+whereClause+")";
		} else {
			sSQL = "select internal from maxdomain where domainid in ( select domainid from synonymdomain  "+whereClause+")";
		}
		int internal = -1;
		try {
			Statement s = con.createStatement();
			ResultSet rs = s.executeQuery(sSQL);
			if (rs.next()) {
				internal = rs.getInt("internal");
			} else {
				writeToLog("No such domain: "+whereClause);
			}
			s.close();
		} catch (SQLException e) {
			SQLException ex = e;
			while (ex != null) {
				writeToLog("SQL Error "+ex.getErrorCode());
				writeToLog("Error message: "+ex.getMessage());
				writeToLog("SQL: "+ sSQL);
				ex = ex.getNextException();
			}
		}
		return internal;
	}

	/**
	 * Apart from the unknown-domain case below, -1 comes back only after an SQL error.
	 */
	public int getDomainInternalBydomainID(String domainID)	{
		String sSQL = "";
		sSQL = "select internal from maxdomain where domainid = '"+domainID+"'";
		int internal = -1;
		try {
			Statement s = con.createStatement();
			ResultSet rs = s.executeQuery(sSQL);
			if (rs.next()) {
				internal = rs.getInt("internal");
			} else {
				// Unknown domains are treated as internal.
				internal = 1;
			}
			s.close();
		} catch (SQLException e) {
			SQLException ex = e;
			while (ex != null) {
				writeToLog("SQL Error "+ex.getErrorCode());
				writeToLog("Error message: "+ex.getMessage());
				writeToLog("SQL: "+ sSQL);
				ex = ex.getNextException();
			}
		}
		return internal;
	}
	/**
	 * Returns "None" when the domain is unknown. fixDomainCase then changes no case.
	 */
	public String getDomainMaxtypeBydomainID(String domainID)	{
		String sSQL = "select maxtype from maxdomain where domainid = '"+domainID+"'";
		String maxtype = "None";
		try {
			Statement s = con.createStatement();
			ResultSet rs = s.executeQuery(sSQL);
			if (rs.next()) {
				maxtype = rs.getString("maxtype");
			} else {
				maxtype = "None";
			}
			s.close();
		} catch (SQLException e) {
			SQLException ex = e;
			while (ex != null) {
				writeToLog("SQL Error "+ex.getErrorCode());
				writeToLog("Error message: "+ex.getMessage());
				writeToLog("SQL: "+ sSQL);
				ex = ex.getNextException();
			}
		}
		return maxtype;
	}

	/**
	 * Any domaintype other than "ALN" searches synonymdomain. When the value ID is unknown, the
	 * lower-case "none" comes back; getDomainInternalBydomainID finds no such domain and treats it
	 * as internal, so the value is skipped.
	 */
	public String getDomainIDFromValueID(String valueID, String domaintype) {
		String sSQL = "";
		String domainid = "none";
		if (domaintype.equals("ALN")) {
			sSQL = "select domainid from alndomain where valueid = '"+valueID+"'";
		} else {
			sSQL = "select domainid from synonymdomain where valueid = '"+valueID+"'";
		}
		try {
			Statement s = con.createStatement();
			ResultSet rs = s.executeQuery(sSQL);
			if (rs.next()) {
				domainid = rs.getString("domainid");
			}
			s.close();
		} catch (SQLException e) {
			SQLException ex = e;
			while (ex != null) {
				writeToLog("SQL Error "+ex.getErrorCode());
				writeToLog("Error message: "+ex.getMessage());
				writeToLog("SQL: "+ sSQL);
				ex = ex.getNextException();
			}
		}
		return domainid;
	}

	
	
	
	/**
	 * Joins the two values with ":". XLIFFFromTable splits the result at the last colon, so
	 * "ID7:PRE" gives "ID7" and "PRE"; a colon inside the prefix would move the split. When
	 * nothing matches, "None:None" is returned.
	 */
	public String getMessageIDandPrefix(String whereClause)	{
		String sSQL = "select msgid,prefix from maxmessages "+whereClause;
		String msgid = "None";
		String prefix = "None";
		try {
			Statement s = con.createStatement();
			ResultSet rs = s.executeQuery(sSQL);
			if (rs.next()) {
				msgid = rs.getString("msgid");
				prefix = rs.getString("prefix");
			} else {
				writeToLog("MessageID not found: "+whereClause);
			}
			s.close();
		} catch (SQLException e) {
			SQLException ex = e;
			while (ex != null) {
				writeToLog("SQL Error "+ex.getErrorCode());
				writeToLog("Error message: "+ex.getMessage());
				writeToLog("SQL: "+ sSQL);
				ex = ex.getNextException();
			}
		}
		return msgid+":"+prefix;
	}

	/**
	 * whereClause is a full " where ..." fragment for reportlabel. Only the first matching row is
	 * read, and "None" is returned when nothing matches.
	 */
	public String getResourcename(String whereClause)	{
		String sSQL = "select resourcename from reportlabel "+whereClause;
		String resourcename = "None";
		try {
			Statement s = con.createStatement();
			ResultSet rs = s.executeQuery(sSQL);
			if (rs.next()) {
				resourcename = rs.getString("resourcename");
			} else {
				writeToLog("ResourceName not found: "+whereClause);
			}
			s.close();
		} catch (SQLException e) {
			SQLException ex = e;
			while (ex != null) {
				writeToLog("SQL Error "+ex.getErrorCode());
				writeToLog("Error message: "+ex.getMessage());
				writeToLog("SQL: "+ sSQL);
				ex = ex.getNextException();
			}
		}
		return resourcename;
	}
 
	/**
	 * The criteria "1=1" counts every row.
	 */
	public int getRecordCount(String table) {
		return getRecordCountWhere(table, "1=1");
	}
	
	/**
	 * SCTEMPLATE_XML is a pseudo-table that XLIFFFromTable derives from SCTEMPLATE, so its counts
	 * go to the real table. The criteria text follows "where" as given. A failed count returns -1,
	 * which callers comparing with 0 treat as a table that is not empty.
	 */
	public int getRecordCountWhere(String table, String criteria) {
		
		if (table.equals("SCTEMPLATE_XML")) {
			table = "SCTEMPLATE";
		}
		
		
		String sSQL = "select count(*) from "+table.toLowerCase()+" where "+criteria;
		int reccount = -1;
		try {
			Statement s = con.createStatement();
			ResultSet rs = s.executeQuery(sSQL);
			rs.next();
			reccount = rs.getInt(1);
			s.close();
		} catch (SQLException e) {
			SQLException ex = e;
			while (ex != null) {
				writeToLog("SQL Error "+ex.getErrorCode());
				writeToLog("Error message: "+ex.getMessage());
				writeToLog("SQL: "+ sSQL);
				ex = ex.getNextException();
			}
		}
		return reccount;
	}
	
	/**
	 * For each table with ML in use, deletes the rows for sLang from its language table; the
	 * base-table rows are left alone.
	 */
	public void removeLang(String sLang) {
		ArrayList<String> mlInUseTables = getMLInUseTables();
		String langTableName = "";
		for (String tbName:mlInUseTables) {
			langTableName = getLangTableName(tbName);
			removeLangFromTable(langTableName, sLang);
		}
	}

	/**
	 * Deletes the rows whose langcode equals the code in lower case or in upper case, so both
	 * stored forms go.
	 */
	public void removeLangFromTable(String tablename, String lang) {
		String sSQL = "delete from "+tablename.toLowerCase()+" where langcode = '"+lang.toLowerCase()+"' or langcode='"+lang.toUpperCase()+"'";
		try {
			Statement s = con.createStatement();
			s.execute(sSQL);
			s.close();
		} catch (SQLException e) {
			SQLException ex = e;
			while (ex != null) {
				writeToLog("SQL Error "+ex.getErrorCode());
				writeToLog("Error message: "+ex.getMessage());
				writeToLog("SQL: "+ sSQL);
				ex = ex.getNextException();
			}
		}
	}

	/**
	 * The code is written exactly as passed, with no case change.
	 */
	public void setBaseLang(String lang) {
		String sSQL = "update maxvars set varvalue='"+lang+"' where varname='BASELANGUAGE'";
		try {
			Statement s = con.createStatement();
			s.execute(sSQL);
			s.close();
		} catch (SQLException e) {
			SQLException ex = e;
			while (ex != null) {
				writeToLog("SQL Error "+ex.getErrorCode());
				writeToLog("Error message: "+ex.getMessage());
				writeToLog("SQL: "+ sSQL);
				ex = ex.getNextException();
			}
		}
	}

	/**
	 * Returns one more than the current maximum of pkname. An empty table gives NULL, which
	 * getLong reads as 0, so the result is 1.
	 */
	public long getMaxSequenceNext(String tablename, String pkname) {
		String sSQL = "select max(" + pkname.toLowerCase() + ") from " + tablename.toLowerCase();
		long maxcol = (long)0.0;
		try {
			Statement s = con.createStatement();
			ResultSet rs = s.executeQuery(sSQL);
			rs.next();
			if (rs.wasNull()) {
				maxcol = (long)0.0;
			} else {
				maxcol = rs.getLong(1);
			}
			s.close();
		} catch (SQLException e) {
			SQLException ex = e;
			while (ex != null) {
				writeToLog("SQL Error "+ex.getErrorCode());
				writeToLog("Error message: "+ex.getMessage());
				writeToLog("SQL: "+ sSQL);
				ex = ex.getNextException();
			}
		}
		return maxcol + 1;
	}

	/**
	 * Empty tables are skipped; there the subselect's max would be NULL and would overwrite
	 * maxreserved with NULL. Otherwise maxreserved becomes the table's current maximum key for the
	 * matching sequence row.
	 */
	public void updateMaxSequence(String tablename, String pkname) {
		String sSQL = "update maxsequence set maxreserved=(select max("+pkname.toLowerCase()+") "
				+"from "+tablename.toLowerCase()+" ) where tbname='"+tablename.toUpperCase()+"' and name='"+pkname.toUpperCase()+"'";
		if (getRecordCount(tablename)>0){
		try {
			Statement s = con.createStatement();
			s.execute(sSQL);
			s.close();		
		} catch (SQLException e) {
			SQLException ex = e;
			while (ex != null) {
				writeToLog("SQL Error "+ex.getErrorCode());
				writeToLog("Error message: "+ex.getMessage());
				writeToLog("SQL: "+ sSQL);
				ex = ex.getNextException();
			}
		}
		}
	}

	
	/**
	 * Matches the code in either case, so both stored forms are disabled.
	 */
	public void disableLang(String lang) {
		String sSQL = "update language set enabled = 0 where maxlangcode = '"+lang.toUpperCase()+"'or maxlangcode='"+lang.toLowerCase()+"'";
		try {
			Statement s = con.createStatement();
			s.execute(sSQL);
			s.close();
		} catch (SQLException e) {
			SQLException ex = e;
			while (ex != null) {
				writeToLog("SQL Error "+ex.getErrorCode());
				writeToLog("Error message: "+ex.getMessage());
				writeToLog("SQL: "+ sSQL);
				ex = ex.getNextException();
			}
		}

	}

	/**
	 * Mirrors disableLang and sets enabled to 1.
	 */
	public void enableLang(String lang) {
		String sSQL = "update language set enabled = 1 where maxlangcode = '"+lang.toUpperCase()+"'or maxlangcode='"+lang.toLowerCase()+"'";
		try {
			Statement s = con.createStatement();
			s.execute(sSQL);
			s.close();
		} catch (SQLException e) {
			SQLException ex = e;
			while (ex != null) {
				writeToLog("SQL Error "+ex.getErrorCode());
				writeToLog("Error message: "+ex.getMessage());
				writeToLog("SQL: "+ sSQL);
				ex = ex.getNextException();
			}
		}

	}

	/**
	 * Sets MLSUPPORTED both as the current value in maxvars and as the default in maxvartype. Each
	 * update runs and logs on its own, so the second one still runs if the first fails.
	 */
	public void enableMultiLang() {
		String sSQL = "update maxvars set varvalue = '1' where varname = 'MLSUPPORTED'";
		try {
			Statement s = con.createStatement();
			s.execute(sSQL);
			s.close();
		} catch (SQLException e) {
			SQLException ex = e;
			while (ex != null) {
				writeToLog("SQL Error "+ex.getErrorCode());
				writeToLog("Error message: "+ex.getMessage());
				writeToLog("SQL: "+ sSQL);
				ex = ex.getNextException();
			}
		}

		sSQL = "update maxvartype set defaultvalue = '1' where varname = 'MLSUPPORTED'";
		try {
			Statement s = con.createStatement();
			s.execute(sSQL);
			s.close();
		} catch (SQLException e) {
			SQLException ex = e;
			while (ex != null) {
				writeToLog("SQL Error "+ex.getErrorCode());
				writeToLog("Error message: "+ex.getMessage());
				writeToLog("SQL: "+ sSQL);
				ex = ex.getNextException();
			}
		}
	}

		
	/**
	 * Runs a script from a URL, typically a packaged resource. The note is logged only when every
	 * statement succeeded.
	 */
	public boolean runScriptURL(URL uRL) {
		boolean bSuccess = true;
		
		if (bSuccess)
			bSuccess = runScript(uRL);
		
		if (bSuccess){
			writeToLog("Note: Using "+uRL+" file. This is normal.");
		}
		return bSuccess;
	}
	
	/**
	 * Runs a script from the file system. A missing file returns false without touching the
	 * database, and the note is logged only when every statement succeeded.
	 */
	public boolean runScriptFile(String theFile) {
		File f = new File(theFile);
		URL uRL = null;
		boolean bSuccess = true;
		try {
			if (f.exists()) {
				uRL = f.toURL();
			} else {
				bSuccess = false;
			}
		} catch (Exception e) {
			bSuccess = false;
		}
		
		if (bSuccess)
			bSuccess = runScript(uRL);
		
		if (bSuccess){
			writeToLog("Note: Using external "+theFile+" file. This might be an update or a custom file.");
		}
		return bSuccess;
	}

	/**
	 * Reads lines and joins them with no separator until a line ends in ";". That ";" is dropped
	 * before the statement runs. A failing statement is logged and makes the result false, but
	 * later statements still run. Text at the end of the stream without a closing ";" is not
	 * executed.
	 */
	private boolean runScript(URL scriptURL) {
		boolean bResult = true;
		try {
			String line; 
			InputStream is = scriptURL.openStream();
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			line = br.readLine();
			String SQL;

			SQLException exm;
			while (line != null){
				// Statements may span several lines and end with a semicolon.
				while (!line.endsWith(";")) {
					String nextLine = br.readLine();
					if (nextLine == null) {
						break;
					}
					line = line + nextLine;
				}
				// The stream ended mid-statement, so the loop stops without running the fragment.
				if (!line.endsWith(";")) {
					break;
				}
				SQL = line.substring(0, line.length()-1);
				
				try {
					Statement s = con.createStatement();
					s.execute(SQL);
					s.close();
				} catch (SQLException e) {
					exm = e;
					while (exm != null) {
						writeToLog("SQL Error "+exm.getErrorCode());
						writeToLog("Error message: "+exm.getMessage());
						writeToLog("SQL: "+ SQL);
						exm = exm.getNextException();
					}
					bResult = false;
				}
				line = br.readLine();
			}
		} catch (Exception e) {
		    e.printStackTrace(System.out);
		}
		return bResult;
	}

	
	/**
	 * Exports one table as a map from trans-unit ID to TDTXLIFFData, plus a "HEADER" entry holding
	 * the languages, the table and the key columns. Returns null for an empty table. IDs start at
	 * 100000 and are assigned after the units are sorted by "databaseID:column", so the same data
	 * always gets the same numbering.
	 */
	public HashMap<String, TDTXLIFFData> XLIFFFromTable(String tablename, String baselang, String actuallang, boolean bRowStampMode, String propfamily, boolean bIsMessages, boolean bExtended, String connectedDBVersion)
	{
		// For messages, doubled single quotes are collapsed in the exported strings.
		boolean bSequenceProblem = bIsMessages && tablename.toUpperCase().equals("MAXMESSAGES");
		
		int i;

		if (getRecordCount(tablename) == 0) {
			return null;
		}
		
		// Exports SCTEMPLATE through a recursive call, then splits each exported XML value into
		// one unit per tag that carries a description attribute.
		if (tablename.equals("SCTEMPLATE_XML")){
			// Exports SCTEMPLATE with each description attribute of its XML as a separate unit.
			
			int changeCount = 100000;
			
			int placeholderIndex=0;

			ArrayList<String> tableDefinition = getXMLcolumns(tablename);
			ArrayList<String> tableDefinitionOrg = getXMLcolumns("SCTEMPLATE");
		
			// The column definition stored under SCTEMPLATE_XML is placed under SCTEMPLATE for the
			// recursive export. It is swapped back before returning.
			this.XMLtables.put("SCTEMPLATE", tableDefinition);
			
			HashMap<String, TDTXLIFFData> sctemplate = XLIFFFromTable("SCTEMPLATE",baselang, actuallang, bRowStampMode, propfamily, bIsMessages, bExtended, connectedDBVersion);
			HashMap<String, TDTXLIFFData> descriptions = new HashMap<String, TDTXLIFFData>();
			String key;
			TDTXLIFFData data;
			TDTXLIFFData torgData;
			Iterator it;
			
			String htmlTag;
			int tagStartPos;
			int tagEndPos;
			String orgStr;
			String partialStr;
			String description = "";
			
			String desiredKey;
			
			int startPos = 0;
			int endPos = 0;
			int otherPos = 0;

			String keyPart = "";

			// The header of the recursive export is carried over unchanged, so the output names
			// SCTEMPLATE and its key columns.
			data = sctemplate.get("HEADER");
			sctemplate.remove("HEADER");
			descriptions.put("HEADER",data);
			
			it = sctemplate.keySet().iterator();
			
			torgData = new TDTXLIFFData();
			while (it.hasNext()) {

				key = (String) it.next();
				data = sctemplate.get(key);
				orgStr = data.getSourceString();
			
				// Scans tag by tag. htmlTag runs from just after the previous ">" to the next ">",
				// so the first tag of a value is skipped and any text before a tag is included
				// with that tag.
				startPos = 0;
				endPos = orgStr.indexOf(">",startPos);
				htmlTag = orgStr.substring(startPos,endPos+1);
				while (orgStr.indexOf("<",endPos)>-1) {
					startPos = endPos+1;
					endPos = orgStr.indexOf(">",startPos);
					htmlTag = orgStr.substring(startPos,endPos+1);
					keyPart = ""; 

					// Only tags with a description attribute yield a unit. keyPart identifies the
					// element that the description belongs to, so the unit's database ID is unique
					// within its record.
					if (htmlTag.indexOf("description=")>-1) {
						
						if (htmlTag.indexOf("<startcenter")>-1) {
                            keyPart = "startcenter";
                        } else if (htmlTag.indexOf("<attribute")>-1) {
							
							// For an attribute tag, keyPart is the quoted value of inbxcolumn when
							// present, otherwise of querycolumn.
							if (htmlTag.indexOf("inbxcolumn")>-1) {
								otherPos = htmlTag.indexOf("\"",htmlTag.indexOf("inbxcolumn="));
								keyPart = htmlTag.substring(otherPos+1,htmlTag.indexOf("\"",otherPos+1));
							} else {
								otherPos = htmlTag.indexOf("\"",htmlTag.indexOf("querycolumn="));
								keyPart = htmlTag.substring(otherPos+1,htmlTag.indexOf("\"",otherPos+1));
							}
							
						} else if (htmlTag.indexOf("<action")>-1) {
							
							// For example, app="APP1" optionname="OPT" ordernum="3" gives
							// "APP1:OPT:3", ordernum="" gives "APP1:OPT:none", and a tag without
							// ordernum gives "APP1:OPT".
							otherPos = htmlTag.indexOf("\"",htmlTag.indexOf("app="));
							desiredKey = htmlTag.substring(otherPos+1,htmlTag.indexOf("\"",otherPos+1));
							
							otherPos = htmlTag.indexOf("\"",htmlTag.indexOf("optionname="));
							desiredKey += ":"+htmlTag.substring(otherPos+1,htmlTag.indexOf("\"",otherPos+1));
							keyPart = desiredKey;
							
							if (htmlTag.indexOf("ordernum=\"\"")>-1) {
								keyPart += ":none";
							} else if (htmlTag.indexOf("ordernum=")>-1) {
								otherPos = htmlTag.indexOf("\"",htmlTag.indexOf("ordernum="));
								keyPart += ":"+htmlTag.substring(otherPos+1,htmlTag.indexOf("\"",otherPos+1));
							}
							
							
						} else if (htmlTag.indexOf("portletid=")>-1) {

							otherPos = htmlTag.indexOf("\"",htmlTag.indexOf("portletid="));
							keyPart = htmlTag.substring(otherPos+1,htmlTag.indexOf("\"",otherPos+1));
							
							if (htmlTag.indexOf("ordernum=\"\"")>-1) {
								keyPart += ":none";
							} else if (htmlTag.indexOf("ordernum=")>-1) {
								otherPos = htmlTag.indexOf("\"",htmlTag.indexOf("ordernum="));
								keyPart += ":"+htmlTag.substring(otherPos+1,htmlTag.indexOf("\"",otherPos+1));
							}
						}

						// Get the description
						otherPos = htmlTag.indexOf("\"",htmlTag.indexOf("description="));
						// The description is the text between the first two double quotes after
						// "description=".
						tagStartPos = otherPos+1;
						otherPos = htmlTag.indexOf("\"",tagStartPos);
						tagEndPos = otherPos;
						
						description = htmlTag.substring(tagStartPos, tagEndPos);

						// Create the particle
						partialStr = htmlTag.substring(0, tagStartPos)+"{"+placeholderIndex+"}"+htmlTag.substring(tagEndPos, htmlTag.length());

						// Each description gets the next ID from 100000 and copies the length,
						// column, escape flag, ML flags and version of the record it came from.
						// Its database ID is the record's ID plus ":" plus keyPart, for example
						// "K1:APP1:OPT:3".
						torgData.setTransUnitID(changeCount);
						
						// Create the source
						torgData.setMaxLen(data.getMaxLen());
						torgData.setSourceString(description);
						torgData.setTargetString(description);
						
						torgData.setDatabaseColumn(data.getDatabaseColumn());
						torgData.setDatabaseID(data.getDatabaseID()+":"+keyPart);
						torgData.setDoNotEscape(data.getDoNotEscape());
						torgData.setMLSupported(data.getMLSupported());
						torgData.setMLInUse(data.getMLInUse());
						torgData.setDatabaseVersion(data.getDatabaseVersion());
						descriptions.put((changeCount)+"", torgData);
						changeCount++;
						torgData = new TDTXLIFFData();
						placeholderIndex++;
					}
					
				}				
				placeholderIndex = 0;
			}
			

			// Restore the original SCTEMPLATE column definition.
			this.XMLtables.put("SCTEMPLATE", tableDefinitionOrg);
			return descriptions;
		} else {
			// Regular table export
			
			HashMap<String, TDTXLIFFData> tmpData = new HashMap<String, TDTXLIFFData>();
			
			ArrayList<String> tableDefinition = getXMLcolumns(tablename);
			String sSQL = "Select ";
			String sKeyColumns = "";
			String sKeyArray = "";
			String sKeyColumnsUpperCase = "";
			String sOrdering = "";
            String connectedVersion = "";
            
            // Sets the version recorded in each unit: the core or product-family version from
            // TDTConstants, replaced by connectedDBVersion whenever the caller passes one.
            if (propfamily.toUpperCase().equals("CORE")){
                connectedVersion = TDTConstants.getCoreDBVersionString(this.getConnection());
            } else {
                connectedVersion = TDTConstants.getPMPDBVersionString(this.getConnection(), propfamily);
            }
			
            if (connectedDBVersion!=null) {
                connectedVersion = connectedDBVersion;
            }

            TDTXLIFFData tmpData2;
			
			String selectSQL = "";

			int eCnt = 0;
			int kCnt = 0;
			int changeCount = 100000;
			int ei = 0;
			int ki = 0;

			// Calculate the amount of E-fields and K-fields.  Should be more than 0.
			for (i=0;i<tableDefinition.size();i++){
				String field = ""+tableDefinition.get(i);
				String colFlaG = field.substring(field.indexOf(" ")+1, field.length());
				String colNamE = field.substring(0, field.indexOf(" "));

				// Three forms of the key are built: sKeyColumns "A:B" for the header and for where
				// clauses; sKeyColumnsUpperCase "a,b", which is lower case despite its name, for
				// the select list; and sOrdering "1,2", the select positions of the keys, for
				// order by.
				if (colFlaG.indexOf("K")>-1){
					kCnt++;
					sKeyColumns += colNamE +":" ;
					sKeyColumnsUpperCase = sKeyColumnsUpperCase + colNamE.toLowerCase() +"," ;
					sOrdering = sOrdering + kCnt +"," ;
				}
				if (colFlaG.indexOf("E")>-1){
					eCnt++;
				}
			}
			
			// At least one K column is required here, because trimming an empty string would throw
			// StringIndexOutOfBoundsException.
			sKeyColumnsUpperCase = sKeyColumnsUpperCase.substring(0, sKeyColumnsUpperCase.length()-1);
			sOrdering = sOrdering.substring(0, sOrdering.length()-1);
			sKeyColumns = sKeyColumns.substring(0, sKeyColumns.length()-1);
			
			sSQL += sKeyColumnsUpperCase +",";
			
			// E arrays are indexed by the position of a translatable column, and the iskdate and
			// iskdecimal arrays by the position of a key column, both in definition order.
			String records[] = new String[eCnt];
			String flags[] = new String[eCnt];
			int maxlens[] = new int[eCnt];
			boolean mlflags[] = new boolean[eCnt];
			boolean mlreq[] = new boolean[eCnt];
			boolean iskdate[] = new boolean[kCnt];
			boolean iskdecimal[] = new boolean[kCnt];
			TDTXLIFFData descArray[] = new TDTXLIFFData[eCnt];

			// Main processing loop 
			for (i=0;i<tableDefinition.size();i++){
				String field = ""+tableDefinition.get(i);
				String colFlaG = field.substring(field.indexOf(" ")+1, field.length());
				String colNamE = field.substring(0, field.indexOf(" "));
				if (colFlaG.indexOf("E")>-1){
					records[ei] = colNamE;
					flags[ei] = colFlaG;
					// Length and ML flags are looked up once per column for the whole export, not
					// once per row.
					maxlens[ei] = getMaxLength(tablename,colNamE);  // Max for field
					mlflags[ei] = getMLSupported(tablename,colNamE);
					mlreq[ei] = getMLInUse(tablename,colNamE);
					sSQL = sSQL + colNamE.toLowerCase() +",";
					ei++;
				}
				if (colFlaG.indexOf("K")>-1){
					// The key type decides below how a key value is read and encoded.
					if (isColumnDateFormat(tablename, colNamE) || isColumnDateTimeFormat(tablename, colNamE) ){
						iskdate[ki] = true;
					} else {
						iskdate[ki] = false;
					}
					if (isColumnDecimalFormat(tablename, colNamE)){
						iskdecimal[ki] = true;
					} else {
						iskdecimal[ki] = false;
					}
					ki++;
				}

			}

			String rowStampClause = "";
			// Row-stamp mode exports only rows changed since the rowstamp recorded in maxrowstamp.
			if (bRowStampMode){
				rowStampClause = " where rowstamp > "+getMaxRowStamp(tablename);
			}
			// The statement looks like "select a,b,description from t where rowstamp > 123 order
			// by 1,2". Keys fill columns 1 to kCnt, and translatable columns follow them.
			selectSQL = sSQL.substring(0, sSQL.length()-1)+ " from "+tablename.toLowerCase()+rowStampClause+ " order by "+sOrdering;
			sSQL = selectSQL;
			tmpData.put("HEADER", new TDTXLIFFData(baselang, actuallang, tablename, sKeyColumns));

			SQLException exm;
			try {
				Statement s = getConnection().createStatement();
				ResultSet rs = s.executeQuery(sSQL);
				String eValue = "";
				String kValue = "";
				sSQL = "";
				while (rs.next()) {
					sKeyArray = "";
					String sKeyDescription = "";
					for (int k=0;k<kCnt;k++){
						String tmp = "";

						// Date keys are written as "yyyy-MM-dd HH-mm-ss", with hyphens in the time
						// so that no ":" appears. dateFromater restores the colons when the key is
						// used in a where clause.
						if (iskdate[k]) {
							Timestamp mydate = rs.getTimestamp(k+1);
							java.util.Date jDate = new java.util.Date(mydate.getTime());
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
							tmp = sdf.format(jDate);
						} else {
							// Integer-like keys are read with getInt, so a stored 10 gives "10".
							if (iskdecimal[k]){
								tmp = rs.getInt(k+1)+"";
							} else {
								tmp = rs.getString(k+1);
							}
						}

						// NULL keys become "{null}", and colons inside values become "{*}" because
						// ":" separates the parts. For example, the keys "X1" and "10:30" become
						// "X1:10{*}30".
						if (rs.wasNull()) {
							tmp = "{null}";
						} else {
							while (tmp.indexOf(":")>-1) {
								tmp = tmp.substring(0, tmp.indexOf(":"))+"{*}"+tmp.substring(tmp.indexOf(":")+1, tmp.length());
							};
						}
						sKeyArray += tmp+":";
					}
					kValue = sKeyArray.substring(0, sKeyArray.length()-1);
					kValue = TDTXLIFFData.convertToXLiff(kValue);

					for (int k=0;k<eCnt;k++){
						// Translatable column k sits at select position kCnt + k + 1, after all
						// the keys.
						eValue = rs.getString(k+kCnt+1);
						
						if (rs.wasNull()) {
							eValue = null;
						} 

						
						if (eValue!=null){
							// Map stored control characters back to quotes.
							while (eValue.indexOf("\u0019")>-1) {
								eValue = eValue.substring(0, eValue.indexOf("\u0019")) + "'" + eValue.substring(eValue.indexOf("\u0019")+"\u0019".length(), eValue.length());
							}
							while (eValue.indexOf("\u001c")>-1) {
								eValue = eValue.substring(0, eValue.indexOf("\u001c")) + "\"" + eValue.substring(eValue.indexOf("\u001c")+"\u001c".length(), eValue.length());
							}
							while (eValue.indexOf("\u001d")>-1) {
								eValue = eValue.substring(0, eValue.indexOf("\u001d")) + "\"" + eValue.substring(eValue.indexOf("\u001d")+"\u001d".length(), eValue.length());
							}
							if (bSequenceProblem) {
								eValue = eValue.replaceAll("''", "'");
							}
						}
						
						descArray[k] = new TDTXLIFFData();
						descArray[k].setSourceString(eValue);
						descArray[k].setTargetString(eValue);
	
						// For the VALUE column of a domain table, the length limit is the domain's
						// length from maxdomain, found through a where clause rebuilt from this
						// row's key, not from maxattribute.
						if (records[k].equals("VALUE") && (tablename.equals("ALNDOMAIN")|| tablename.equals("SYNONYMDOMAIN")) ){
							// Values of internal domains are not exported.
							descArray[k].setMaxLen(getDomainMaxLength(tablename,whereClauseFromXliff(tablename, sKeyColumns, kValue)));
							if (getDomainInternal(tablename,whereClauseFromXliff(tablename, sKeyColumns, kValue))!=0) {
								descArray[k].setSourceString(null);
								descArray[k].setTargetString(null);
							}
						} else {
							descArray[k].setMaxLen(maxlens[k]);
						}
						descArray[k].setDatabaseColumn(records[k]);
						descArray[k].setDatabaseID(kValue);
						descArray[k].setTransUnitID(changeCount);
						descArray[k].setMLSupported(mlflags[k]);
						descArray[k].setMLInUse(mlreq[k]);
						descArray[k].setDatabaseVersion(connectedVersion);

						// Extended mode adds the message ID and prefix for messages and the
						// resource name for report labels, each found through a where clause built
						// from the row's key.
						if (bExtended){
							if (tablename.equals("MAXMESSAGES")){
								String msgidAndPrefix = getMessageIDandPrefix(whereClauseFromXliff(tablename, sKeyColumns, kValue));
								descArray[k].setDatabaseMessageID(msgidAndPrefix.substring(0, msgidAndPrefix.lastIndexOf(":")));
								descArray[k].setDatabaseMessagePreFix(msgidAndPrefix.substring(msgidAndPrefix.lastIndexOf(":")+1, msgidAndPrefix.length()));
							}
							if (tablename.equals("REPORTLABEL")){
								String resourcename = getResourcename(whereClauseFromXliff(tablename, sKeyColumns, kValue));
								descArray[k].setResourceName(resourcename);
							}
						}
	
						// DoNotEscape is set when converting from XLIFF form would change the
						// value, meaning the raw value already contains XLIFF-style sequences.
						// changeCount advances only for values that are not null, and units with
						// null values never reach the map below.
						if (eValue != null) {
							boolean bDoNotEscape;
							String convertedValue = TDTXLIFFData.convertFromXLiff(eValue);
							if (convertedValue.equals(eValue)) {
								bDoNotEscape = false;
							} else {
								bDoNotEscape = true;
							}
							descArray[k].setDoNotEscape(bDoNotEscape);
							changeCount++;
						}
						
						// The last translatable column whose name contains DESCRIPTION supplies
						// the comment prefix for every unit of the row.
						if (records[k].toUpperCase().indexOf("DESCRIPTION")>-1) {
							sKeyDescription = eValue;
						}
					}

										
					for (int k=0;k<eCnt;k++){
						// A description that is null or only one character long is left out of the
						// comment, and only the timestamp remains.
						if (sKeyDescription!= null && sKeyDescription.length() > 1) {
							descArray[k].setComment(sKeyDescription+" - Record added: "+new GregorianCalendar().getTime());
						} else {
							descArray[k].setComment("Record added: "+new GregorianCalendar().getTime());
						}
	
						// Units without a source string, that is null values and internal domain
						// values, are not exported.
						if (descArray[k].getSourceString()!=null){
							tmpData.put(descArray[k].getTransUnitID()+"", descArray[k]);
						}
					}
				}
				rs.close();
				s.close();
				
		
			} catch (SQLException e) {
				exm = e;
				while (exm != null) {
					writeToLog("SQL Error "+exm.getErrorCode());
					writeToLog("Error message: "+exm.getMessage());
					writeToLog("SQL: "+ sSQL);
					exm = exm.getNextException();
				}
			}

			
			// Re-keys the units by "databaseID:column", sorts those keys as strings and renumbers
			// from 100000. String order puts "K10" before "K9".
			HashMap<String, TDTXLIFFData> tmpData2b = new HashMap<String, TDTXLIFFData>();

			TDTXLIFFData headerData = tmpData.get("HEADER");
			tmpData.remove("HEADER");
	
			Set<String> theKeys = tmpData.keySet();
			String key = "";
	
			// Sort db by databaseid:column name.
			for(java.util.Iterator<String> it=theKeys.iterator(); it.hasNext();) {
				key = it.next();
				tmpData2 = tmpData.get(key);
				tmpData2b.put(tmpData2.getDatabaseID()+":"+tmpData2.getDatabaseColumn(), tmpData2);
			}
	
			ArrayList<String> keysArray = new ArrayList<String>(tmpData2b.keySet());
			Collections.sort(keysArray);
			
			tmpData = new HashMap<String, TDTXLIFFData>();

			changeCount = 100000;
			for(String string:keysArray) {
				tmpData2 = tmpData2b.get(string);
				tmpData2.setTransUnitID(changeCount);
				tmpData.put(changeCount+"", tmpData2);
				changeCount++;
			}
	
			tmpData.put("HEADER", headerData);
			return tmpData;
		}
	}

	/**
	 * Writes the units, sorted by map key, between a header and a footer taken from the "HEADER"
	 * entry. It removes "HEADER" from the caller's map and does not put it back. A null map, or
	 * one holding only the header, writes nothing. The stream is always UTF-8, and encoding is
	 * only handed to writeTransUnit.
	 */
	public static void WriteXLIFF(String filename, HashMap<String,TDTXLIFFData> data, String encoding, int iCommit)	{

		int changeCount = 0;
		int set = 0;
		String fileNameEv = "";
		String tmpData = "";
		
		if (data == null || data.size() <= 1)
			return;
		
		// Get the header row.
		TDTXLIFFData headerData = data.get("HEADER");
		data.remove("HEADER");
		
		try {

			FileOutputStream mxd = new FileOutputStream(filename);

			OutputStreamWriter tx = new OutputStreamWriter(mxd, "UTF-8");
			
			headerData.writeTransHeader(tx);

			// Resort and dump

			ArrayList<String> keysArray = new ArrayList<String>(data.keySet());
			// IDs are numbers counted from 100000, so for six-digit IDs string order is the same
			// as numeric order.
			Collections.sort(keysArray);

			int counter = iCommit;
			TDTXLIFFData object = null;
			
			for(String string:keysArray) {
				object = data.get(string);
				// The unit is converted to XLIFF form for writing and converted back afterwards,
				// so the caller's objects end as they started.
				object.convertInternalStringToXliff();
				object.writeTransUnit(tx, encoding);
				object.convertInternalStringFromXliff();
				counter--;
				// After every iCommit units the file is closed and the next numbered file begins
				// with its own header. An iCommit of 0 or less therefore puts each unit in its own
				// file. When the last unit fills a file exactly, the final file holds only a
				// header and a footer.
				if (counter<=0) {
					// Continue in the next numbered file.
					counter = iCommit;
					set++;
					headerData.writeTransFooter(tx);
					tx.close();
					mxd.close();
					// Drops the last six characters, ".xliff", and appends a four-digit set
					// number. "T.xliff" with set 1 becomes "T_0001.xliff"; set 12 gives "00012",
					// whose last four characters give "T_0012.xliff".
					fileNameEv = filename.substring(0,filename.length()-6);
					fileNameEv += "_"+("000"+set).substring(("000"+set).length()-4, ("000"+set).length())+".xliff";
					mxd = new FileOutputStream(fileNameEv);
					tx = new OutputStreamWriter(mxd, "UTF-8");
					headerData.writeTransHeader(tx);
				}
			}

			// Finish with footer
			headerData.writeTransFooter(tx);

			tx.close();
			mxd.close();
		} catch (Exception e) {
		    e.printStackTrace(System.out);
		}
	}

	/**
	 * Reads the main file, then "_0001", "_0002" and so on until a numbered file is missing. This
	 * matches how WriteXLIFF splits its output. Parts are merged by key, so a later part's
	 * "HEADER" replaces the earlier one.
	 */
	public static HashMap<String, TDTXLIFFData> ReadXLIFF(String filename, boolean fixstring) { 
		HashMap<String,TDTXLIFFData> mxl = new HashMap<String, TDTXLIFFData>();
		
		int set = 1;
		String fileNameEv = "";
		String tmpData = "";
		
		// Read in main
		mxl = ReadXLIFFFile(filename,fixstring);
		
		// Read in remaining sets
		fileNameEv = filename.substring(0,filename.length()-6);
		fileNameEv += "_"+("000"+set).substring(("000"+set).length()-4, ("000"+set).length())+".xliff";
		File f = new File(fileNameEv);
		while (f.exists()) {
			mxl.putAll(ReadXLIFFFile(fileNameEv,fixstring));
			set++;
			fileNameEv = filename.substring(0,filename.length()-6);
			fileNameEv += "_"+("000"+set).substring(("000"+set).length()-4, ("000"+set).length())+".xliff";
			f = new File(fileNameEv);
		}
		return mxl;
	}
	
	/**
	 * Parses XLIFF line by line rather than as XML, relying on the layout that WriteXLIFF
	 * produces. Each finished trans-unit is stored under its ID, and the header is assembled from
	 * the file, Table and ID-col elements.
	 */
	private static HashMap<String, TDTXLIFFData> ReadXLIFFFile(String filename, boolean fixstring) { 
		boolean bSequenceProblem = false;
		HashMap<String,TDTXLIFFData> mxl = new HashMap<String, TDTXLIFFData>();

		try {
			String line = "";
			String original  = "";
			String target = "";
			String dbID = "";
			String dbCL = "";
			String comment = "";
			String messageid = null;
			String messageprefix = null;
			// These values survive from one unit to the next. A unit that lacks a reference keeps
			// the previous unit's value, except the message ID, the prefix and the resource name,
			// which are reset after each use.
			String databaseVersion = "0.0";
			boolean isDoNotEscape = false;
			boolean isDoNTranslate = false;
			boolean isMLSupported = false;
			boolean isMLInUse = false;
			boolean isComment = false;
			int id = 0;
			int maxwidth = 0;
			String reportname = null;
			
			TDTXLIFFData object;
			TDTXLIFFData firstrow = new TDTXLIFFData();

			FileInputStream mxd = new FileInputStream(filename);

			InputStreamReader tx = new InputStreamReader(mxd, "UTF-8");
			
			BufferedReader br = new BufferedReader(tx);
			
			line = br.readLine();
			
			// Line-by-line
			while (line!= null){
				if (line.indexOf("<file")>-1) {
					String foundLang = getAttribute(line,"source-language");
					String targetLang = getAttribute(line,"target-language");
					firstrow.setSourceLanguage(foundLang);
					firstrow.setTargetLanguage(targetLang);
				} 
				
				if (line.indexOf("<sup:Table>")>-1) {
					String mytable = getElement(line,"<sup:Table>", br);
					firstrow.setDatabaseTable(mytable);
					// For messages read with fixstring set, doubled single quotes are collapsed
					// when each unit is closed.
					bSequenceProblem = fixstring && mytable.toUpperCase().equals("MAXMESSAGES");
				}
				if (line.indexOf("<sup:ID-col>")>-1) {
					firstrow.setDatabaseIDColumn(getElement(line,"<sup:ID-col>", br));
				}
				// An ID or maxwidth that is not a number is reported and stored as 0.
				if (line.indexOf("<trans-unit")>-1) {
					String strID = getAttribute(line, "id");
					try {
						id = Integer.parseInt(strID);
					} catch (NumberFormatException ex) {
						ex.printStackTrace(System.out);
						id = 0;
					}

					String strW = getAttribute(line, "maxwidth");
					try {
						maxwidth = Integer.parseInt(strW);
					} catch (NumberFormatException ex) {
						ex.printStackTrace(System.out);
						maxwidth = 0;
					}
				}

				if (line.indexOf("<source>")>-1) {
					original = getElement(line, "<source>", br);
				}	
				if (line.indexOf("<target>")>-1) {
					target = getElement(line, "<target>", br);
				}
				if (line.indexOf("<sup:Reference Type")>-1) {
					String mytype = getAttribute(line,"Type");
					
					if (mytype.indexOf("Column") > -1) {
						dbCL = getElement(line,"<sup:Reference Type", br);
					}
					if (mytype.indexOf("DatabaseID") > -1) {
						dbID = getElement(line,"<sup:Reference Type", br);
					}
					if (mytype.indexOf("Comment") > -1) {
						comment = getElement(line,"<sup:Reference Type", br);
					}
					if (mytype.indexOf("NotEscape") > -1) {
						String bDoNotEscape = getElement(line,"<sup:Reference Type", br);
						if (bDoNotEscape.equals("1")) {
							isDoNotEscape = true;
						} else {
							isDoNotEscape = false;
						}
					}
					if (mytype.indexOf("MLSupported") > -1) {
						String MLSupportedStr = getElement(line,"<sup:Reference Type", br);
						if (MLSupportedStr.equals("1")) {
							isMLSupported = true;
						} else {
							isMLSupported = false;
						}
					}
					if (mytype.indexOf("MLInUse") > -1) {
						String MLInUseStr = getElement(line,"<sup:Reference Type", br);
						if (MLInUseStr.equals("1")) {
							isMLInUse = true;
						} else {
							isMLInUse = false;
						}
					}
					if (mytype.indexOf("Version") > -1) {
						databaseVersion = getElement(line,"<sup:Reference Type", br);
						if (databaseVersion.equals("7100-001")){ // Normalise the version without the leading V.
							databaseVersion = "V7100-001";
						}
					}
					if (mytype.indexOf("MessageID") > -1) {
						messageid = getElement(line,"<sup:Reference Type", br);
					}
					if (mytype.indexOf("MessagePreFix") > -1) {
						messageprefix = getElement(line,"<sup:Reference Type", br);
					}
					if (mytype.indexOf("ResourceName") > -1) {
						reportname = getElement(line,"<sup:Reference Type", br);
					}
					
					
				}
				// Units between these markers are read as not translatable.
				if (line.indexOf("<!-- START NON-TRANSLATABLE -->")>-1) {
					isDoNTranslate = true;
				}
				if (line.indexOf("<!-- END NON-TRANSLATABLE -->")>-1) {
					isDoNTranslate = false;
				}

				// A line that opens and closes a comment sets and then clears the flag, so only
				// units inside a multi-line comment are read as commented out.
				if (line.indexOf("<!--")>-1 && line.indexOf("NON-TRANSLATABLE")==-1)  {
					isComment = true;
				}

				if (line.indexOf("-->")>-1 && line.indexOf("NON-TRANSLATABLE")==-1)  {
					isComment = false;
				}

				// All the values gathered since the previous unit are combined into one object.
				// Unless the unit is marked DoNotEscape, its strings are converted back from XLIFF
				// form.
				if (line.indexOf("</trans-unit")>-1) {
					if (bSequenceProblem){
						original = original.replaceAll("''", "'");
						target = target.replaceAll("''", "'");
					}
					object = new TDTXLIFFData(id, maxwidth, original, target, dbCL, dbID, comment, isComment, isDoNotEscape, isDoNTranslate, isMLSupported, isMLInUse, databaseVersion);
					if (messageid != null){
						object.setDatabaseMessageID(messageid);
						messageid = null;
					}
					if (messageprefix != null){
						object.setDatabaseMessagePreFix(messageprefix);
						messageprefix = null;
					}
					if (reportname != null){
						object.setResourceName(reportname);
						reportname = null;
					}
					if(!isDoNotEscape){
						object.convertInternalStringFromXliff();
					}
					mxl.put(id+"", object);
				}
				line = br.readLine();
			}
			br.close();
			tx.close();
			mxd.close();
			
			// The header is added only after the whole file has been read. If reading fails part
			// way, the units read so far come back without a "HEADER" entry.
			mxl.put("HEADER",firstrow);
			
		} catch (Exception e) {
		    e.printStackTrace(System.out);
		}
		
		return mxl;
	}


	public HashMap<String, ArrayList<String>> ReadDefaultDoNotTranslateFile() {  // The Do not Translate file for the Maximo application
		return ReadDoNotTranslateFile(doNotTranslateFile);
	}

	/**
	 * A demo database gets an empty map. A non-demo database whose list file is missing also gets
	 * an empty map, plus a warning.
	 */
	public HashMap<String, ArrayList<String>> ReadMaxdemoDoNotTranslateFile() { // Read the demo-only list when the database is not a Maxdemo database
		HashMap<String, ArrayList<String>> dataToPrint = new HashMap<String, ArrayList<String>>();
		if (!isDatabaseMaxdemo()) {
			dataToPrint = ReadDoNotTranslateFile(doNotTranslateFileMaxdemo);
			if (dataToPrint.size()==0){
				writeToLog("Warning, the TDToolkit detected a Maximo database but no Maxdemo Do Not Translate list was found.");
			}
		}
		return dataToPrint;
	}
	
	public ArrayList<String> getNonTranslatableTables(){
		return this.doNotTranslateTables;
	}

	/**
	 * Reads a do-not-translate XML list line by line into a map from table name to record keys.
	 * Each <key> is taken literally, and each <sql> where clause is run to collect the keys of the
	 * matching rows. A missing file gives an empty map.
	 */
	public HashMap<String, ArrayList<String>> ReadDoNotTranslateFile(String fname) { 

		HashMap<String, ArrayList<String>> dataToPrint = new HashMap<String, ArrayList<String>>();
	    
		File testfile = new File(fname);
		if (!testfile.exists())
			return dataToPrint;
		
		ArrayList<String> records = new ArrayList<String>();

		try {
			String line = "";
			String tbname = "";
			String botched = "";

			FileInputStream mxd = new FileInputStream(fname);

			InputStreamReader tx = new InputStreamReader(mxd, "UTF-8");
			
			BufferedReader br = new BufferedReader(tx);
			
			line = br.readLine();
			
			// Line-by-line
			while (line!= null){
			
				if (line.indexOf("<table")>-1) {
					tbname = getAttribute(line,"name");
					// A name such as "T.sub" files its keys under "T" with the prefix "SUB.", so
					// "K1" is stored as "SUB.K1".
					if (tbname.indexOf(".")>-1) {
						botched = tbname.substring(tbname.indexOf(".")+1, tbname.length()).toUpperCase()+".";
					} else {
						botched = "";
					}
				}
				if (line.indexOf("<key>")>-1) {
					String recordID = getElement(line,"<key>", br);
					records.add(botched + recordID);
				}

				if (line.indexOf("<sql>")>-1) {
					String recordsql = getElement(line,"<sql>", br);
					addDoNotTranslateKeysFromSQLWhereClause(tbname, recordsql, records);
				}
				
				// Lists for the same table from several <table> blocks are merged, and a fresh
				// list starts for the next block.
				if (line.indexOf("</table>")>-1) {
					
					if (tbname.indexOf(".")>-1) {
						tbname = tbname.substring(0, tbname.indexOf("."));
					} 
					if (dataToPrint.containsKey(tbname)) {
						ArrayList<String> tmpr = dataToPrint.get(tbname);
						tmpr.addAll(records);
						dataToPrint.put(tbname, tmpr);
					} else {
						dataToPrint.put(tbname, records);
					}
					records = new ArrayList<String>();
				}
				line = br.readLine();
			}
			br.close();
			tx.close();
			mxd.close();
			
		} catch (Exception e) {
		    e.printStackTrace(System.out);
		}
	    
		return dataToPrint;
			
	}

	/**
	 * Resolves a where clause against the table into record keys in the same "v1:v2" form used as
	 * database IDs, adding any "SUFFIX." prefix. A where clause of "1=1" marks the whole table
	 * instead.
	 */
	private void addDoNotTranslateKeysFromSQLWhereClause(String tbname, String recordsql, ArrayList<String> records) {
		String sSQL = "";
		String dbKeyStr = "";
		String sChar = "";
		int kCount = 0;
		ArrayList<String> tableDefinition;
		String recordKey = "";
		String subDir = "";

		if (recordsql.trim().equalsIgnoreCase("1=1")){ // If the where clause is 1=1 then add the table as non-translatable.
			// The name is stored upper-cased and still carries any dotted suffix, because the
			// suffix is split off only below.
			if (!this.doNotTranslateTables.contains(tbname.toUpperCase())) {
				this.doNotTranslateTables.add(tbname.toUpperCase());
			}
			return;
		}
		
		if (tbname.indexOf(".")>-1) {
			subDir = tbname.substring(tbname.indexOf(".")+1, tbname.length()).toUpperCase()+".";
			tbname = tbname.substring(0, tbname.indexOf("."));
		} else {
			subDir = "";
		}

		// Needs the table's entry in XMLtables; its key columns are selected in definition order.
		tableDefinition = getXMLcolumns(tbname.toUpperCase());

		for (int x=0;x<tableDefinition.size();x++){
			String field = ""+tableDefinition.get(x);
			String colFlaG = field.substring(field.indexOf(" ")+1, field.length());
			String colNamE = field.substring(0, field.indexOf(" "));
			if (colFlaG.indexOf("K")>-1){
				kCount++;
				sChar = colNamE + ",";
				dbKeyStr += sChar.toLowerCase();
			}
		}
	
		dbKeyStr = dbKeyStr.substring(0, dbKeyStr.length()-1);
		sSQL = "select "+dbKeyStr+" from "+tbname.toLowerCase()+" where "+recordsql;
		
		SQLException ex;
		try {
			Statement s = this.con.createStatement();
			ResultSet rs = s.executeQuery(sSQL);
			while (rs.next()) {
				String sKeyArray = "";
				for (int k=0;k<kCount;k++){
					// Values are joined with ":" as returned, without the "{*}" or "{null}"
					// encoding used on export.
					sKeyArray += rs.getString(k+1)+":";
				}
				recordKey = sKeyArray.substring(0, sKeyArray.length()-1);
				recordKey = subDir + recordKey;
				records.add(recordKey);
			}
			s.close();
		} catch (SQLException e) {
			ex = e;
			while (ex != null) {
				writeToLog("SQL Error "+ex.getErrorCode());
				writeToLog("Error message: "+ex.getMessage());
				writeToLog("SQL: "+ sSQL);
				ex = ex.getNextException();
			}
		}
	}


	


	public static String getAttribute(String tag,String field){
		int startPos = 0;
		int endPos1 = 0;
		int condPos1 = 0;
		int endPos2 = 0;
		int condPos2 = 0;
		String str = "";
	
		startPos = tag.indexOf(field);
		if (startPos>-1){
			endPos1 = tag.indexOf("=", startPos);
	
			condPos1 = tag.indexOf("\'", endPos1);
			if (condPos1<0) {
				condPos1 = tag.length();
			};
	
			condPos2 = tag.indexOf("\"", endPos1);
			if (condPos2<0) {
				condPos2 = tag.length();
			};
	
			// The two positions are equal only when neither kind of quote follows, because both
			// then fall back to the tag length.
			if (condPos1==condPos2){
				System.out.println("No quotes found...");
				return "";
			}
	
			if (condPos1<condPos2){
				startPos = condPos1+1;
				endPos1 = tag.indexOf("\'",startPos);
				str = tag.substring(startPos,endPos1);
			} else {
				startPos = condPos2+1;
				endPos1 = tag.indexOf("\"",startPos);
				str = tag.substring(startPos,endPos1);
			}
		}else {
			System.out.println("No attributes found...");
		}	
		return str;
	}

	/**
	 * Returns the text between the opening tag and its closing tag, reading further lines from br
	 * when the element spans several lines. Each added line is trimmed and joined with one space.
	 */
	public static String getElement(String tag, String field, BufferedReader br){
		int startPos = 0;
		String str = "";
		String tagend = "</"+field.substring(1);
	
		// For a field carrying attributes, the closing tag keeps only the name: "<sup:Reference
		// Type" gives "</sup:Reference>".
		if (tagend.indexOf(" ")>0){
			tagend = tagend.substring(0, tagend.indexOf(" "))+">";
		}
	
		startPos = tag.indexOf(field);
	
		startPos = tag.indexOf(">",startPos)+1;
	    str = tag.substring(startPos,tag.length()); // Get the inner element
	    
	    // The element may continue on the following lines.
	    while (str.indexOf(tagend)<0){
		    try {
		        // At the end of the stream, readLine returns null and trim throws. The loop then
		        // stops and the text gathered so far is returned without a closing tag.
		        String line = br.readLine().trim();
		        str = str + " " + line;
		    } catch(Exception e) {
		    	e.printStackTrace(System.out);
		    	break;
		    }
	    }
	    if (str.indexOf(tagend)<0) {
	    	return str;
	    }
	    str = str.substring(0,str.indexOf(tagend));

	    
	    return str;
	}


	/**
	 * For example, it's becomes it''s. Null gives "".
	 */
	public  String SQLit(String text){
		int len = 1;
		String tmp = text;
		int start = 0;
		int pos = 0;

		if (text==null) {
			return "";
		}
		
		// Double every single quote for use in a SQL string literal.
		while (tmp.indexOf("'",start) > -1) {
			pos = tmp.indexOf("'",start);
			tmp = tmp.substring(0, pos) + "''" + tmp.substring(pos+len, tmp.length());
			// Moves past both quotes just written, so the doubled quote is not found again.
			start = pos + 1 + len;
		}
		
		return tmp;
	}

	public String whereClauseFromXliff(String tablename, String dbKeyStr, TDTXLIFFData object){
		return whereClauseFromXliff(tablename, dbKeyStr,object.getDatabaseID());
	}

	/**
	 * Builds " where ..." from the key column names, "A" or "A:B", and the encoded database ID
	 * produced on export. Each value is decoded ("{null}" becomes is null, "{*}" becomes ":") and
	 * compared in a form suited to the column type and the vendor.
	 */
	public String whereClauseFromXliff(String tablename, String dbKeyStr, String xliffObject){
		
		String cornerBob = TDTXLIFFData.convertFromXLiff(xliffObject);

		String wClause = "";
		
		if (dbKeyStr.indexOf(":") == -1){
			
			// A single NULL key becomes "where col is null", because "= NULL" would match nothing.
			if (cornerBob.equals("{null}")) {
				wClause = " where "+dbKeyStr.toLowerCase()+" is null";
			} else {

				while (cornerBob.indexOf("{*}")>-1) {
					cornerBob = cornerBob.substring(0, cornerBob.indexOf("{*}"))+":"+cornerBob.substring(cornerBob.indexOf("{*}")+3, cornerBob.length());
				}
			
				// For date and number columns, an unknown vendor matches none of the branches and
				// leaves the clause "".
				if (isColumnDateFormat(tablename, dbKeyStr)) {
					if (this.Database_Vendor == DB_DB2){
						wClause = " where "+dbKeyStr+" = date('"+dateFromater(cornerBob)+"')";
					}
					if (this.Database_Vendor == DB_ORACLE){
						wClause = " where "+dbKeyStr+" = to_date('"+dateFromater(cornerBob)+"', 'YYYY-MM-DD HH24:MI:SS')";
					}
					if (this.Database_Vendor == DB_SQLSERVER){   
						wClause = " where "+dbKeyStr.toLowerCase()+" = convert ( varchar , '"+dateFromater(cornerBob)+"' , 20 )";
					}
				} else if (isColumnDateTimeFormat(tablename, dbKeyStr)) {
					if (this.Database_Vendor == DB_DB2){
						wClause = " where "+dbKeyStr+" = timestamp('"+dateFromater(cornerBob)+"')";
					}
					if (this.Database_Vendor == DB_ORACLE){
						wClause = " where "+dbKeyStr+" = to_date('"+dateFromater(cornerBob)+"', 'YYYY-MM-DD HH24:MI:SS')";
					}
					if (this.Database_Vendor == DB_SQLSERVER){   
						wClause = " where "+dbKeyStr.toLowerCase()+" = convert ( varchar , '"+dateFromater(cornerBob)+"' , 20 )";
					}
				} else if (isColumnDecimalFormat(tablename, dbKeyStr)) {
					if (this.Database_Vendor == DB_DB2){
						wClause = " where "+dbKeyStr+" = "+numericLiteral(cornerBob)+" ";
					} 
					if (this.Database_Vendor == DB_ORACLE){
						wClause = " where "+dbKeyStr+" = "+numericLiteral(cornerBob)+" ";
					}
					if (this.Database_Vendor == DB_SQLSERVER){
						wClause = " where "+dbKeyStr.toLowerCase()+" = "+numericLiteral(cornerBob)+" ";
					}
    			} else if (tablename.equalsIgnoreCase("MAXLABELS") && dbKeyStr.equalsIgnoreCase("ID")){
					wClause = " where "+"upper("+dbKeyStr.toLowerCase()+") = upper('"+SQLit(cornerBob)+"')";
				} else {
					wClause = " where "+dbKeyStr.toLowerCase()+" = '"+SQLit(cornerBob)+"'";
				}
			}
		} else {
			
			// Column names and values are paired in order. Each pair adds " col = value and ", and
			// the last five characters are cut at the end, so "A:B" with "X1:{null}" gives " where
			// a = 'X1' and  b is null".
			StringTokenizer keyArray = new StringTokenizer(dbKeyStr, ":");
			StringTokenizer dataArray = new StringTokenizer(cornerBob, ":");

			String colname = "";
		    while(keyArray.hasMoreTokens()){
		    	
		    	colname = keyArray.nextToken();
		    	// First check the colnames
			 	if (tablename.equalsIgnoreCase("MAXLABELS") && colname.equalsIgnoreCase("ID")){
			    	wClause += " upper("+colname.toLowerCase()+")";
			 	} else {
			    	wClause += " "+colname.toLowerCase();
			 	}
				
				// Next check the values
				String val = dataArray.nextToken();
				
				
				if (val.equals("{null}")){
					wClause += " is null"+ " and ";
				} else {

					while (val.indexOf("{*}")>-1) {
						val = val.substring(0, val.indexOf("{*}"))+":"+val.substring(val.indexOf("{*}")+3, val.length());
					}
					
					if (isColumnDateFormat(tablename, colname)) {
						if (this.Database_Vendor == DB_DB2){
							wClause += " = date('"+dateFromater(val)+"')"+" and ";
						}
						if (this.Database_Vendor == DB_ORACLE){
							wClause += " = to_date('"+dateFromater(val)+"', 'YYYY-MM-DD HH24:MI:SS')"+" and ";
						}
						if (this.Database_Vendor == DB_SQLSERVER){   
							wClause += " = convert ( varchar , '"+dateFromater(val)+"' , 20 )"+" and ";
						}
					} else if (isColumnDateTimeFormat(tablename, colname)) {
						if (this.Database_Vendor == DB_DB2){
							wClause += " = timestamp('"+dateFromater(val)+"')"+" and ";
						}
						if (this.Database_Vendor == DB_ORACLE){
							wClause += " = to_date('"+dateFromater(val)+"', 'YYYY-MM-DD HH24:MI:SS')"+" and ";
						}
						if (this.Database_Vendor == DB_SQLSERVER){
							wClause += " = convert ( varchar , '"+dateFromater(val)+"' , 20 )"+" and ";
						}
					} else if (isColumnDecimalFormat(tablename, colname)) {
						if (this.Database_Vendor == DB_DB2){
							wClause += " = "+numericLiteral(val)+" and ";
						}
						if (this.Database_Vendor == DB_ORACLE){
							wClause += " = "+numericLiteral(val)+" and ";
						}
						if (this.Database_Vendor == DB_SQLSERVER){
							wClause += " = "+numericLiteral(val)+" and ";
						}
					} else if (tablename.equalsIgnoreCase("MAXLABELS") && colname.equalsIgnoreCase("ID")){
						wClause += " = upper('"+SQLit(val)+"') and ";
					} else {
						wClause += " = '"+SQLit(val)+"'"+" and ";
					}
					
				}
		    }
			
			// Drop the trailing " and ".
			wClause = " where "+wClause.substring(0, wClause.length()-5);
		 }
		
		
		return wClause;
	}
	
	// Returns the value as a numeric literal, or as a quoted string literal when it is not a number.
	private String numericLiteral(String value) {
		try {
			// For example, " 12.50 " gives 12.50, and "abc" gives 'abc'.
			return new BigDecimal(value.trim()).toPlainString();
		} catch (NumberFormatException e) {
			return "'"+SQLit(value)+"'";
		}
	}

	// Turns "yyyy-MM-dd HH-mm-ss" into "yyyy-MM-dd HH:mm:ss".
	private String dateFromater(String cornerBob) {
		String myFormat = "";
		int lastpos = 0;
		
		// Only the last two hyphens change, which in this layout are the ones inside the time:
		// "HH-mm-ss" such as 14-30-05 becomes 14:30:05, and the date part keeps its hyphens.
		lastpos = cornerBob.lastIndexOf("-");
		myFormat = cornerBob.substring(0, lastpos)+":"+cornerBob.substring(lastpos+1, cornerBob.length());
		lastpos = myFormat.lastIndexOf("-");
		myFormat = myFormat.substring(0, lastpos)+":"+myFormat.substring(lastpos+1, myFormat.length());

		return myFormat;
	}
	


	public void setErrorCode(int code) {
		this.errorCode = code;
	}

	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * Computes a CRC32 over the whole file in 1 MiB reads. A missing file, or a read error before
	 * the end, returns -1.
	 */
	public long getChecksumFromFile(String filename) {
		CRC32 mycrc = new CRC32();
		long crc=-1;
		int fsize = 1024*1024;
		byte[] filestream = new byte[fsize];
		int red;

		mycrc.reset();
		File f = new File(filename);
		if (f.exists()) {
			try {
				FileInputStream fi = new FileInputStream(f);
				red = fi.read(filestream);
				while (red>0) {
					mycrc.update(filestream, 0, red);
					red = fi.read(filestream);
				}
				crc = mycrc.getValue();
				fi.close();
			} catch (Exception e) {
			    e.printStackTrace(System.out);
			}
		}
		return crc;
	}

	/**
	 * Deletes every row from each listed table in turn. The names keep the space left by
	 * tokenizing on ",", which SQL ignores. The first failure stops the remaining deletes.
	 */
	public void resetStartCenter() {
		String sSQL = "";
		String tables = "SCCONFIG, LAYOUT, RSCONFIG, INBXCONFIG, FACONFIG, KPILCONFIG, KPIGCONFIG, ACTIONSCFG";
		StringTokenizer tbls = new StringTokenizer(tables,",");
		String sTableName = "";
		try {
			Statement s = con.createStatement();
			while (tbls.hasMoreTokens()) {
				sTableName = tbls.nextToken();
				sSQL = "delete from "+sTableName.toLowerCase();
				s.execute(sSQL);
			}
			s.close();
		} catch (SQLException e) {
			SQLException ex = e;
			while (ex != null) {
				writeToLog("SQL Error "+ex.getErrorCode());
				writeToLog("Error message: "+ex.getMessage());
				writeToLog("SQL: "+ sSQL);
				ex = ex.getNextException();
			}
		}
	}
	
	/**
	 * Drops from xliffData every unit whose database ID, column and source text already appear in
	 * productionPath/tbname.xliff, so only new or changed strings remain. xliffData is changed in
	 * place and returned. When that file is missing, the map is returned untouched.
	 */
	public HashMap<String, TDTXLIFFData> removeXLIFFrecords(String tbname, String productionPath,
			HashMap<String,TDTXLIFFData> xliffData, boolean bExtended, String sPMP) {
		HashMap<String,TDTXLIFFData> importdata = new HashMap<String, TDTXLIFFData>();
		HashMap<String,TDTXLIFFData> stringsperdb = null;
		HashMap<String,TDTXLIFFData> stringspermc = null;
		String xliff = "";
		String mc = "";
		TDTXLIFFData xliffrow = null;
		TDTXLIFFData mcrow = null;
		TDTXLIFFData headerData;
		String key = "";
		
		xliff = productionPath+File.separator+tbname+".xliff";
		if (new File(xliff).exists()){
			importdata = ReadXLIFF(xliff, true);
			stringsperdb = new HashMap<String, TDTXLIFFData>();
			stringspermc = new HashMap<String, TDTXLIFFData>();
			headerData = xliffData.get("HEADER");
			xliffData.remove("HEADER");
			importdata.remove("HEADER");
			for (Iterator<String> it = xliffData.keySet().iterator();it.hasNext();){
				mc = ""+it.next();
				xliffrow = xliffData.get(mc);
				// The composite key joins the three parts with "*", so a unit matches only when
				// all three parts are equal.
				stringsperdb.put(xliffrow.getDatabaseID()+"*"+xliffrow.getDatabaseColumn()+"*"+xliffrow.getSourceString(), xliffrow);
			}
			for (Iterator<String> it = importdata.keySet().iterator();it.hasNext();){
				mc = ""+it.next();
				mcrow = importdata.get(mc);
				stringspermc.put(mcrow.getDatabaseID()+"*"+mcrow.getDatabaseColumn()+"*"+mcrow.getSourceString(), mcrow);
			}

			// Drop the records that already exist in the file.
			for (Iterator<String> it = stringspermc.keySet().iterator();it.hasNext();){
				mc = (""+it.next());
				if (stringsperdb.containsKey(mc)) {
					xliffrow = stringsperdb.get(mc);
					xliffData.remove(xliffrow.getTransUnitID()+"");
				}
			}

			// Resort stuff here by database id
			xliffData.put("HEADER", headerData);
			// In extended mode the remaining units are re-sorted by "databaseID:column" and
			// renumbered from 100000, so the IDs are contiguous again.
			if (bExtended){
				HashMap<String,TDTXLIFFData> tmpData2b = new HashMap<String, TDTXLIFFData>();
				headerData = xliffData.get("HEADER");
				xliffData.remove("HEADER");
				// Sort db by databaseid:column name.
				for(java.util.Iterator<String> it=xliffData.keySet().iterator(); it.hasNext();) {
					key = it.next();
					xliffrow = xliffData.get(key);
					tmpData2b.put(xliffrow.getDatabaseID()+":"+xliffrow.getDatabaseColumn(), xliffrow);
				}

				ArrayList<String> keysArray = new ArrayList<String>(tmpData2b.keySet());
				Collections.sort(keysArray);
				xliffData = new HashMap<String, TDTXLIFFData>();
				int changeCount = 100000;
				for(String string:keysArray) {
					xliffrow = tmpData2b.get(string);
					xliffrow.setTransUnitID(changeCount);
					xliffData.put(changeCount+"", xliffrow);
					changeCount++;
				}
				xliffData.put("HEADER", headerData);
			}
		}
		return xliffData;
	}
	
	
	/**
	 * Applies translated domain values to the columns that use them, unless the base language is
	 * "EN" and extended mode is off. A null baselang is read from the database. Phase A runs over
	 * the default import directory and each installed product's directory; phase B runs only over
	 * the directory of propfamily. bufferDomains must have run before phase B.
	 */
	public void updateAllDomains(boolean bExtended, String propfamily, String baselang, String pmp, HashMap<String, ArrayList<String>> dntList) {
		
		if (baselang == null) {
			baselang = getBaseLang();
		}
		
		if (baselang.equals("EN") && !bExtended) {
			writeToLog("No need to update English domains.");
		} else {
			writeToLog("Updating domains, phase A.");
			updateDomainsFromDirPhaseA(TDTConstants.getDefaultImportDir(baselang), pmp, dntList);

			ArrayList<String> installedPMPs = getInstalledPMPs();
			for (String sProp:installedPMPs) {
				updateDomainsFromDirPhaseA(TDTConstants.getPMPDir(baselang, sProp), pmp, dntList);
			}

			writeToLog("Updating domains, phase B.");
			if (propfamily.equals("CORE")) {
				updateDomainsFromDirPhaseB(TDTConstants.getDefaultImportDir(baselang), pmp, dntList);
			} 
			else
			{
				updateDomainsFromDirPhaseB(TDTConstants.getPMPDir(baselang, propfamily),pmp, dntList);
			}
		}
	}
	
	/**
	 * Processes ALNDOMAIN.xliff and then SYNONYMDOMAIN.xliff from dir, using the source text in
	 * each file as the value to replace. A missing file is only logged.
	 */
	public void updateDomainsFromDirPhaseA(String dir, String pmp, HashMap<String, ArrayList<String>> dntList)	{
		HashMap<String, TDTXLIFFData> domains;

		String foundDomains = dir+File.separator+"ALNDOMAIN.xliff";
		File domainFile = new File(foundDomains);
		if (domainFile.exists()) {
			domains = ReadXLIFF(foundDomains, false);
			domains = fixDomainCase(domains, "ALNDOMAIN", pmp);
			writeToLog("Updating domains from "+foundDomains);
			updateDomainsFromHashMap(domains, "ALN", dntList);
		} else {
			writeToLog("Domain file "+foundDomains+" not found.");
		}

		foundDomains = dir+File.separator+"SYNONYMDOMAIN.xliff";
		domainFile = new File(foundDomains);
		if (domainFile.exists()) {
			domains = ReadXLIFF(foundDomains, false);
			domains = fixDomainCase(domains, "SYNONYMDOMAIN", pmp);
			writeToLog("Updating domains from "+foundDomains);
			updateDomainsFromHashMap(domains, "SYNONYM", dntList);
		} else {
			writeToLog("Domain file "+foundDomains+" not found.");
		}
	}
	
	/**
	 * Processes the same two files as phase A, but looks up the value to replace in the buffers
	 * filled by bufferDomains.
	 */
	public void updateDomainsFromDirPhaseB(String dir, String pmp, HashMap<String, ArrayList<String>> dntList)	{
		HashMap<String, TDTXLIFFData> domains;

		String foundDomains = dir+File.separator+"ALNDOMAIN.xliff";
		File domainFile = new File(foundDomains);
		if (domainFile.exists()) {
			domains = ReadXLIFF(foundDomains, false);
			domains = fixDomainCase(domains, "ALNDOMAIN", pmp);
			writeToLog("Updating domains from "+foundDomains);
			updateDomainsFromHashMapAndBufferedValues(domains, alnDomainBuffer, "ALN", dntList);
		} else {
			writeToLog("Domain file "+foundDomains+" not found.");
		}

		foundDomains = dir+File.separator+"SYNONYMDOMAIN.xliff";
		domainFile = new File(foundDomains);
		if (domainFile.exists()) {
			domains = ReadXLIFF(foundDomains, false);
			domains = fixDomainCase(domains, "SYNONYMDOMAIN", pmp);
			writeToLog("Updating domains from "+foundDomains);
			updateDomainsFromHashMapAndBufferedValues(domains, synonymDomainBuffer, "SYNONYM", dntList);
		} else {
			writeToLog("Domain file "+foundDomains+" not found.");
		}
	}
	
	
	/**
	 * For each translatable VALUE unit of a non-internal domain whose target differs from its
	 * source, updates every column linked to the domain from the source text to the target text. A
	 * typical statement is "update t set c = 'B' where c = 'A' and (condition)". One failing
	 * update is logged and the loop continues.
	 */
	private void updateDomainsFromHashMap(HashMap<String, TDTXLIFFData> domains, String domaintype, HashMap<String, ArrayList<String>> dntList) {
		TDTXLIFFData data;
		String key;
		ArrayList<ColumnLinkToDomain> tablesOftenReferencedThru;
		ColumnLinkToDomain aTableColumnName;
		ArrayList<String> ntVals = null;
		Statement s;
		String sSQL = "";
		String actualWhere = "";
		String domainID = "";

		domains.remove("HEADER");

		// Domain links are loaded once per instance and kept for later calls.
		if (domainLinks == null) {
			try {
				domainLinks = DomainLinkChecker.getAllColumnDomainLinks(this.getConnection());
			} catch (SQLException e) {
				SQLException ex = e;
				while (ex != null) {
					writeToLog("Unable to get the DomainLinks.");
					writeToLog("SQL Error "+ex.getErrorCode());
					writeToLog("Error message: "+ex.getMessage());
					ex = ex.getNextException();
				}				
			}
		}

		try {
			 boolean bContainsNT = dntList.containsKey(domaintype+"DOMAIN");
	
			if (bContainsNT) {
				writeToLog("Getting records for the Maxdemo do not translate list.");
				ntVals = dntList.get(domaintype+"DOMAIN");
			}
					
			
			s = this.getConnection().createStatement();
			
			for(java.util.Iterator<String> it=domains.keySet().iterator(); it.hasNext();) {
				key = it.next();
				data = domains.get(key);
				String databaseColumn = data.getDatabaseColumn();
				// Both strings have their quotes doubled because they are spliced into SQL
				// literals.
				String targetString = SQLit(data.getTargetString());
				String sourceString = SQLit(data.getSourceString());
				
				String databaseIDFor = TDTXLIFFData.convertFromXLiff(data.getDatabaseID());
				
				boolean bDoNotTranslate = !data.isTranslatable() || data.isDeleted();
				
				// The do-not-translate list is matched against the decoded ID before "{*}" is
				// turned back into ":".
				if (bContainsNT){
					if (ntVals.contains(databaseIDFor)){
						bDoNotTranslate = true;
					}
				}

				if (bDoNotTranslate) {
					continue;
				}
					
				while (databaseIDFor.indexOf("{*}")>-1) {
					databaseIDFor = databaseIDFor.substring(0, databaseIDFor.indexOf("{*}"))+":"+databaseIDFor.substring(databaseIDFor.indexOf("{*}")+3, databaseIDFor.length());
				}

				if (databaseColumn.equals("VALUE") && !bDoNotTranslate){
					
					// An unknown value ID leads to the domain "none", which counts as internal and
					// so is skipped.
					domainID = getDomainIDFromValueID(databaseIDFor, domaintype);
	
					// Not internal, and not the same value.
					if (getDomainInternalBydomainID(domainID) == 0 && !targetString.equals(sourceString)) {
					
						tablesOftenReferencedThru = domainLinks.get(domainID);
						
						if (tablesOftenReferencedThru!=null){
							for (int ii=0;ii<tablesOftenReferencedThru.size();ii++){
								aTableColumnName = tablesOftenReferencedThru.get(ii);
								if (aTableColumnName.getColumnName() != null && aTableColumnName.getTableName()!= null){
									sSQL = "update "+aTableColumnName.getTableName().toLowerCase()
											+" set "+aTableColumnName.getColumnName().toLowerCase()+" = '"+targetString
											+"' where "+aTableColumnName.getColumnName().toLowerCase()+" = '"+sourceString+"'";
									if (aTableColumnName.getUpdateWhere()!=null && !aTableColumnName.getUpdateWhere().equalsIgnoreCase("")) {
										actualWhere = DomainLinkChecker.getActualWhere(aTableColumnName.getUpdateWhere(), domainID);
										sSQL += " and ("+actualWhere+")";
									}
										
									try {
										s.executeUpdate(sSQL);
									} catch (SQLException e) {
										SQLException exm = e;
										while (exm != null) {
											writeToLog("SQL Error "+exm.getErrorCode());
											writeToLog("Error message: "+exm.getMessage());
											writeToLog("SQL: "+ sSQL);
											exm = exm.getNextException();
										}
									}
					
								}
							}
						}
					}
				}
			}
			s.close();
		} catch (SQLException e1) {
			SQLException ex = e1;
			while (ex != null) {
				writeToLog("SQL Error "+ex.getErrorCode());
				writeToLog("Error message: "+ex.getMessage());
				writeToLog("SQL: "+ sSQL);
				ex = ex.getNextException();
			}
		}
	}
	
	/**
	 * Works like updateDomainsFromHashMap, but takes the text to replace from the buffered current
	 * value whenever one exists for the unit. This lets a value that is no longer the file's
	 * source text still be found.
	 */
	private void updateDomainsFromHashMapAndBufferedValues(HashMap<String, TDTXLIFFData> domains, HashMap<String, TDTXLIFFData> buffered, String domaintype, HashMap<String, ArrayList<String>>dntList) {
		TDTXLIFFData data;
		TDTXLIFFData buffereddata;
		String key;
		ArrayList<ColumnLinkToDomain> tablesOftenReferencedThru;
		ColumnLinkToDomain aTableColumnName;
		ArrayList<String> ntVals = null;
		Statement s;
		String sSQL = "";
		String actualWhere = "";
		String domainID = "";

		domains.remove("HEADER");

		if (domainLinks == null) {
			try {
				domainLinks = DomainLinkChecker.getAllColumnDomainLinks(this.getConnection());
			} catch (SQLException e) {
				SQLException ex = e;
				while (ex != null) {
					writeToLog("Unable to get the DomainLinks.");
					writeToLog("SQL Error "+ex.getErrorCode());
					writeToLog("Error message: "+ex.getMessage());
					ex = ex.getNextException();
				}				
			}
		}
		
		try {

			boolean bContainsNT = dntList.containsKey(domaintype+"DOMAIN");;
	
			if (bContainsNT) {
				writeToLog("Getting records for the Maxdemo do not translate list.");
				ntVals = dntList.get(domaintype+"DOMAIN");
			}
					
			s = this.getConnection().createStatement();
			
			for(java.util.Iterator<String> it=domains.keySet().iterator(); it.hasNext();) {
				key = it.next();
				data = domains.get(key);
				String databaseColumn = data.getDatabaseColumn();
				
				String targetString = SQLit(data.getTargetString());
				String sourceString = SQLit(data.getSourceString());
				
				String databaseIDFor = data.getDatabaseID();
				
				boolean bDoNotTranslate = !data.isTranslatable() || data.isDeleted();
	
				// The buffer is keyed by the ID as it appears in the unit, before any decoding,
				// which matches how bufferDomains built its keys.
				buffereddata =  buffered.get(databaseIDFor+":"+databaseColumn);
				
				while (databaseIDFor.indexOf("{*}")>-1) {
					databaseIDFor = databaseIDFor.substring(0, databaseIDFor.indexOf("{*}"))+":"+databaseIDFor.substring(databaseIDFor.indexOf("{*}")+3, databaseIDFor.length());
				}

				// The buffered value is the one currently stored in the database.
				if (buffereddata != null){
					sourceString = SQLit(buffereddata.getSourceString());
				} 
				
				String databaseIDForConv = TDTXLIFFData.convertFromXLiff(data.getDatabaseID());
				while (databaseIDForConv.indexOf("{*}")>-1) {
					databaseIDForConv = databaseIDForConv.substring(0, databaseIDForConv.indexOf("{*}"))+":"+databaseIDForConv.substring(databaseIDForConv.indexOf("{*}")+3, databaseIDForConv.length());
				}
					
				if (bContainsNT){
					if (ntVals.contains(databaseIDForConv)){
						bDoNotTranslate = true;
					}
				}

				if (databaseColumn.equals("VALUE") && !bDoNotTranslate){
					domainID = getDomainIDFromValueID(databaseIDForConv, domaintype);
	
					// Not internal, and not the same value.
					if (getDomainInternalBydomainID(domainID) == 0 && !targetString.equals(sourceString)) {
					
						tablesOftenReferencedThru = domainLinks.get(domainID);
						
						if (tablesOftenReferencedThru!=null){
							for (int ii=0;ii<tablesOftenReferencedThru.size();ii++){
								aTableColumnName = tablesOftenReferencedThru.get(ii);
								if (aTableColumnName.getColumnName() != null && aTableColumnName.getTableName()!= null){
									sSQL = "update "+aTableColumnName.getTableName().toLowerCase()
											+" set "+aTableColumnName.getColumnName().toLowerCase()+" = '"+targetString
											+"' where "+aTableColumnName.getColumnName().toLowerCase()+" = '"+sourceString+"'";
									if (aTableColumnName.getUpdateWhere()!=null && !aTableColumnName.getUpdateWhere().equalsIgnoreCase("")) {
										actualWhere = DomainLinkChecker.getActualWhere(aTableColumnName.getUpdateWhere(), domainID);
										sSQL += " and ("+actualWhere+")";
									}
										
									try {
										s.executeUpdate(sSQL);
									} catch (SQLException e) {
										SQLException exm = e;
										while (exm != null) {
											writeToLog("SQL Error "+exm.getErrorCode());
											writeToLog("Error message: "+exm.getMessage());
											writeToLog("SQL: "+ sSQL);
											exm = exm.getNextException();
										}
									}
					
								}
							}
						}
					}
				}
			}
			s.close();
		} catch (SQLException e1) {
			SQLException ex = e1;
			while (ex != null) {
				writeToLog("SQL Error "+ex.getErrorCode());
				writeToLog("Error message: "+ex.getMessage());
				writeToLog("SQL: "+ sSQL);
				ex = ex.getNextException();
			}
		}
	}
	
	/**
	 * Returns the base names of the product XML files, the text before the first ".", whose
	 * database variable, named by dbmaxvarname, exists in maxvars. A file that cannot be read is
	 * reported and skipped.
	 */
	public ArrayList<String> getInstalledPMPs() {
		ArrayList<String> propnames = new ArrayList<String>();
		File filedir = new File(productDir);
		if (filedir.isDirectory()) {
			File[] files = filedir.listFiles();
			for (int i = 0;i<files.length;i++) {
				if (files[i].getName().toUpperCase().endsWith(".XML")){
					try {
						FileInputStream propXML = new FileInputStream(files[i]);
						String dbReading  = "None";
						HashMap<String, String> propInfo = VersionXML.isOKToGo(propXML);
						if (propInfo.containsKey("dbmaxvarname")) {
							dbReading = getMaxVarValue(propInfo.get("dbmaxvarname"));
						}
						if (!dbReading.equals("None")) {
							String propfamilyName = files[i].getName();
							propfamilyName = propfamilyName.substring(0, propfamilyName.indexOf("."));
							propnames.add(propfamilyName);
						}
						propXML.close();
					} catch (Exception e) {
					    e.printStackTrace(System.out);
					}
				}
			}
		}
		return propnames;
	}
	
	/**
	 * Returns false when any of the key columns, given as "A" or "A:B", has no maxattribute entry
	 * for the table.
	 */
	public boolean checkKeyCols(String table, String keycolumns){
		boolean isOK = true;
		String maxType = "None";
		StringTokenizer keyArray;
		String val = "";
		
		if (keycolumns.indexOf(":") == -1){
			maxType = getMaxType(table, keycolumns);
			if (maxType.equals("None")){
				isOK = false;
			}
		} else {
			keyArray = new StringTokenizer(keycolumns, ":");
			while (keyArray.hasMoreTokens()){
				val = keyArray.nextToken();
				maxType = getMaxType(table, val);
				if (maxType.equals("None")){
					isOK = false;
				}
			}
		}
		return isOK;
	}

	/**
	 * Delegates to UpdateTextIndex with the current connection and log directory. Any failure is
	 * reduced to one log line.
	 */
	public void updateTextSearchIndex() {
		try {
			new UpdateTextIndex().updateSSTextIndex(this.getConnection(), this.getLogDir());
			writeToLog("Calling UpdateTextIndex class.........");
		} catch (Exception ex) {
			writeToLog("Unable to update language column for sql server text search index.");
		}	
	}
	
	
	
	/**
	 * Collects the updates first and then runs them. Tables that have a language column but no
	 * localizable attributes, and are neither language nor audit tables, change every row.
	 * Translatable tables change only rows whose translatable columns are all null. Person records
	 * change last. Any exception stops the remaining updates and logs one line.
	 */
	public void updateSpecialLangcodeColumns(String newlangcode, String oldlangcode) {
		String sSQL = "select tablename, langcolumnname from maxtable t where langcolumnname is not null and not exists (select 1 from maxattribute a where a.entityname=t.tablename and localizable=1) and t.islangtable=0 and t.isaudittable=0";
		ArrayList<String> updateSQLs = new ArrayList<String>();
		try {
			Statement s = getConnection().createStatement();
			ResultSet languageDATA = s.executeQuery(sSQL);
			String sTableName = "";
			String sTablelangcolumnname = "";
			while (languageDATA.next()){
				sTableName = languageDATA.getString(1);
				sTablelangcolumnname = languageDATA.getString(2);
				sSQL = "update "+sTableName.toLowerCase()+" set "+sTablelangcolumnname.toLowerCase()+" = '"+newlangcode+"' where "+sTablelangcolumnname.toLowerCase()+" = '"+oldlangcode+"'";
				updateSQLs.add(sSQL);
			}
			
			Set<String> keySet = getXMLtables().keySet();
			Iterator<String> iterator = keySet.iterator();	
			while (iterator.hasNext()) {
				sTableName = iterator.next();
				sTablelangcolumnname = getLangColumnName(sTableName);
				if (sTablelangcolumnname!= null && !sTablelangcolumnname.equals("None")){
					sSQL = "update "+sTableName.toLowerCase()+" set "+sTablelangcolumnname.toLowerCase()+" = '"+newlangcode+"' where "+sTablelangcolumnname.toLowerCase()+" = '"+oldlangcode+"'";
					ArrayList<String> tableDefinition = getXMLcolumns(sTableName.toUpperCase());

					String colName = "";
					String colFlags = "";

					for (int i=0; i<tableDefinition.size();i++){
						String field = ""+tableDefinition.get(i);
						colFlags = field.substring(field.indexOf(" ")+1, field.length());
						colName = field.substring(0, field.indexOf(" "));
						if (colFlags.indexOf("E")>-1){  // Only rows whose translatable columns are empty.
							sSQL += " and "+colName.toLowerCase()+" is null";
						}
					}
					updateSQLs.add(sSQL);
				}
			}
			
			sSQL = "update person set language = '"+newlangcode+"' where language = '"+oldlangcode+"'";
			updateSQLs.add(sSQL);
			
			for (String updateSQL:updateSQLs) {
				s.executeUpdate(updateSQL);
			}
			
			languageDATA.close();
			s.close();
		} catch (Exception ex) {
			writeToLog("Unable to update language column for special tables.");
		}	
	}

	
	
	/**
	 * Exports SYNONYMDOMAIN and ALNDOMAIN in extended mode and indexes the units that are
	 * translatable and not deleted by "databaseID:column". This captures the current database
	 * values that phase B of the domain update replaces.
	 */
	public void bufferDomains() {
		writeToLog("Buffering Domains.");
		HashMap<String, TDTXLIFFData> syndata = this.XLIFFFromTable("SYNONYMDOMAIN", "EN", "EN", false, "CORE", false, true, null);
		HashMap<String, TDTXLIFFData> alndata = this.XLIFFFromTable("ALNDOMAIN", "EN", "EN", false, "CORE", false, true, null);
				
		String databaseID = "";
		Set<String> theKeys;
		String key = "";
		TDTXLIFFData xliffrow = null;
		
		writeToLog("Creating indexes on the buffered Domains.");
		synonymDomainBuffer = new HashMap<String, TDTXLIFFData>();
		alnDomainBuffer = new HashMap<String, TDTXLIFFData>();

		// Index by databaseid:column name, keeping only translatable records.

		theKeys = syndata.keySet();

		// Syndom
		for(java.util.Iterator<String> it=theKeys.iterator(); it.hasNext();) {
			key = it.next();
			xliffrow = syndata.get(key);
			databaseID = xliffrow.getDatabaseID()+":"+xliffrow.getDatabaseColumn();
			boolean bDoNotTranslate = !xliffrow.isTranslatable() || xliffrow.isDeleted();
			if (!bDoNotTranslate) {
				synonymDomainBuffer.put(databaseID, xliffrow);
			}
		}

		// alndom
		theKeys = alndata.keySet();
		for(java.util.Iterator<String> it=theKeys.iterator(); it.hasNext();) {
			key = it.next();
			xliffrow = alndata.get(key);
			databaseID = xliffrow.getDatabaseID()+":"+xliffrow.getDatabaseColumn();
			boolean bDoNotTranslate = !xliffrow.isTranslatable() || xliffrow.isDeleted();
			if (!bDoNotTranslate) {
				alnDomainBuffer.put(databaseID, xliffrow);
			}
		}

	}
	
	/**
	 * Returns a copy of the units in which VALUE units of internal domains are marked not
	 * translatable, and targets of UPPER or LOWER domains are case-converted with a Locale built
	 * from lang. The input map gets its "HEADER" back, and the result holds a copy of it.
	 */
	public HashMap<String, TDTXLIFFData> fixDomainCase(HashMap<String, TDTXLIFFData> xliffData, String tablename, String lang) {
		HashMap<String, TDTXLIFFData> tmpData2 = new HashMap<String, TDTXLIFFData>();
		String key = "";
		TDTXLIFFData xliffrow = null;
		TDTXLIFFData xliffrowOut = null;
		String databaseIDForConv;
		String domainID = "";
		String maxtype = "";
		int internal;
		
		TDTXLIFFData headerData = xliffData.get("HEADER");

		xliffData.remove("HEADER");
		
		for(java.util.Iterator<String> it=xliffData.keySet().iterator(); it.hasNext();) {
			key = it.next();
			xliffrow = xliffData.get(key);
	
			xliffrowOut = new TDTXLIFFData(xliffrow);
			if (xliffrowOut.getDatabaseColumn().equals("VALUE")) {
				databaseIDForConv = TDTXLIFFData.convertFromXLiff(xliffrowOut.getDatabaseID());
				while (databaseIDForConv.indexOf("{*}")>-1) {
					databaseIDForConv = databaseIDForConv.substring(0, databaseIDForConv.indexOf("{*}"))+":"+databaseIDForConv.substring(databaseIDForConv.indexOf("{*}")+3, databaseIDForConv.length());
				}
		
				if (tablename.toUpperCase().equals("ALNDOMAIN")) {
					domainID = getDomainIDFromValueID(databaseIDForConv, "ALN");
				} else {
					domainID = getDomainIDFromValueID(databaseIDForConv, "SYNONYM");
				}
				
				internal = getDomainInternalBydomainID(domainID);
				
				if (internal == 1) {
					xliffrowOut.setDoNotTranslate(true);
				}
				
				maxtype = getDomainMaxtypeBydomainID(domainID);
				
				if (maxtype.equals("UPPER")){
					xliffrowOut.setTargetString(xliffrowOut.getTargetString().toUpperCase(new Locale(lang)));
				}
				if (maxtype.equals("LOWER")){
					xliffrowOut.setTargetString(xliffrowOut.getTargetString().toLowerCase(new Locale(lang)));
				}
			}
			tmpData2.put(key, xliffrowOut);
		}

		xliffData.put("HEADER", headerData);
		tmpData2.put("HEADER", new TDTXLIFFData(headerData));
		
		return tmpData2;
	}

	/**
	 * Replaces each unit's database ID using the mapping for currentTable, keeping the same
	 * objects and keys. It needs readTDTUpgradeFile to have loaded that table's mapping first.
	 */
	public HashMap<String, TDTXLIFFData> fixUpgradeIDs(HashMap<String, TDTXLIFFData> xliffData, String currentTable) {
		HashMap<String, TDTXLIFFData> updatedData = new HashMap<String, TDTXLIFFData>();
		HashMap<String, String> tableUpgradeList = lookupListPerTable.get(currentTable);
		Set<String> theKeys;
		String key = "";
		TDTXLIFFData xliffrow = null;
		
		theKeys = xliffData.keySet();

		for(java.util.Iterator<String> it=theKeys.iterator(); it.hasNext();) {
			key = it.next();
			xliffrow = xliffData.get(key);
			
			if (tableUpgradeList.containsKey(xliffrow.getDatabaseID())){
				xliffrow.setDatabaseID(tableUpgradeList.get(xliffrow.getDatabaseID()));
			}
			updatedData.put(key, xliffrow);
		}
		return updatedData;
	}

	
	
	
	/**
	 * Parses TDTUpgrade.xml for the core or for a product family, records the ID mappings, and
	 * returns the tables that have them. The file is renamed afterwards with a "_yyyyMMddHHmmss"
	 * suffix even when parsing fails, so a later call finds no file and returns an empty list.
	 */
	public ArrayList<String> readTDTUpgradeFile(String propfamily) {
		
		ArrayList<String> updateableTables = new ArrayList<String>();
		
		String tdtUpgradeFileName = "";
		if (propfamily.toUpperCase().equals("CORE")) {
			tdtUpgradeFileName = ".."+File.separator+".."+File.separator+"tools"+File.separator+"maximo"+File.separator+"en"+File.separator+"xliff"+File.separator+"TDTUpgrade.xml";
		} else {
			tdtUpgradeFileName = ".."+File.separator+".."+File.separator+"tools"+File.separator+"maximo"+File.separator+"en"+File.separator+"xliff"+File.separator+propfamily+File.separator+"TDTUpgrade.xml";
		}
		
		File tdtUpgradeFile = new File(tdtUpgradeFileName);
		
		if (tdtUpgradeFile.exists()) {
			writeToLog("Found Upgrade file"+tdtUpgradeFileName);
			try {
		  		SAXParserFactory spf = SAXParserFactory.newInstance();
		  		// External general and parameter entities are switched off, so the parser reads
		  		// only the file itself.
		  		spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		  		spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		  	    // Get a new SAX Parser
		  	    SAXParser sp = spf.newSAXParser();
		  	    
		  	    TDTUpgradeXMLParserHandler handler = new TDTUpgradeXMLParserHandler(this);
		  	    sp.parse(tdtUpgradeFileName,handler);
		  	    
		  	    updateableTables = handler.getTableList();
		  	    
		  	    lookupListPerTable = handler.getLookupList();
		  	    
			} catch (Exception ex) {
				writeToLog("Unable to parse the "+tdtUpgradeFileName+ " file.");
			}
			// Rename the processed file so it is not applied again.
			Date now = new Date(System.currentTimeMillis());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String newName = tdtUpgradeFileName.substring(0, tdtUpgradeFileName.toLowerCase().indexOf(".xml"))+"_"+sdf.format(now)+".xml";
			File newFile = new File(newName);
			tdtUpgradeFile.renameTo(newFile);			
		}
		return updateableTables;
	}
	
}
