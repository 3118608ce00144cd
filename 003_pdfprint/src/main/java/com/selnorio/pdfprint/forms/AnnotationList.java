/*
 * Collects the annotation dictionaries of a page. parse splits an Annots array into object
 * references and has the ValueResolver read each one. When an annotation names its page by
 * reference, parse also stores that page's index, looked up in the page-index table, under
 * PageNumber.
 */
package com.selnorio.pdfprint.forms;

import com.selnorio.pdfprint.util.NameIndexTable;
import com.selnorio.pdfprint.util.PdfUtil;
import com.selnorio.pdfprint.util.ValueResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * The annotations of a page, read from its Annots array.
 */
public class AnnotationList {

    private final ValueResolver resolver;
    private final NameIndexTable pageIndex;
    private final List annotations = new ArrayList();

    public AnnotationList(ValueResolver resolver, NameIndexTable pageIndex) {
        this.resolver = resolver;
        this.pageIndex = pageIndex;
    }

    /** Reads each annotation that the array "[12 0 R 13 0 R]" refers to. */
    public void parse(String annots) {
        // Splitting on R turns "12 0 R 13 0 R" into "12 0" and "13 0" after trimming, and the R is
        // put back before each read; blank pieces are skipped.
        StringTokenizer refs = new StringTokenizer(PdfUtil.stripBrackets(annots), "R");
        while (refs.hasMoreTokens()) {
            String ref = refs.nextToken().trim();
            if (ref.length() == 0) continue;
            Map annotation = resolver.readObject(ref + " R", false, null);
            Object page = annotation.get("P");
            if (page instanceof String)
                annotation.put("PageNumber", "" + pageIndex.getIndex((String) page));
            annotations.add(annotation);
        }
    }
}
