package psdi.dbmanage.connection;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;

import psdi.dbmanage.DBChangeException;
import psdi.dbmanage.FrameworkData;
import psdi.dbmanage.ServerType;
import psdi.dbmanage.TextLogger;
import psdi.dbmanage.Utility;
import psdi.dbmanage.statement.AttributeClass;
import psdi.dbmanage.statement.AttributeInformation;
import psdi.dbmanage.statement.AttributeStorage;
import psdi.dbmanage.statement.AttributeStorageDefinition;
import psdi.dbmanage.statement.InsertSql;
import psdi.dbmanage.statement.Script;
import psdi.dbmanage.statement.UpdateSql;
import psdi.dbmanage.statement.WhereSql;
import psdi.util.MXException;

/**
* The extension of the DatabaseConnection class that is aware of the particular SQL/HLL dialect of the DB2 database.
*/

class DB2DatabaseConnection extends DatabaseConnection implements Connection {

	/**
	 * Placeholders <object>, <attr> and <datatype> are filled by replaceAll in addTableColumn.
	 */
	private static final String alterTableTemplate = "alter table <object> add <attr> <datatype> ";

	/**
	 * Each insert gets the next MAXSEQ value as its rowstamp; the trigger name is the trigger root
	 * followed by T.
	 */
	private static final String INSERT_TRIGGER = "CREATE TRIGGER <trigroot>T NO CASCADE BEFORE INSERT ON <table> REFERENCING NEW AS N FOR EACH ROW MODE DB2SQL SET N.ROWSTAMP = NEXTVAL FOR MAXSEQ";

	/**
	 * Same as the insert trigger but fires on update, so every changed row gets a new rowstamp;
	 * its name ends in U.
	 */
	private static final String UPDATE_TRIGGER = "CREATE TRIGGER <trigroot>U NO CASCADE BEFORE UPDATE ON <table> REFERENCING NEW AS N FOR EACH ROW MODE DB2SQL SET N.ROWSTAMP = NEXTVAL FOR MAXSEQ";

	/**
	 * A row means the tablespace has type 'S'; getUniqueIndexSpace then keeps indexes in that same
	 * tablespace.
	 */
	private static final String TABLESPACEMANAGEDQUERY = "select 1 from syscat.tablespaces where tbspace = '<tableSpace>' and tbspacetype = 'S'";

	private static final String INDEXSPACEQUERY = "select storagepartition from maxsysindexes where tbname = '<tbname>' and uniquerule = 'U' and storagepartition is not null";

	private static final AttributeStorageDefinition IndexData = new AttributeStorageDefinition(
			new String[] { "tbname", "uniquerule", "clusterrule" },
			new AttributeClass[] { AttributeClass.String, AttributeClass.String,
					AttributeClass.Boolean });
	private static final AttributeStorageDefinition IndexKeyData = new AttributeStorageDefinition(
			new String[] { "colname", "ordering" }, new AttributeClass[] {
					AttributeClass.String, AttributeClass.String });

	/**
	 * This query figures out which is the one unique index on a table (which
	 * must correspond to an index on this table on the unique column) 
	 */
	private static final String UNIQUEINDEXQUERY = "select name from maxsysindexes where tbname = '<tbname>' and uniquerule = 'U' "
			+ " and name in (select ixname from maxsyskeys where colname = '<uniqueKeyCol>' and colseq = 1 and ixname = maxsysindexes.name) "
			+ "and name not in (select ixname from maxsyskeys where colseq = 2 and ixname = maxsysindexes.name)";
	/**
	 * Create a new DatabaseConnection on top of the raw database connection. 
	 *
	 * @param connection A connection to the underlying database.
	 * @param logger A TextLogger where messages are written to.
	 */
	public DB2DatabaseConnection(Connection connection, TextLogger logger) throws MXException {
		this(connection, logger, null);
	}

