package com.selnorio.common.conversion;

/**
 * How ConversionFactory writes pages to PDF: applyPrepress renders them anti-aliased;
 * substituteFont asks for standard fonts in place of the ones drawn, which pages written as
 * images (as ConversionFactory writes them) do not need.
 */
public class PdfProperties {
    /**
     * Only stored: nothing in this class reads it.
     */
    private boolean substituteFont;
    /**
     * Defaults to true, the same as passing no properties to saveAsPdf.
     */
    private boolean applyPrepress = true;

    public void setSubstituteFont(boolean substituteFont) {
        this.substituteFont = substituteFont;
    }

    public void setApplyPrepress(boolean applyPrepress) {
        this.applyPrepress = applyPrepress;
    }

    public boolean isApplyPrepress() {
        return applyPrepress;
    }
}
