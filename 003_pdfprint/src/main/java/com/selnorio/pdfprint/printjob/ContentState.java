package com.selnorio.pdfprint.printjob;

/**
 * The state that content of a page is rendered in: the document's rendering settings.
 */
public class ContentState {

    private RenderSettings settings;

    public ContentState(RenderSettings settings) {
        this.settings = settings;
    }

    /**
     * Drops the reference to the settings, so the state holds nothing afterwards.
     */
    public void release() {
        settings = null;
    }
}
