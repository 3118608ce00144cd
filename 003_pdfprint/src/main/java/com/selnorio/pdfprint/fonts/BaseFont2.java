package com.selnorio.pdfprint.fonts;

import com.selnorio.pdfprint.printjob.ContentRenderer;
import com.selnorio.pdfprint.printjob.FontContext;
import com.selnorio.pdfprint.util.PdfInput;
import com.selnorio.pdfprint.util.PdfUtil;
import com.selnorio.pdfprint.util.ValueResolver;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * A font of a PDF document: its dictionary, the glyph names that its encoding gives to codes, its
 * font matrix and the glyphs made so far. Pages themselves are drawn by PDFBox, which reads the
 * fonts on its own.
 */
public class BaseFont2 {

    protected int fontType;
    protected Object fontProgram;
    protected boolean hasCharProcs;
    /**
     * This is the default when the dictionary has no FontMatrix: 1000 glyph units make one text
     * unit.
     */
    protected float[][] matrix = {{0.001f, 0, 0}, {0, 0.001f, 0}, {0, 0, 1}};
    protected Object matrixCache;
    protected ValueResolver objectReader;
    protected ContentRenderer renderer;

    private PdfInput input;
    private final FontContext context;
    private final Map glyphNames = new HashMap();
    private final Map glyphs = new HashMap();

    public BaseFont2(PdfInput input, FontContext context) {
        this.input = input;
        this.context = context;
        // With a null context, both renderer and objectReader stay null. Then an indirect Encoding
        // reference is not resolved.
        renderer = context == null ? null : context.getContentRenderer();
        objectReader = renderer == null ? null : renderer.getValueResolver();
    }

    public void setInput(PdfInput input) {
        this.input = input;
    }

    public FontContext getContext() {
        return context;
    }

    /**
     * Reads the font dictionary.
     *
     * @return the dictionary
     */
    public Map loadFont(Map fontDictionary, String name, boolean loadProgram, Map resources) throws Exception {
        // Returns the same map it was given. Only this font's matrix and glyph names change.
        readFontDictionary(fontDictionary);
        return fontDictionary;
    }

    /** Reads the font matrix and the Differences of the encoding. */
    protected void readFontDictionary(Map fontDictionary) {
        String fm = (String) fontDictionary.get("FontMatrix");
        if (fm != null) {
            StringTokenizer st = new StringTokenizer(PdfUtil.stripBrackets(fm), " ");
            float[] m = new float[6];
            // Missing numbers stay 0, so a FontMatrix with only four numbers has a zero
            // translation.
            for (int i = 0; i < 6 && st.hasMoreTokens(); i++)
                m[i] = Float.parseFloat(st.nextToken());
            // The numbers a b c d e f fill the 3x3 matrix row by row: a b, then c d, then e f,
            // with 0 0 1 as the last column.
            matrix = new float[][]{{m[0], m[1], 0}, {m[2], m[3], 0}, {m[4], m[5], 1}};
        }
        Object encoding = fontDictionary.get("Encoding");
        // An Encoding string that does not start with "/" is an indirect reference and is read as
        // an object. A name such as /WinAnsiEncoding has no Differences.
        if (encoding instanceof String && objectReader != null && !((String) encoding).startsWith("/"))
            encoding = objectReader.readObject((String) encoding, false, null);
        if (!(encoding instanceof Map)) return;
        String differences = (String) ((Map) encoding).get("Differences");
        if (differences == null) return;
        // Putting a space before each slash splits runs such as "/a/b" into separate names.
        StringTokenizer st = new StringTokenizer(PdfUtil.stripBrackets(differences).replace("/", " /"), " \t\r\n\f");
        int code = 0;
        // Each number sets the next code, and each name takes the current code and advances it. So
        // [32/space/exclam 65/A] maps 32, 33 and 65. A token that is neither a name nor an integer
        // throws NumberFormatException.
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            if (token.startsWith("/"))
                glyphNames.put(Integer.valueOf(code++), token.substring(1));
            else
                code = Integer.parseInt(token);
        }
    }

    protected void initFontProgram(Object program, int type) {
        fontProgram = program;
    }

    /** @return the glyph name that the encoding gives to the code, or null */
    protected String getGlyphName(int code) {
        return (String) glyphNames.get(Integer.valueOf(code));
    }

    protected FontHandle getCachedGlyph(int code) {
        return (FontHandle) glyphs.get(Integer.valueOf(code));
    }

    protected void cacheGlyph(int code, FontHandle glyph) {
        glyphs.put(Integer.valueOf(code), glyph);
    }
}