	/**
	 * Create a new DatabaseConnection on top of the raw database connection and sets the current schema
	 * if one is given.
	 *
	 * @param connection A connection to the underlying database.
	 * @param logger A TextLogger where messages are written to.
	 * @param schema The schema of the objects to be worked on.
	 */
	public DB2DatabaseConnection(Connection connection, TextLogger logger, String schema)
			throws MXException {
		super(connection, logger);
		// This connection is always going to be of the type DB2
		setServerType(ServerType.DB2);

		// Set the current schema if one was given
		if (schema != null) {
			// Schema must be set before the MAXOBJECT check below, so that the check looks in the
			// requested schema.
			Statement stmt = null;
			try {
				stmt = createStatement();
				stmt.execute("set current schema " + schema);
				stmt.close();
			}
			catch (Exception e) {
				throw new DBChangeException("scriptrun", "SetSchema", new Object[] { schema });
			}
		}
		// The schema is only valid if it holds the MAXOBJECT table
		boolean found;
		try {
			// Also runs when no schema was given, checking whatever schema the connection already
			// uses.
			found = createStatement().executeQuery("select 1 from maxobject").next();
		}
		catch (Exception e) {
			throw new DBChangeException("scriptrun", "Schema");
		}
		if (!found) {
			throw new DBChangeException("scriptrun", "Schema");
		}
	}

	/**
	 * Run a SQL statement on the database. System dates are translated and, for
	 * inserts, every sequence.nextval reference is rewritten into the DB2 form
	 * before the statement is passed on.
	 *
	 * @param text The SQL to run.
	 * @param processIt Whether the text is processed prior to running it.
	 * @return int The number of rows affected by this SQL.
	 */
	@Override
	public int doSql(String text, boolean processIt)
			throws MXException {
		text = Utility.fixSysDate(text, "current timestamp");
		// Throws StringIndexOutOfBoundsException when the trimmed text is shorter than six
		// characters.
		if (text.trim().substring(0, 6).equalsIgnoreCase("insert")) {
			int next = text.toLowerCase().indexOf(".nextval");
			while (next != -1) { 
				// Walks left from ".nextval" to the nearest comma, parenthesis or space to find
				// where the sequence name starts. For "values (myseq.nextval, 1)" the name is
				// MYSEQ and the text becomes "values (NEXTVAL FOR MYSEQ, 1)".
				int indexFrom = next - 1;
				char curChar = text.charAt(indexFrom);
				while (curChar != ',' && curChar != ')' && curChar != ' ' && curChar != '(') {
					indexFrom--;
					curChar = text.charAt(indexFrom);
				}
				String seqName = text.substring(indexFrom + 1, next).trim().toUpperCase();
				StringBuffer buf = new StringBuffer();
				buf.append(text.substring(0, indexFrom + 1));
				buf.append(this.getSequenceNextValue(seqName));
				// 8 is the length of ".nextval". The search starts again from the front of the
				// rewritten text, which holds no ".nextval" for the replaced reference any more.
				buf.append(text.substring(next + 8));
				text = buf.toString();
				next = text.toLowerCase().indexOf(".nextval");
			}
		}   
		return super.doSql(text, processIt);
	}

	/**
	 * Add a column to an existing table.
	 *
	 * @param attr An AttributeInformation object which describes the attribute.
	 * @return True if the column was added; false if the attribute is required
	 * or the statement failed.
	 */
	@Override
	public boolean addTableColumn(AttributeInformation attr) throws java.lang.Exception {
		// Do not allow adding a new required column
		if (attr.getBoolean("required")) {
			return false;
		}
		try {
			// toLowerCase comes after the <attr> replacement, so the whole statement is lowercased
			// before the type is put in, and the type keeps its own case.
			String stmt = alterTableTemplate.replaceAll("<object>", attr.getString("objectname")
					.toLowerCase()).replaceAll("<attr>", attr.getString("attributename"))
					.toLowerCase().replaceAll("<datatype>", getDatabaseType(attr));
			doSql(stmt);
			return true;
		}
		catch (Exception e) {
			return false;
		}
	}

