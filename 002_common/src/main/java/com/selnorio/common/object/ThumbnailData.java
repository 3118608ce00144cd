package com.selnorio.common.object;

import com.selnorio.common.page.AbstractPage;

/**
 * The page a thumbnail shows, its index in the document and whether it is selected.
 */
public class ThumbnailData {
    public int pageIndex;
    public boolean selected;
    /**
     * The page is fixed at construction; pageIndex and selected are public and may be changed.
     */
    private final AbstractPage page;

    public ThumbnailData(AbstractPage page, int pageIndex) {
        this.page = page;
        this.pageIndex = pageIndex;
    }

    public AbstractPage getPage() {
        return page;
    }
}
