package com.selnorio.common.doc;

/**
 * An event of a document: its type (1 page loaded, 4 page count, 21 printing started,
 * 22 printing ended, 25 document loaded), a count (page index or number of pages) and the
 * object it concerns (a page, a Pageable or the PrintService). The source may be null.
 */
public class DocEvent {
    private final Object source;
    private final int type;
    private final int count;
    private final Object data;

    /**
     * Immutable: every field is final and set here. The type is a plain int, so a code outside the
     * listed ones is not rejected.
     */
    public DocEvent(Object source, int type, int count, Object data) {
        this.source = source;
        this.type = type;
        this.count = count;
        this.data = data;
    }

    public Object getSource() {
        return source;
    }

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public Object getData() {
        return data;
    }
}