	/**
	 * Build a specific index on its own.
	 *
	 * @param ixname The name of the index to be built.
	 */
	public void buildIndex(String ixname) throws MXException {
		FrameworkData fd = getFrameworkData();
		AttributeStorage as = fd.selectFirst(
				"select tbname, uniquerule, clusterrule from maxsysindexes where name = '"
						+ ixname.toUpperCase() + "' ", IndexData);
		String tbname = as.getString("tbname");
		String unique = "";
		if ("U".equals(as.getString("uniquerule"))) {
			unique = "unique";
		}
		String cluster = "";
		if (as.getBoolean("clusterrule")) {
			cluster = "cluster";
		}
		Iterator i = fd.selectAll("select colname, ordering from maxsyskeys where ixname = '"
				+ ixname.toUpperCase() + "' order by colseq", IndexKeyData).iterator();
		// Throws if the index has no key rows in MAXSYSKEYS. Key columns are joined in colseq
		// order, for example "a, b, c".
		String keylist = ((AttributeStorage) i.next()).getString("colname");
		while (i.hasNext()) {
			keylist = keylist + ", " + ((AttributeStorage) i.next()).getString("colname");
		}
		doSql("create <unique> index <ixname> on <tbname> (<keyDef>) <cluster>"
				.replaceAll("<ixname>", ixname.toLowerCase()).replaceAll("<tbname>",
						tbname.toLowerCase()).replaceAll("<keyDef>", keylist.toLowerCase())
				.replaceAll("<unique>", unique).replaceAll("<cluster>", cluster));
	}

	/**
	 * Drop an index.
	 *
	 * @param tbname The name of the table from which the index is to be dropped.
	 * @param ixname The name of the index being dropped.
	 */
	public void dropIndex(String tbname, String ixname) throws java.lang.Exception {
		doSql("drop index " + ixname);
	}

	/**
	 * Drop a column from an existing table.
	 *
	 * @param owner The name of the table losing the column.
	 * @param attr The name of the column to be dropped.
	 * @return Always false, dropping a column is not supported.
	 */
	@Override
	public boolean dropTableColumn(String owner, String attr) {
		return false;
	}

	/**
	 * Returns the maximum length of a VARCHAR attribute in DB2.
	 *
	 * @return the maximum avarchar size to store an ALN attribute in.
	 */
	protected int getMaxVarCharLength() {
		return 32672;
	}

	/**
	 * Retrieve the database column type equivalent to the Maximo type, length
	 * and scale.
	 *
	 * @param attr The Maximo type of the attribute.
	 * @param len The length of the attribute.
	 * @param scale The scale of the attribute.
	 * @return String A translated type.
	 * @exception MXException If the Maximo type is unknown.
	 */
	@Override
	public String getDatabaseType(String attr, Integer len, Integer scale) throws MXException {
		// A 32000-long ALN is stored as a CLOB instead of a VARCHAR; this check must stay ahead of
		// the general ALN branch.
		if (attr.equals("ALN") && len.intValue() == 32000) {
			return ("clob (1G) logged");
		}
		if (attr.equals("ALN") || attr.equals("UPPER") || attr.equals("LOWER") || attr.equals("GL")) {
			int varcharLength = getVarCharColumnLength(len);
			if (getUseVarGraphic()) {
				return ("vargraphic(" + varcharLength + ")");
			}
			return ("varchar(" + varcharLength + ")");
		}
		else if (attr.equals("INTEGER") || attr.equals("YORN") || attr.equals("SMALLINT")) {
			return ("integer");
		}
		else if (attr.equals("DATETIME")) {
			return ("timestamp");
		}
		else if (attr.equals("DECIMAL") || attr.equals("AMOUNT")) {
			// For example, len 10 and scale 2 give "decimal(10,2)".
			return ("decimal(" + len + "," + scale + ")");
		}
		else if (attr.equals("DATE")) {
			return ("date");
		}
		else if (attr.equals("TIME")) {
			return ("time");
		}
		else if (attr.equals("CLOB")) {
			return ("clob (1G) logged");
		}
		else if (attr.equals("BLOB")) {
			return ("blob (1G) logged");
		}
		else if (attr.equals("FLOAT") || attr.equals("DURATION")) {
			return ("double precision");
		}
		else if (attr.equals("CRYPTO") || attr.equals("CRYPTOX")) {
			return ("varchar (" + len + ") for bit data");
		}
		throw new DBChangeException("scriptrun", "UnkMaxType", new Object[] { attr });
	}

	/**
	 * Get DATETIME default value so that SQL Statements that need a current time stamp can use the
	 * correct database syntax.
	 * 
	 * @return String The database specific current date time value.
	 */
	public String getNativeDateDefault() {
		return ("current timestamp");
	}

	/**
	 * The column definition for the rowstamp column.
	 *
	 * @return The column definition.
	 */
	public String getRowstampDefinition() {
		return ("rowstamp integer not null");
	}

