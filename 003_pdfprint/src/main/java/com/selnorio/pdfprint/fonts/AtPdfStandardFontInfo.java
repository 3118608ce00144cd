package com.selnorio.pdfprint.fonts;

import java.util.Hashtable;
import java.util.Map;

/**
 * The 14 standard PDF fonts: their names, the names other producers give them, and the Java font
 * that stands for each. Entry i of each array describes the same font.
 */
public class AtPdfStandardFontInfo {

    /**
     * The three arrays are parallel. For example, entry 4 is Helvetica, also called Arial, drawn
     * with SansSerif. Reordering one array means reordering all three.
     */
    public static final String[] files_names = {
            "Courier", "Courier-Bold", "Courier-Oblique", "Courier-BoldOblique",
            "Helvetica", "Helvetica-Bold", "Helvetica-Oblique", "Helvetica-BoldOblique",
            "Times-Roman", "Times-Bold", "Times-Italic", "Times-BoldItalic",
            "Symbol", "ZapfDingbats"};

    /**
     * These are the alternative names, matched to files_names by index.
     */
    public static final String[] files_names_bis = {
            "CourierNew", "CourierNew,Bold", "CourierNew,Italic", "CourierNew,BoldItalic",
            "Arial", "Arial,Bold", "Arial,Italic", "Arial,BoldItalic",
            "TimesNewRoman", "TimesNewRoman,Bold", "TimesNewRoman,Italic", "TimesNewRoman,BoldItalic",
            "SymbolMT", "ZapfDingbatsITC"};

    /**
     * This array must stay the same length as the two name arrays.
     */
    public static final String[] javaFonts = {
            "Monospaced", "Monospaced", "Monospaced", "Monospaced",
            "SansSerif", "SansSerif", "SansSerif", "SansSerif",
            "Serif", "Serif", "Serif", "Serif",
            "Serif", "Dialog"};

    /** the standard fonts registered so far */
    public static final Map javaFontList = new Hashtable();
}
