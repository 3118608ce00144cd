package com.selnorio.pdfprint.fonts.impl;

import com.selnorio.pdfprint.fonts.FontHandle;

/**
 * A glyph drawn from an image.
 */
public class FontHandleType4 implements FontHandle {
}
