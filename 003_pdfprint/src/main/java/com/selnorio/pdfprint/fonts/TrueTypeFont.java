/*
 * Marks a BaseFont2 as a TrueType font by setting fontType to 1 once the base constructor has run.
 */
package com.selnorio.pdfprint.fonts;

import com.selnorio.pdfprint.printjob.FontContext;
import com.selnorio.pdfprint.util.FontData;

/**
 * A TrueType font.
 */
public class TrueTypeFont extends BaseFont2 {

    public TrueTypeFont(FontData data, String name, FontContext context) {
        super(data, context);
        fontType = 1;
    }
}
