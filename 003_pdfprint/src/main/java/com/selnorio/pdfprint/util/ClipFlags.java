package com.selnorio.pdfprint.util;

/**
 * The winding rule of each clip area, in the order the areas were added.
 */
public class ClipFlags extends IntList {

    /**
     * The list starts with IntList's own capacity of 16 values.
     */
    public ClipFlags(int initialCapacity) {
    }
}
