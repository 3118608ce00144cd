/*
 * Marks a BaseFont2 as a Type 1 font by setting fontType to 2; everything else is inherited.
 */
package com.selnorio.pdfprint.fonts;

import com.selnorio.pdfprint.printjob.FontContext;
import com.selnorio.pdfprint.util.FontData;

/**
 * A Type 1 font.
 */
public class Type1Font extends BaseFont2 {

    public Type1Font(FontData data, FontContext context, String name) {
        super(data, context);
        fontType = 2;
    }
}
