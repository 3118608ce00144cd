package com.selnorio.pdfprint.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds what the engine caches for a document. PDFBox keeps its own font and image caches with
 * the document and drops them when the document is closed.
 */
public class CacheManager {

    private final Map cache = new HashMap();

    /**
     * Empties only this map; PDFBox's caches go away with the document.
     */
    public void clearAll() {
        cache.clear();
    }
}
