package com.selnorio.pdfprint.util;

import com.selnorio.common.object.PasswordProvider;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSBoolean;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSFloat;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSNumber;
import org.apache.pdfbox.cos.COSObject;
import org.apache.pdfbox.cos.COSObjectKey;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;

/**
 * Reads a PDF document, decrypting it with the password of the PasswordProvider, through Apache
 * PDFBox, and answers in the text form of PDF syntax that FontContext reads: a dictionary is a Map
 * from its keys (without the slash) to its values, a name is "/Name", a reference "12 0 R", an
 * array "[0 0 612 792]" and a string "(text)". A direct dictionary inside a dictionary is a Map.
 */
public class ValueResolver {

    private final PasswordProvider passwordProvider;
    private PDDocument document;
    private String headerVersion;
    /** encrypted, and the password did not open it */
    private boolean locked;

    public ValueResolver(PasswordProvider passwordProvider) {
        this.passwordProvider = passwordProvider;
    }

    public void open(File file) throws IOException {
        open(Files.readAllBytes(file.toPath()));
    }

    public void open(byte[] data) throws IOException {
        // The header version is read from the raw bytes before loading, so it is known even when
        // loading fails.
        headerVersion = readHeaderVersion(data);
        try {
            // The first try uses no password, and an unencrypted document stays open from here.
            document = Loader.loadPDF(data);
            if (!document.isEncrypted())
                return; // a plain document needs no password, so the provider is not asked for one
            // An encrypted document is loaded again with the password, so this first copy is
            // closed.
            document.close();
            document = null;
        } catch (InvalidPasswordException e) {
        }
        // This is reached only when the document is encrypted or the empty password failed; only
        // then is the provider asked.
        String password = passwordProvider == null ? null : passwordProvider.getPassword();
        try {
            // With no provider or a null password, the empty password is tried.
            document = Loader.loadPDF(data, password == null ? "" : password);
        } catch (InvalidPasswordException e) {
            // A wrong password leaves document null and marks it locked; other IOExceptions
            // propagate to the caller.
            locked = true;
        }
    }

    private static String readHeaderVersion(byte[] data) {
        String head = new String(data, 0, Math.min(data.length, 1024), java.nio.charset.StandardCharsets.ISO_8859_1);
        int at = head.indexOf("%PDF-");
        // Needs three characters after "%PDF-" within the first 1024 bytes, otherwise null;
        // "%PDF-1.7" gives "1.7".
        if (at < 0 || at + 8 > head.length()) return null;
        return head.substring(at + 5, at + 8);
    }

    /** @return the PDFBox document, or null when none is open */
    public PDDocument getDocument() {
        return document;
    }

    public void close() {
        try {
            if (document != null) document.close();
        } catch (IOException ignore) {
        }
        document = null;
    }

    public String getVersion() {
        if (document == null) return headerVersion;
        String v = String.valueOf(document.getVersion());
        // The higher of the header and PDFBox versions wins; the string compare orders forms like
        // "1.4" and "1.7" correctly.
        return headerVersion != null && headerVersion.compareTo(v) > 0 ? headerVersion : v;
    }

    /** @return true while the document is encrypted and its content could not be decrypted */
    public boolean isEncrypted() {
        return locked;
    }

    /** @return true when the document is encrypted and the password opened it */
    public boolean isUnlocked() {
        // document is null when locked, so this is false then.
        return document != null && document.isEncrypted();
    }

    /** PDFBox rebuilds a broken cross-reference table while loading and does not report it. */
    public boolean isRepaired() {
        return false;
    }

    /** PDFBox rebuilds a broken trailer while loading and does not report it. */
    public boolean isBrokenTrailer() {
        return false;
    }

    public String getRootReference() {
        if (document == null) return null;
        // The Root entry is written as it stands, which is a reference such as "12 0 R" when it is
        // indirect.
        return write(document.getDocument().getTrailer().getItem(COSName.ROOT));
    }

    /**
     * @param reference "12 0 R"
     * @param ignoreKeys keys whose string values stay in PDF syntax (for decodeValue); the others are
     * given as their text
     * @return the entries of the dictionary, and under "pdfBytes" the whole object; empty when the
     * reference does not resolve
     */
    public Map readObject(String reference, boolean unused, Map ignoreKeys) {
        // A reference that does not resolve gives an empty map, and a non-dictionary object gives
        // a map holding only pdfBytes.
        return toMap(lookup(reference), ignoreKeys);
    }

    public Map readDictionary(String reference, boolean unused, Map ignoreKeys) {
        return readObject(reference, unused, ignoreKeys);
    }

    /** @return the resources dictionary given as a reference or as a Map */
    public Map readResources(Object resources) {
        if (resources instanceof Map) return (Map) resources;
        if (resources instanceof String) return readObject((String) resources, false, null);
        return new HashMap();
    }

    /** @return the Names dictionary of the catalog */
    public Map readNames(Object names) {
        return readResources(names);
    }

    /** @return the value that a reference points to, in PDF syntax; any other value as it is */
    public String resolveValue(String value) {
        // Only text of the form "n g R" is looked up, and an unresolved reference comes back
        // unchanged.
        COSBase target = isReference(value) ? lookup(value) : null;
        return target == null ? value : write(target);
    }

    public String resolve(String value) {
        return resolveValue(value);
    }

