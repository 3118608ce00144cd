package com.selnorio.pdfprint.util;

import java.util.Hashtable;
import java.util.Map;

/**
 * Maps names to integer indexes; getIndex returns -1 for an absent name.
 */
public class NameIndexTable implements NameIndex {

    private Map table = new Hashtable();

    public NameIndexTable() {
    }

    public void clear() {
        if (table != null) {
            table.clear();
            // The map is replaced by an empty one, so getIndex and putIndex
            // keep working after clear.
            table = new Hashtable();
        }
    }

    public int getIndex(String key) {
        Object value = table.get(key);
        if (value == null) {
            return -1;
        }

        return ((Integer) value).intValue();
    }

    public void putIndex(String key, int value) {
        table.put(key, new Integer(value));
    }

}
