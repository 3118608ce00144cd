package com.selnorio.pdfprint.forms;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The fields of a document's AcroForm, each a Map of its entries, and the number of widgets they
 * have.
 */
public class FormFields {

    private final boolean readOnly;
    private final List fields = new ArrayList();
    private int kidCount;

    public FormFields(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void addField(Map field) {
        fields.add(field);
    }

    public void addKidCount(int count) {
        // Counts add up across calls until clear sets them back to zero.
        kidCount += count;
    }

    public void clear() {
        // The fields and the widget count are cleared together so they stay consistent.
        fields.clear();
        kidCount = 0;
    }
}
