/*
 * Marks a BaseFont2 as a composite font by setting fontType to 4; everything else is inherited.
 */
package com.selnorio.pdfprint.fonts;

import com.selnorio.pdfprint.printjob.FontContext;
import com.selnorio.pdfprint.util.FontData;

/**
 * A composite (CID-keyed) font.
 */
public class CidFont extends BaseFont2 {

    public CidFont(FontData data, FontContext context) {
        super(data, context);
        fontType = 4;
    }
}
