// Stand-in for the absent translation toolkit: written from its callers in this project.
package psdi.xlate;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

/**
 * One translation unit of an XLIFF file (a translatable column of a table row), or, as the
 * HEADER entry, the file's languages, table and key columns. Writes the lines that
 * TDTDBHandler reads back.
 */
public class TDTXLIFFData
{
    private int transUnitID;
    private int maxLen;
    private String sourceString;
    private String targetString;
    private String databaseColumn;
    private String databaseID;
    private String comment;
    private boolean deleted;
    private boolean doNotEscape;
    private boolean doNotTranslate;
    private boolean mlSupported;
    private boolean mlInUse;
    private String databaseVersion;
    private String databaseMessageID;
    private String databaseMessagePreFix;
    private String resourceName;
    private String sourceLanguage;
    private String targetLanguage;
    private String databaseTable;
    private String databaseIDColumn;

    public TDTXLIFFData()
    {
    }

    /** A header: the languages, the table and its key columns joined by ":". */
    public TDTXLIFFData(String sourceLanguage, String targetLanguage, String databaseTable, String databaseIDColumn)
    {
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
        this.databaseTable = databaseTable;
        this.databaseIDColumn = databaseIDColumn;
    }

    /** A unit as read from a file; a unit inside an XML comment is a deleted one. */
    public TDTXLIFFData(int transUnitID, int maxLen, String sourceString, String targetString, String databaseColumn,
            String databaseID, String comment, boolean deleted, boolean doNotEscape, boolean doNotTranslate,
            boolean mlSupported, boolean mlInUse, String databaseVersion)
    {
        this.transUnitID = transUnitID;
        this.maxLen = maxLen;
        this.sourceString = sourceString;
        this.targetString = targetString;
        this.databaseColumn = databaseColumn;
        this.databaseID = databaseID;
        this.comment = comment;
        this.deleted = deleted;
        this.doNotEscape = doNotEscape;
        this.doNotTranslate = doNotTranslate;
        this.mlSupported = mlSupported;
        this.mlInUse = mlInUse;
        this.databaseVersion = databaseVersion;
    }

    public TDTXLIFFData(TDTXLIFFData o)
    {
        this(o.transUnitID, o.maxLen, o.sourceString, o.targetString, o.databaseColumn, o.databaseID, o.comment,
                o.deleted, o.doNotEscape, o.doNotTranslate, o.mlSupported, o.mlInUse, o.databaseVersion);
        databaseMessageID = o.databaseMessageID;
        databaseMessagePreFix = o.databaseMessagePreFix;
        resourceName = o.resourceName;
        sourceLanguage = o.sourceLanguage;
        targetLanguage = o.targetLanguage;
        databaseTable = o.databaseTable;
        databaseIDColumn = o.databaseIDColumn;
    }

    /** Text with the XML special characters written as entities. */
    public static String convertToXLiff(String text)
    {
        return text == null ? null : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Text with entities and character references turned back into characters. */
    public static String convertFromXLiff(String text)
    {
        if (text == null)
            return null;
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < text.length())
        {
            int end = text.indexOf(';', i);
            if (text.charAt(i) == '&' && end > i)
            {
                String entity = text.substring(i + 1, end);
                String c = entity.equals("amp") ? "&" : entity.equals("lt") ? "<" : entity.equals("gt") ? ">"
                        : entity.equals("quot") ? "\"" : entity.equals("apos") ? "'" : null;
                if (c == null && entity.matches("#[0-9]{1,7}"))
                    c = new String(Character.toChars(Integer.parseInt(entity.substring(1))));
                if (c != null)
                {
                    sb.append(c);
                    i = end + 1;
                    continue;
                }
            }
            sb.append(text.charAt(i++));
        }
        return sb.toString();
    }

    public void convertInternalStringToXliff()
    {
        if (!doNotEscape)
        {
            sourceString = convertToXLiff(sourceString);
            targetString = convertToXLiff(targetString);
        }
    }

    public void convertInternalStringFromXliff()
    {
        if (!doNotEscape)
        {
            sourceString = convertFromXLiff(sourceString);
            targetString = convertFromXLiff(targetString);
        }
    }

    public void writeTransHeader(OutputStreamWriter out) throws IOException
    {
        out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        out.write("<xliff version=\"1.0\" xmlns:sup=\"urn:tdt:support\">\n");
        out.write("<file original=\"" + databaseTable + "\" source-language=\"" + sourceLanguage + "\" target-language=\"" + targetLanguage + "\" datatype=\"database\">\n");
        out.write("<header>\n<sup:Table>" + databaseTable + "</sup:Table>\n<sup:ID-col>" + databaseIDColumn + "</sup:ID-col>\n</header>\n<body>\n");
    }

