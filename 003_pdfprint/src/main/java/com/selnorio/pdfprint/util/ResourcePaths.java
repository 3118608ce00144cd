/*
 * Holds absolute classpath locations for bundled font, encoding, glyph list, font height, CMYK ICC
 * profile and CID mapping resources, plus a name prefix. The leading slash makes Class.getResource
 * resolve each path from the classpath root.
 */
package com.selnorio.pdfprint.util;

public class ResourcePaths {
    // Font resources
    public static final String FONT_DIR = "/com/selnorio/pdfprint/resources/font/";
    public static final String FONT_DEFAULTS_DIR = "/com/selnorio/pdfprint/resources/font/defaults/";
    public static final String STANDARD_ENCODING_PATH = "/com/selnorio/pdfprint/resources/font/standard_encoding.cfg";
    public static final String GLYPH_LIST_PATH = "/com/selnorio/pdfprint/resources/font/glyphlist.cfg";
    public static final String FONT_HEIGHTS_PATH = "/com/selnorio/pdfprint/resources/font/font_heights.cfg";

    // ICC profile
    public static final String CMYK_PROFILE_PATH = "/com/selnorio/pdfprint/resources/cmm/cmyk.icm";

    // CID mapping resources
    public static final String CID_DIR = "/com/selnorio/pdfprint/resources/cid/";
    public static final String IDENTITY_PREFIX = "Identity-";
}