	/**
	 * Create a new table in the database. If no tablespace is given, the table is created in the default
	 * table space. Otherwise the table is created in the given tablespace and its indexes in the tablespace
	 * found by getUniqueIndexSpace.
	 *
	 * @param tablename The name of the table that is being created.
	 * @param uniqueCol The name of the unique key column for the table, or null if there is no unique key column.
	 * @param isMultiTenant A boolean flag indicating whether the rowstamp column and its triggers are omitted.
	 * @param colnames The names of all of the columns being created.
	 * @param coltypes The corresponding Maximo data types.
	 * @param collens The corresponding lengths.
	 * @param colscales The correspodning scales.
	 * @param collnulls An array of boolean values that indicate whether a column is not null (true) or not (false).
	 * @param tablespace The table space that the table is to be created in, or null.
	 * @param base The base for a trigger name if necessary to create the table.
	 */
	public void doSqlCreateTable(String tablename, String uniqueCol, boolean isMultiTenant,
			String[] colnames, String[] coltypes, Integer[] collens, Integer[] colscales,
			boolean[] collnulls, String tablespace, String base) throws MXException {
		// DB2 lcase table and column names
		if (uniqueCol != null) {
			uniqueCol = uniqueCol.toLowerCase();
		}
		// The lowercased name is used in the CREATE TABLE statement, while the triggers and
		// index-space lookup use the uppercase form.
		tablename = tablename.toLowerCase();
		StringBuffer sql = new StringBuffer("create table ");
		sql.append(tablename.toLowerCase());
		sql.append(" (\n");
		// Determines whether columns have "not null" appended to them
		int numCols = colnames.length;
		for (int i = 0; i < numCols; ++i) {
			if (i > 0) {
				sql.append(",\n");
			}
			sql.append("\t");
			String curCol = colnames[i].toLowerCase();
			// The unique column ignores its given type and null flag and always uses
			// getUniqueColumnDefinition.
			if (curCol.equals(uniqueCol)) {
				sql.append(curCol);
				sql.append(getUniqueColumnDefinition(isMultiTenant));
			}
			else {
				sql.append(curCol);
				sql.append(" ");
				sql.append(getDatabaseType(coltypes[i], collens[i], colscales[i]));
				if (collnulls[i]) {
					sql.append(" not null");
				}
			}
		}
		// Add rowstamp
		if (!isMultiTenant) {
			sql.append(",\n\t");
			sql.append(getRowstampDefinition());
		}
		// Close out the statement
		sql.append("\n)");
		// Handle table spaces if there are any
		if (tablespace != null) {
			// The index space is looked up before the table is created, because the statement must
			// name both spaces.
			String indexSpace = getUniqueIndexSpace(tablename, tablespace);
			sql.append(" in ").append(tablespace.toUpperCase()).append(" index in ")
					.append(indexSpace);
		}
		// Create the table in the database
		doSql(sql.toString());
		// Add the rowstamp triggers if necessary
		if (!isMultiTenant) {
			// Shortened to 18 characters; the trigger names then add T or U.
			base = Utility.getTriggerNameBase(base, 18);
			doSql(INSERT_TRIGGER.replaceAll("<table>", tablename.toUpperCase()).replaceAll(
					"<trigroot>", base));
			doSql(UPDATE_TRIGGER.replaceAll("<table>", tablename.toUpperCase()).replaceAll(
					"<trigroot>", base));
		}
	}

	/**
	 * Helper method to get the tablespace that has the unique index.
	 */
	private String getUniqueIndexSpace(String tablename, String tablespace) throws MXException {
		FrameworkData frameworkData = getFrameworkData();
		String script = TABLESPACEMANAGEDQUERY.replaceAll("<tableSpace>", tablespace
				.toUpperCase());
		// For a tablespace of type 'S', indexes stay with the table.
		if (frameworkData.exists(script)) {
			return (tablespace);
		}
		String indexspace = getDefaultIndexPartition();
		if (indexspace == null) {
			script = INDEXSPACEQUERY.replaceAll("<tbname>", tablename.toUpperCase());
			indexspace = frameworkData.selectFirstString(script);
			// A blank storage partition is treated as none, so the code falls back to the table's
			// own tablespace.
			if (indexspace != null && indexspace.trim().equals("")) {
				indexspace = null;
			}
		}
		if (indexspace == null) {
			indexspace = tablespace;
		}
		return (indexspace);
	}

