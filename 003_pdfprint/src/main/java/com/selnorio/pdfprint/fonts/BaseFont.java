package com.selnorio.pdfprint.fonts;

import com.selnorio.pdfprint.printjob.FontContext;
import com.selnorio.pdfprint.util.FontData;

/**
 * A simple font whose type the dictionary did not name.
 */
public class BaseFont extends BaseFont2 {

    public BaseFont(FontData data, FontContext context) {
        super(data, context);
        // Replaces BaseFont2's default fontType of 0; each font class sets its own number.
        fontType = 5;
    }
}
