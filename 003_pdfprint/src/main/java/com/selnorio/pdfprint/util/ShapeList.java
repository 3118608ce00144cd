package com.selnorio.pdfprint.util;

import java.awt.geom.GeneralPath;
import java.util.ArrayList;

/**
 * The closed paths that make up a glyph outline.
 */
public class ShapeList extends ArrayList {

    public ShapeList(int initialCapacity) {
        super(initialCapacity);
    }

    /**
     * Any path is added as given; closedness is not checked here.
     */
    public void addPath(GeneralPath path) {
        add(path);
    }
}
