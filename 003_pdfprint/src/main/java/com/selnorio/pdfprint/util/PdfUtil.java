package com.selnorio.pdfprint.util;

import com.selnorio.pdfprint.printjob.PageBoxes;

import java.awt.geom.Rectangle2D;

/**
 * Small helpers on the text form of PDF values and on page boxes.
 */
public class PdfUtil {

    /** @return the value without its enclosing brackets, trimmed; "" for null */
    public static String stripBrackets(String value) {
        if (value == null) return "";
        String s = value.trim();
        if (s.startsWith("[")) s = s.substring(1);
        // Only one bracket at each end is removed: " [0 0 612 792] " gives "0 0 612 792".
        if (s.endsWith("]")) s = s.substring(0, s.length() - 1);
        return s.trim();
    }

    /** @return the visible part of the page: the crop box within the media box */
    public static Rectangle2D.Float getPrintableArea(PageBoxes boxes) {
        return boxes.getPageSize();
    }
}
