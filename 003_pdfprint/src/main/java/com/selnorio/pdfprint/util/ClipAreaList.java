package com.selnorio.pdfprint.util;

import java.awt.geom.Area;
import java.util.ArrayList;

/**
 * The areas of a clip region, in the order they were added.
 */
public class ClipAreaList extends ArrayList {

    public ClipAreaList(int initialCapacity) {
        super(initialCapacity);
    }

    /**
     * This overload accepts only an Area; ArrayList's add(Object) is still reachable.
     */
    public boolean add(Area area) {
        return super.add(area);
    }
}
