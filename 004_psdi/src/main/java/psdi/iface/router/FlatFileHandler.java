/*
 * Turns an object structure message into a delimited flat text file and writes it through the
 * inherited file handler. invoke finds the structure name, flattens the data with StructureToFlat
 * and gathers the interface table columns. createFlatFileData then builds UTF-8 bytes: a first
 * line of destination, channel, action and language, then a header line, then one row per record
 * map. Each cell passes through escapeSeparator, which reads the textQualifier field, so invoke
 * sets that field before any rows are built. The separator and qualifier come from the FLATFILESEP
 * and TEXTQUALIFIER endpoint properties that getProperties declares.
 */
package psdi.iface.router;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import psdi.iface.intertables.ColumnInfo;
import psdi.iface.intertables.StructureToFlat;
import psdi.iface.mic.MaxEndPointInfo;
import psdi.iface.mic.MicUtil;
import psdi.iface.mic.PublishChannelCache;
import psdi.iface.mic.PublishInfo;
import psdi.iface.mos.IfaceColumnInfo;
import psdi.iface.mos.MosDetailInfo;
import psdi.iface.mos.MosInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class FlatFileHandler extends FileHandler {
	public static final String COLUMNS_HEADER = "COLUMNS_HEADER";
	protected String textQualifier = "\"";

	public FlatFileHandler(MaxEndPointInfo endPointInfo) {
		super(endPointInfo);
	}

	public FlatFileHandler() {
	}

	public byte[] invoke(Map<String, ?> metaData, byte[] data)
			throws MXException {
		try {
			super.invoke(metaData, data);
			// The qualifier falls back to a double quote when the property is null or blank. It is
			// kept in a field because escapeSeparator reads it once per cell.
			textQualifier = getTextQualifier();
			if (textQualifier == null || textQualifier.trim().length() == 0)
				textQualifier = "\"";
			String destination = (String) metaData.get("destination");
			String channelName = (String) metaData.get("INTERFACE");
			String mosName = (String) metaData.get("osname");
			
			// When the caller supplies this list, it fixes both the header and the column order of
			// every row; otherwise all interface table columns are used.
			List<String> colHeaders = (List<String>) metaData.get(COLUMNS_HEADER);
			
			// A blank structure name is resolved through the publish channel named by the
			// INTERFACE entry.
			if (mosName == null || mosName.trim().length() == 0) {
				PublishInfo pubInfo = PublishChannelCache.getInstance()
						.getPublishInfo(channelName);
				mosName = pubInfo.getMosName();
			}
			StructureToFlat flatStructure = new StructureToFlat();
			List elementList = flatStructure.convertToFlat(mosName, data);
			// An empty flattening result fails the call instead of producing a file with headers
			// only.
			if (elementList == null || elementList.size() == 0) {
				throw new MXSystemException("iface",
						"could_not_convert_structure_to_flat");
			}
			
			List<IfaceColumnInfo> colsForIfaceTb = getColumnsForIfaceTable(mosName);
			List actionList = flatStructure.getActionsForPrimaryTable();
			String flatFileSep = getFlatFileSep();
			byte[] flatData = createFlatFileData(colsForIfaceTb, colHeaders, elementList,
					actionList, flatFileSep, destination, channelName,
					flatStructure.getTransLanguage());
			writeFile(getFileName(metaData), flatData);
			// The output goes only to the file, so the caller always receives null.
			return null;
		} catch (Exception e) {
			// Exceptions other than MXException are wrapped as could_not_write, so callers only
			// ever see MXException.
			if (e instanceof MXException) {
				throw (MXException) e;
			} else {
				throw new MXSystemException("iface", "could_not_write", e);
			}
		}
	}

	private String getFlatFileSep() {
		return getPropertyValue("FLATFILESEP");
	}

	private String getTextQualifier() {
		return getPropertyValue("TEXTQUALIFIER");
	}

	protected String getDefaultFileExtension() {
		return "dat";
	}

	protected String getDefaultDestinationFolder() {
		return "flatfiles";
	}

	private byte[] createFlatFileData(List<IfaceColumnInfo> colsForIfaceTb, List<String> colHeaders, List nounslist, List actionList,
			String sep, String destinationName, String channelName,
			String transLanguage) throws MXException {
		PrintWriter pw = null;
		try {
			int nounsCount = nounslist.size();
			String action = "";
			// The primary table action is written only when there is exactly one record group;
			// with zero or several groups the action field is empty.
			if (nounsCount == 1 && actionList.size() > 0) {
				action = actionList.get(0) == null ? "" : (String) actionList
						.get(0);
			}
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			// With autoflush on, each println pushes its line through the UTF-8 encoder into bo,
			// so toByteArray sees every line before the finally block closes the writer.
			pw = new PrintWriter(new OutputStreamWriter(bo, "UTF-8"), true);
			pw.println(destinationName + sep + channelName + sep + action
					+ sep + transLanguage);

			// Create Header based on colHeaders list if exists, else use the hierarchy
			String header = null;
			
			if (colHeaders == null)
				header = createHeader(colsForIfaceTb, sep);
			else
				header = createHeaderFromSpecifiedList(colHeaders, sep);
			
			pw.println(header);
			for (int k = 0; k < nounsCount; k++) {
				List headerData = (List) nounslist.get(k);
				// A null or empty group aborts the whole file rather than being skipped.
				if (headerData == null || headerData.size() == 0) {
					throw new MXSystemException("iface",
							"no_data_for_interface_table");
				}
				Iterator irt = headerData.iterator();
				while (irt.hasNext()) {
					Map newMap = (Map) irt.next();
					StringBuffer row = new StringBuffer();
					// Loop through the list of requested headers if given, else through the interface table columns
					if (colHeaders != null) {
						int ifaceTbColSize = colHeaders.size();
						for (int j = 0; j < ifaceTbColSize; j++) {	
							String ifaceTbColName = colHeaders.get(j);
							boolean last = j == ifaceTbColSize - 1;
							appendColumnToRow(row, newMap, ifaceTbColName, sep, last);
						}
					} else {
						int ifaceTbColSize = colsForIfaceTb.size();
						for (int j = 0; j < ifaceTbColSize; j++) {
							IfaceColumnInfo ifaceColumnInfo = colsForIfaceTb.get(j);
							String ifaceTbColName = ifaceColumnInfo.getIfaceTbColName();
							boolean last = j == ifaceTbColSize - 1;
							appendColumnToRow(row, newMap, ifaceTbColName, sep, last);
						}	
					}
					pw.println(row.toString());
				}
			}
			return bo.toByteArray();
		} catch (Exception e) {
			if (e instanceof MXException) {
				throw (MXException) e;
			} else {
				throw new MXSystemException("iface", "could_not_write", e);
			}
		} finally {
			if (pw != null) {
				pw.flush();
				pw.close();
			}
		}
	}

	/**
	 * Keeps column positions aligned: every column except the last adds a separator even when its
	 * value is missing or null, and the last adds none. Example with separator "," and columns A,
	 * B, C where only B holds "x": A gives ",", B gives "x,", C gives nothing, so the row is
	 * ",x,".
	 */
	private void appendColumnToRow(StringBuffer row, Map newMap,
			String ifaceTbColName, String sep, boolean last) {
		ColumnInfo colValue = (ColumnInfo) newMap.get(ifaceTbColName);
		if (colValue != null) {
			if (!last)
				if (colValue.getColumnValue() != null) {
					row.append(escapeSeparator(colValue.getColumnValue(), sep) + sep);
				} else {
					row.append(sep);
				}
			else {
				if (colValue.getColumnValue() != null) {
					row.append(escapeSeparator(colValue.getColumnValue(), sep));
				}
			}
		} else if (!last) {
			row.append(sep);
		}
	}

	/**
	 * Joins the column names with the separator. The order matches the data rows because both walk
	 * the same list, whose order within each detail comes from the key set of its column map.
	 */
	private String createHeader(List<IfaceColumnInfo> columnsForIfaceTb, String sep) {
		int size = columnsForIfaceTb.size();
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < size; i++) {
			IfaceColumnInfo ifaceColumnInfo = columnsForIfaceTb
					.get(i);
			String columnName = ifaceColumnInfo.getIfaceTbColName();
			if (i < size - 1) {
				buf.append(columnName + sep);
			} else {
				buf.append(columnName);
			}
		}
		return buf.toString();
	}
	
	private String createHeaderFromSpecifiedList(List<String> columnsForIfaceTb, String sep) {
		int size = columnsForIfaceTb.size();
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < size; i++) {
			String columnName = columnsForIfaceTb
					.get(i);
			if (i < size - 1) {
				buf.append(columnName + sep);
			} else {
				buf.append(columnName);
			}
		}
		return buf.toString();
	}

	/**
	 * Values that are empty or only whitespace become empty text. Line breaks become spaces so
	 * that each record stays on one line. A value containing the separator or the qualifier is
	 * wrapped in the qualifier, with inner qualifiers doubled. Example with "," and a double
	 * quote: a,"b becomes "a,""b".
	 */
	private String escapeSeparator(String token, String sep) {
		if (token == null || token.trim().length() == 0)
			return "";
		token = token.replaceAll("\r\n", " ");
		token = token.replaceAll("\r", " ");
		token = token.replaceAll("\n", " ");
		if (token.indexOf(sep) >= 0 || token.indexOf(textQualifier) >= 0) {
			token = token.replaceAll(textQualifier, textQualifier
					+ textQualifier);
			token = textQualifier + token + textQualifier;
		}
		return token;
	}

	private List<IfaceColumnInfo> getColumnsForIfaceTable(String mosName)
			throws MXException {
		// Columns from every detail of the structure are appended in detail-list order, so the
		// header and rows cover all levels of the structure.
		MosInfo mosInfo = ObjectStructureCache.getInstance().getMosInfo(mosName);
		List<MosDetailInfo> mosDetList = mosInfo.getMosDetailList();
		List<IfaceColumnInfo> ifaceColsList = new ArrayList<IfaceColumnInfo>();
		for (int i = 0; i < mosDetList.size(); i++) {
			MosDetailInfo mosDet = mosDetList.get(i);
			Map<String, IfaceColumnInfo> cols = mosDet.getColumns();
			Set<String> set = cols.keySet();
			for (String colName : set) {
				ifaceColsList.add(cols.get(colName));
			}
		}
		return ifaceColsList;
	}

	/**
	 * Returns the base file properties plus the separator and qualifier entries, whose values come
	 * from MicUtil's text delimiter and text qualifier.
	 */
	public List<RouterPropsInfo> getProperties() {
		List<RouterPropsInfo> props = new ArrayList<RouterPropsInfo>(2);

		props.addAll(FileHandler.getFileProperties());
		props.add(new RouterPropsInfo("FLATFILESEP", false, MicUtil
				.getMeaTextDelimiter()));
		props.add(new RouterPropsInfo("TEXTQUALIFIER", false, MicUtil
				.getMeaTextQualifier()));
		return props;
	}
}