    /** @return the text of a PDF string "(...)" or "<hex>"; any other value as it is */
    public Object decodeValue(String key, Object value) {
        if (!(value instanceof String)) return value;
        String s = (String) value;
        // Undoes the escapes that escape writes.
        if (s.startsWith("(") && s.endsWith(")")) return unescape(s.substring(1, s.length() - 1));
        // "<<" is excluded so that a dictionary is not taken for a hex string.
        if (s.startsWith("<") && s.endsWith(">") && !s.startsWith("<<")) {
            // Two hex digits make one byte, and an odd last digit is dropped; "<4869>" gives two
            // bytes.
            byte[] bytes = new byte[(s.length() - 2) / 2];
            for (int i = 0; i < bytes.length; i++)
                bytes[i] = (byte) Integer.parseInt(s.substring(1 + 2 * i, 3 + 2 * i), 16);
            return new COSString(bytes).getString();
        }
        return s;
    }

    private static boolean isReference(String value) {
        if (value == null) return false;
        // Exactly three space-separated tokens are needed: object number, generation, then R.
        StringTokenizer st = new StringTokenizer(value.trim(), " ");
        if (st.countTokens() != 3) return false;
        try {
            Long.parseLong(st.nextToken());
            Integer.parseInt(st.nextToken());
        } catch (NumberFormatException e) {
            return false;
        }
        return st.nextToken().equals("R");
    }

    private COSBase lookup(String reference) {
        if (document == null || !isReference(reference)) return null;
        StringTokenizer st = new StringTokenizer(reference.trim(), " ");
        COSObjectKey key = new COSObjectKey(Long.parseLong(st.nextToken()), Integer.parseInt(st.nextToken()));
        COSObject object = document.getDocument().getObjectFromPool(key);
        return object == null ? null : object.getObject();
    }

    private Map toMap(COSBase object, Map ignoreKeys) {
        Map map = new HashMap();
        if (object == null) return map;
        if (object instanceof COSDictionary) {
            COSDictionary dict = (COSDictionary) object;
            for (Iterator i = dict.keySet().iterator(); i.hasNext(); ) {
                COSName key = (COSName) i.next();
                COSBase value = dict.getItem(key);
                // Only direct dictionaries become Maps; an indirect one arrives here as a
                // COSObject and is written as its reference.
                if (value instanceof COSDictionary)
                    map.put(key.getName(), toMap(value, ignoreKeys));
                else if (value instanceof COSString && (ignoreKeys == null || !ignoreKeys.containsKey(key.getName())))
                    map.put(key.getName(), ((COSString) value).getString());
                else
                    map.put(key.getName(), write(value));
            }
        }
        // pdfBytes is put last, so a dictionary key of that name is overwritten.
        map.put("pdfBytes", write(object));
        return map;
    }

    /** Writes an object in PDF syntax; indirect objects inside it stay references. */
    static String write(COSBase value) {
        if (value == null) return "null";
        if (value instanceof COSObject) {
            COSObject o = (COSObject) value;
            // A COSObject without a key is written as its content.
            if (o.getKey() == null) return write(o.getObject());
            return o.getObjectNumber() + " " + o.getGenerationNumber() + " R";
        }
        if (value instanceof COSName) return "/" + ((COSName) value).getName();
        if (value instanceof COSFloat) {
            float f = ((COSNumber) value).floatValue();
            // Whole floats print without a decimal part, so 612.0 gives "612".
            return f == (long) f ? String.valueOf((long) f) : String.valueOf(f);
        }
        if (value instanceof COSNumber) return String.valueOf(((COSNumber) value).longValue());
        if (value instanceof COSBoolean) return String.valueOf(((COSBoolean) value).getValue());
        if (value instanceof COSString) return "(" + escape(((COSString) value).getString()) + ")";
        StringBuffer sb = new StringBuffer();
        if (value instanceof COSArray) {
            sb.append('[');
            COSArray array = (COSArray) value;
            for (int i = 0; i < array.size(); i++)
                sb.append(i == 0 ? "" : " ").append(writeNested(array.get(i)));
            return sb.append(']').toString();
        }
        if (value instanceof COSDictionary) {
            sb.append("<<");
            COSDictionary dict = (COSDictionary) value;
            for (Iterator i = dict.keySet().iterator(); i.hasNext(); ) {
                COSName key = (COSName) i.next();
                // Each entry is followed by a space, so a dictionary reads "<</Type /Page >>".
                sb.append('/').append(key.getName()).append(' ').append(writeNested(dict.getItem(key))).append(' ');
            }
            return sb.append(">>").toString();
        }
        // Types not handled above, such as COSNull, are written as null.
        return "null";
    }

    /** Writes a value inside an array or dictionary: an indirect object as its reference. */
    private static String writeNested(COSBase value) {
        // Values that carry a key are written as references, which keeps back-links such as Parent
        // from recursing without end.
        COSObjectKey key = value == null ? null : value.getKey();
        return key != null ? key.getNumber() + " " + key.getGeneration() + " R" : write(value);
    }

    private static String escape(String s) {
        // The backslash is replaced first, so the backslashes added before brackets are not
        // doubled.
        return s.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    private static String unescape(String s) {
        // This is the reverse of escape only; other escapes, such as octal codes, are left as they
        // are.
        return s.replace("\\(", "(").replace("\\)", ")").replace("\\\\", "\\");
    }
}
