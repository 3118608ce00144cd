package com.selnorio.pdfprint;

import java.awt.Point;

/**
 * An item of a document's outline: its title, the 1-based number of the page it leads to, its
 * destination, the reference of that page and the point on it.
 */
public class Bookmark {

    /**
     * All five values are stored as given, with no null checks.
     */
    private final String title;
    private final String pageNumber;
    private final String destination;
    private final String objectRef;
    private final Point location;

    public Bookmark(String title, String pageNumber, String destination, String objectRef, Point location) {
        this.title = title;
        this.pageNumber = pageNumber;
        this.destination = destination;
        this.objectRef = objectRef;
        this.location = location;
    }

    public String getTitle() {
        return title;
    }

    /** @return the 1-based page number, or null or "" when the item leads to no page */
    public String getPageNumber() {
        return pageNumber;
    }

    public String getToolTipText() {
        // With a null or empty page number the tooltip is the title alone; title "Intro" and page
        // "3" give "Intro (3)".
        return pageNumber == null || pageNumber.length() == 0 ? title : title + " (" + pageNumber + ")";
    }

    public String toString() {
        return title;
    }
}
