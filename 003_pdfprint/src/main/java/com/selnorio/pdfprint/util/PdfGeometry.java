package com.selnorio.pdfprint.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Rotation, media box and crop box of each page, recorded while the page tree is read: the values
 * set last are given to the page that is added next.
 */
public class PdfGeometry {

    private final Map rotations = new HashMap();
    private final Map mediaBoxes = new HashMap();
    private final Map cropBoxes = new HashMap();
    private String rotation = "0";
    private String mediaBox;
    private String cropBox;

    public void setRotation(String rotation, int page) {
        this.rotation = rotation;
    }

    public void setMediaBox(String mediaBox) {
        this.mediaBox = mediaBox;
    }

    public void setCropBox(String cropBox) {
        this.cropBox = cropBox;
    }

    /**
     * The current values stay set for later pages until changed, so pages added in a row share
     * them.
     */
    public void addPage(int page) {
        Integer key = Integer.valueOf(page);
        rotations.put(key, rotation);
        mediaBoxes.put(key, mediaBox);
        // Without a crop box, the page's crop box is its media box.
        cropBoxes.put(key, cropBox == null ? mediaBox : cropBox);
    }

    /**
     * The current rotation and boxes are kept, so the next addPage still uses them.
     */
    public void clear() {
        rotations.clear();
        mediaBoxes.clear();
        cropBoxes.clear();
    }
}
