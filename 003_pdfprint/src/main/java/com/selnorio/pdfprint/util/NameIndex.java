package com.selnorio.pdfprint.util;

/**
 * Maps names to integer indexes.
 */
public interface NameIndex {

    /**
     * What a missing key returns is left to implementations; BookmarkBuilder treats any value
     * below 1 as unknown.
     */
    int getIndex(String key);

    void putIndex(String key, int value);

    void clear();
}