    public void writeTransFooter(OutputStreamWriter out) throws IOException
    {
        out.write("</body>\n</file>\n</xliff>\n");
    }

    /** Writes the unit; characters the named encoding cannot hold become character references. */
    public void writeTransUnit(OutputStreamWriter out, String encoding) throws IOException
    {
        CharsetEncoder encoder = Charset.forName(encoding == null ? "UTF-8" : encoding).newEncoder();
        if (doNotTranslate)
            out.write("<!-- START NON-TRANSLATABLE -->\n");
        if (deleted)
            out.write("<!--\n");
        out.write("<trans-unit id=\"" + transUnitID + "\" maxwidth=\"" + maxLen + "\">\n");
        out.write("<source>" + encode(sourceString, encoder) + "</source>\n");
        out.write("<target>" + encode(targetString, encoder) + "</target>\n");
        reference(out, "Column", databaseColumn);
        reference(out, "DatabaseID", databaseID);
        reference(out, "Comment", encode(convertToXLiff(comment), encoder));
        reference(out, "DoNotEscape", doNotEscape ? "1" : "0");
        reference(out, "MLSupported", mlSupported ? "1" : "0");
        reference(out, "MLInUse", mlInUse ? "1" : "0");
        reference(out, "Version", databaseVersion);
        reference(out, "MessageID", databaseMessageID);
        reference(out, "MessagePreFix", databaseMessagePreFix);
        reference(out, "ResourceName", resourceName);
        out.write("</trans-unit>\n");
        if (deleted)
            out.write("-->\n");
        if (doNotTranslate)
            out.write("<!-- END NON-TRANSLATABLE -->\n");
    }

    private static void reference(OutputStreamWriter out, String type, String value) throws IOException
    {
        if (value != null)
            out.write("<sup:Reference Type=\"" + type + "\">" + value + "</sup:Reference>\n");
    }

    private static String encode(String text, CharsetEncoder encoder)
    {
        if (text == null)
            return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i += Character.charCount(text.codePointAt(i)))
        {
            String c = new String(Character.toChars(text.codePointAt(i)));
            sb.append(encoder.canEncode(c) ? c : "&#" + text.codePointAt(i) + ";");
        }
        return sb.toString();
    }

    public int getTransUnitID() { return transUnitID; }
    public void setTransUnitID(int transUnitID) { this.transUnitID = transUnitID; }
    public int getMaxLen() { return maxLen; }
    public void setMaxLen(int maxLen) { this.maxLen = maxLen; }
    public String getSourceString() { return sourceString; }
    public void setSourceString(String sourceString) { this.sourceString = sourceString; }
    public String getTargetString() { return targetString; }
    public void setTargetString(String targetString) { this.targetString = targetString; }
    public String getDatabaseColumn() { return databaseColumn; }
    public void setDatabaseColumn(String databaseColumn) { this.databaseColumn = databaseColumn; }
    public String getDatabaseID() { return databaseID; }
    public void setDatabaseID(String databaseID) { this.databaseID = databaseID; }
    public void setComment(String comment) { this.comment = comment; }
    public boolean isDeleted() { return deleted; }
    public boolean isTranslatable() { return !doNotTranslate; }
    public void setDoNotTranslate(boolean doNotTranslate) { this.doNotTranslate = doNotTranslate; }
    public boolean getDoNotEscape() { return doNotEscape; }
    public void setDoNotEscape(boolean doNotEscape) { this.doNotEscape = doNotEscape; }
    public boolean getMLSupported() { return mlSupported; }
    public void setMLSupported(boolean mlSupported) { this.mlSupported = mlSupported; }
    public boolean getMLInUse() { return mlInUse; }
    public void setMLInUse(boolean mlInUse) { this.mlInUse = mlInUse; }
    public String getDatabaseVersion() { return databaseVersion; }
    public void setDatabaseVersion(String databaseVersion) { this.databaseVersion = databaseVersion; }
    public void setDatabaseMessageID(String databaseMessageID) { this.databaseMessageID = databaseMessageID; }
    public void setDatabaseMessagePreFix(String databaseMessagePreFix) { this.databaseMessagePreFix = databaseMessagePreFix; }
    public void setResourceName(String resourceName) { this.resourceName = resourceName; }
    public void setSourceLanguage(String sourceLanguage) { this.sourceLanguage = sourceLanguage; }
    public void setTargetLanguage(String targetLanguage) { this.targetLanguage = targetLanguage; }
    public void setDatabaseTable(String databaseTable) { this.databaseTable = databaseTable; }
    public void setDatabaseIDColumn(String databaseIDColumn) { this.databaseIDColumn = databaseIDColumn; }
}