	/**
	 * The unique column definition. This varies with platform.
	 *
	 * @param isMultiTenant A boolean flag indicating whether the rowstamp column is omitted; if so, the
	 * column is not made the primary key.
	 * @return The unique column definition.
	 */
	public String getUniqueColumnDefinition(boolean isMultiTenant) {
		if (isMultiTenant) {
			return (" integer");
		}
		return (" integer not null PRIMARY KEY");
	}

	/**
	 * Create a sequence using the information in the AttributeStorage class
	 * information.
	 *
	 * @param as The AttributeStorage object that describes the sequence.
	 */
	@Override
	public void createSequence(AttributeStorage as) throws java.lang.Exception {
		String seqname = as.getString("sequencename").toLowerCase();
		// Start one past the highest reserved value
		String startVal = Integer.toString(as.getInt("maxreserved") + 1);
		String stmt = "create sequence <seq> nocycle nomaxvalue order start with <reserved>"
				.replaceAll("<seq>", seqname).replaceAll("<reserved>", startVal);
		try {
			doSql(stmt);
		}
		catch (Exception _ex) {
			// Drop the sequence and create it again.
			getLogger()
					.println("LIST",
							"Unexpected error when creating sequence - will try to drop and recreate the sequence.");
			String drop = "drop sequence <seq>".replaceAll("<seq>", seqname);
			// A failure of the drop or of the second create is passed on to the caller.
			doSql(drop);
			doSql(stmt);
		}
	}

	/**
	 * Alter a column in an existing table.
	 *
	 * @param tablename The name of the table being altered.
	 * @param colname The name of the column being modified.
	 * @param newtype The new Maximo type for the column.
	 * @param newlen The new length of the column.
	 * @param newscale The new scale of the column.
	 * @param newnull The new nullable setting of the column - this is ignored.
	 * @return A boolean indicates if the modification succeeded or not.
	 */
	@Override
	public boolean alterTableColumn(String tablename, String colname, String newtype,
			Integer newlen, Integer newscale, Boolean newnull) {
		try {
			// Lowercase the table name and the column name
			tablename = tablename.toLowerCase();
			colname = colname.toLowerCase();
			// Changes to the null flag are ignored
			String stmt = "alter table <object> alter column <attr> set data type <datatype> ".replaceAll("<object>", tablename)
					.replaceAll("<attr>", colname).replaceAll("<datatype>", getDatabaseType(newtype, newlen, newscale));
			doSql(stmt);
			return true;
		}
		catch (Exception e) {
			return false;
		}
	}

	/**
	 * Drop the sequences that belong to a table. If the table is still around, this is not a
	 * real good idea.
	 *
	 * @param tablename The name of the table losing any sequences defined to it.
	 */
	@Override
	public void dropTableSequences(String tablename) throws MXException {
		String[] seqDef = getFrameworkData().selectAllStrings(
				"select sequencename from maxsequence where tbname = '" + tablename.toUpperCase()
						+ "' ");
		for (int i = 0; i < seqDef.length; i++) {
			doSql("drop sequence " + seqDef[i], true);
		}
		// Let the superclass do its thing as well.
		super.dropTableSequences(tablename);
	}

