package com.selnorio.pdfprint;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The setup parameters of the PDF engine, by name (for example "TTF_FONT_DIRS", a comma-separated
 * list of folders holding TrueType fonts).
 */
public class PdfSetupParams implements Serializable {

    private final Map params = new HashMap();

    public Object getSetupParam(String name) {
        return params.get(name);
    }

    public PdfSetupParams copy() {
        PdfSetupParams copy = new PdfSetupParams();
        // This is a shallow copy: the map is new, but its values are the same objects as in this
        // one.
        copy.params.putAll(params);
        return copy;
    }
}
