package com.selnorio.pdfprint.printjob;

import com.selnorio.pdfprint.PdfSetupParams;

import java.awt.RenderingHints;
import java.util.HashMap;
import java.util.Map;

/**
 * The rendering settings of a document: the rendering hints, the page being rendered, and the font
 * names that FontContext maps (standard fonts to Java fonts, aliases, TrueType files of the font
 * directories). PDFBox finds substitutes for fonts that a document does not embed by itself.
 */
public class RenderSettings {

    private PdfSetupParams setupParams;
    private int currentPage;
    private boolean fontMappingEnabled;
    private Map fontMap = new HashMap();
    private Map fontAliases = new HashMap();
    private Map fontTypes = new HashMap();
    private Map fontFiles = new HashMap();

    public void applySetupParams(PdfSetupParams params) {
        this.setupParams = params;
    }

    public void setCurrentPage(int page) {
        this.currentPage = page;
    }

    /**
     * A new hints object is built on each call, so a caller can change it without touching other
     * callers.
     */
    public RenderingHints getRenderingHints() {
        RenderingHints hints = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        return hints;
    }

    /**
     * Returns the map itself, not a copy, so changes made by callers show here.
     */
    public Map getFontMap() {
        return fontMap;
    }

    public void addFontAlias(String alias, String fontName) {
        fontAliases.put(alias, fontName);
    }

    public void setFontType(String fontName, String type) {
        fontTypes.put(fontName, type);
    }

    public void setFontFile(String fontName, String file) {
        fontFiles.put(fontName, file);
    }

    public void setFontMappingEnabled(boolean enabled) {
        this.fontMappingEnabled = enabled;
    }

    /**
     * Only the four font maps are emptied; the setup params, the current page and the mapping flag
     * keep their values.
     */
    public void release() {
        fontMap.clear();
        fontAliases.clear();
        fontTypes.clear();
        fontFiles.clear();
    }
}