	/**
	 * Register the primary key index of the unique ID column in MAXSYSINDEXES and MAXSYSKEYS.
	 *
	 * @param f The script doing the work (not used).
	 * @param tbname The name of the table with the unique column
	 * @param colname The column name of the unique column.
	 */
	@Override
	public void createUniqueAttrIndex(Script f, String tbname, String colname) throws java.lang.Exception {
		// DB2 Specific
		String ddl = "select syscat.indexes.indname, syscat.tablespaces.tbspace from syscat.indexes, syscat.tablespaces where syscat.indexes.tbspaceid = syscat.tablespaces.tbspaceid and syscat.indexes.tabname = '<tableName>' and syscat.indexes.uniquerule = 'P' ".replaceAll(
				"<tableName>", tbname.toUpperCase());
		// Reads the name and tablespace of the primary key index ('P') that DB2 created with the
		// table, so they can be recorded in MAXSYSINDEXES as the unique index.
		AttributeStorage indxres = getFrameworkData()
				.selectFirst(
						ddl,
						new AttributeStorageDefinition(new String[] { "indname", "tbspace" },
								new AttributeClass[] { AttributeClass.String, AttributeClass.String }));
		// Create the index entry in MAXSYSINDEXES
		InsertSql insIdx = new InsertSql("MAXSYSIndexes", this);
		insIdx.addColumnStringValue("name", indxres.getString("indname"));
		insIdx.addColumnStringValue("tbname", tbname.toUpperCase());
		insIdx.addColumnStringValue("uniquerule", "U");
		insIdx.addColumnStringValue("storagepartition", indxres.getString("tbspace"));
		insIdx.addColumnStringValue("changed", "N");
		insIdx.addColumnValue("required", Boolean.TRUE);
		insIdx.addColumnValue("textsearch", Boolean.FALSE);
		insIdx.addColumnValue("clusterrule", Boolean.FALSE);
		doSql(insIdx.generateInsertSql());
		// Create the index key in MAXSYSKEYS
		InsertSql insKey = new InsertSql("MAXSYSKEYS", this);
		insKey.addColumnStringValue("ixname", indxres.getString("indname"));
		insKey.addColumnStringValue("colname", colname.toUpperCase());
		insKey.addColumnValue("colseq", new Integer(1));
		insKey.addColumnStringValue("ordering", "A");
		insKey.addColumnStringValue("changed", "N");
		doSql(insKey.generateInsertSql());
	}

	/**
	 * For tables with a unique ID column, the MAXSYSINDEXES and MAXSYSKEYS rows of the unique index
	 * are replaced by those of the primary key index after the rebuild.
	 */
	@Override
	public void rebuildTable(String tbname, List<AttributeInformation> attrs, AttributeInformation paid,
			List<AttributeInformation> indexes) throws Exception {
		String uniqueIdCol = getFrameworkData().getUniqueIDColumn(tbname);
		if (uniqueIdCol == null) {
			// Tables without a unique ID column need no special handling.
			super.rebuildTable(tbname, attrs, paid, indexes);
		}
		else {
			// first - get the PK name
			String pkName = getFrameworkData().selectFirstString(
					UNIQUEINDEXQUERY.replaceAll("<tbname>", tbname.toUpperCase()).replaceAll(
							"<uniqueKeyCol>", uniqueIdCol.toUpperCase()));
			// then drop the MAXSYSINDEX and MAXSYSKEYS rows so we can create these again afterwards.
			if (pkName != null) {
				// The rows are removed before the rebuild; afterwards createUniqueAttrIndex writes
				// them again from the new primary key, since that index may have a different name.
				doSql("delete from maxsysindexes where name = '<ixname>' ".replaceAll("<ixname>",
						pkName));
				doSql("delete from maxsyskeys where ixname = '<ixname>' ".replaceAll("<ixname>",
						pkName));
			}
			super.rebuildTable(tbname, attrs, paid, indexes);
			createUniqueAttrIndex(null, tbname, uniqueIdCol);
		}
	}

	/**
	 * Retrieve the default storage partition.
	 */
	protected String fetchDefaultStoragePartition() throws MXException {
		String query = "select tbspace from syscat.tablespaces where datatype = 'A' and bufferpoolid != 1";
		// Prefer tablespaces listed as storage partitions, otherwise fall back to the IBM default group
		// tablespaces
		String useSpace = " and tbspace in (select value from alndomain where domainid = 'DBSTORAGEPARTITION')";
		String guess = "select tbspace from syscat.tablespaces where datatype = 'A' and tbspaceid > 0 and dbpgname = 'IBMDEFAULTGROUP'";
		String retval;
		FrameworkData fd = getFrameworkData();
		// Lookups are tried in order, and the first one that returns a tablespace wins: listed
		// partitions first, then any tablespace, then the IBMDEFAULTGROUP tablespaces with the
		// same two steps.
		retval = fd.selectFirstString(query + useSpace);
		if (retval == null) {
			retval = fd.selectFirstString(query);
		}
		if (retval == null) {
			retval = fd.selectFirstString(guess + useSpace);
		}
		if (retval == null) {
			retval = fd.selectFirstString(guess);
		}
		return (retval);
	}

	/**
	 * The create table includes the rowstamp expression.
	 * 
	 * @param tbcfg An Attribute Storage object which holds the description of the attributes.
	 * @param mxtab An Attribute Storage object which holds the description of the tables.
	 */
	public void createTable(AttributeStorage tbcfg, AttributeStorage mxtab) {
		// Nothing to do here for DB2
	}

