package com.selnorio.pdfprint.util;

import java.awt.geom.AffineTransform;

/**
 * The graphics state that content starts from: its current transformation matrix, the identity.
 */
public class GraphicsState {

    private final AffineTransform ctm = new AffineTransform();

    /**
     * Returns the matrix itself, so changes made by callers stay in this state.
     */
    public AffineTransform getCTM() {
        return ctm;
    }
}