	/**
	 * After a table is rebuilt, the views need to be refreshed.
	 *
	 * @return Always true in this instance.
	 */
	public boolean rebuildViewsOnTableRebuild() {
		return (true);
	}

	/**
	 * Create a text search over the data in a column of a table.
	 *
	 * @param f The script doing the work (not used).
	 * @param tbname The table being atlered.
	 * @param colname The column that is to be indexed.
	 */
	@Override
	public void createTextSearch(Script f, String tbname, String colname) throws Exception {
		// Create the handle column name.
		tbname = tbname.toUpperCase();
		colname = colname.toUpperCase();
		String schema = getFrameworkData().selectFirstString(
				"select current schema from syscat.tables ");
		Integer ix = getFrameworkData().selectFirstInteger(
				"select count(*) from db2ext.textindexes where tabschema = '"
						+ schema.toUpperCase() + "' ");
		// Handle is "[table name 1][XI][column name 1][text index count + 1]"
		String handle = tbname.substring(0, 1) + "XI" + colname.substring(0, 1) + (ix.intValue() + 1);
		// Update the MAXATTRIBUTE object's handlecolumnname column
		WhereSql where = new WhereSql();
		where.addColumnStringValue("entityname", tbname);
		where.addColumnStringValue("columnname", colname);
		where.addColumnValue("persistent", Boolean.TRUE);
		// Fill in the maxattribute and maxattributeocfg tables with the handle.
		UpdateSql maxattr = new UpdateSql("update maxattribute set ");
		maxattr.addColumnStringValue("handlecolumnname", handle);
		// The same handle is written to both maxattribute and maxattributecfg so the two tables
		// stay in step.
		doSql(maxattr.generateUpdateSql() + " where " + where.generateWhereSql());
		// Put the same info into maxattributecfg
		maxattr.setPrefix("update maxattributecfg set ");
		doSql(maxattr.generateUpdateSql() + " where " + where.generateWhereSql());
		String sql = "db2text create index " + handle + " for text on " + schema + "." + tbname
				+ "(" + colname + ") ";
		if (getFrameworkData().selectFirstBoolean(
				"select varvalue from maxvars where varname = 'MLSUPPORTED' ")) {
			// Added only when the MLSUPPORTED variable is true.
			sql = sql + " ccsid 1208 ";
		}
		doSql(sql);
		// Update the index every three hours. To help spread the load of the actual update,
		// pick a start time between 0 and 2 o'clock
		int startOnHour = (int) Math.round(Math.random() * 2.0);
		String FREQUENCY = startOnHour + "," + (startOnHour + 3) + "," + (startOnHour + 6) + ","
				+ (startOnHour + 9) + "," + (startOnHour + 12) + "," + (startOnHour + 15) + ","
				+ (startOnHour + 18) + "," + (startOnHour + 21);
		// Minute of the hour at which the update runs
		int minPerDay = 0;
		// Create the frequency for the index
		sql = "db2text alter index " + handle + " for text UPDATE FREQUENCY  D(*) H(" + FREQUENCY
				+ ") M(" + minPerDay + ") update minimum 1 ";
		doSql(sql);
	}

	/**
	 * Determine if text search is enabled.
	 *
	 * @return Whether text search is enabled (true) or not (false).
	 */
	@Override
	public boolean isTextSearchEnabled() throws Exception {
		return (getFrameworkData()
				.exists("select tabname from syscat.tables  where tabname = 'TEXTINDEXES'"
						+ " and type in ('T','N')  and tabschema = current schema"));
	}
	
	@Override
	public boolean isInsertMissingRequired(String text, MXException mxe ) {
		boolean retval = false;
		if ( text.toLowerCase().startsWith("insert ") && mxe instanceof MXException ) {
			// -407 is the DB2 SQL code for a null value put into a column that does not allow
			// nulls.
			retval = (mxe.getErrorGroup().equals("sql") && mxe.getErrorKey().equals("-407"));
		}
		return ( retval );
	}

	public String getSequenceNextValue(String seqName) throws MXException {
		// DB2 form of a sequence reference; doSql puts it in place of every name.nextval in an
		// insert.
		return ("NEXTVAL FOR " + seqName);
	}

}
