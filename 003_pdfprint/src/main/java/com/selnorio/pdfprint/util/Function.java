package com.selnorio.pdfprint.util;

/**
 * Base of the PDF functions: the arithmetic they share.
 */
public abstract class Function {

    /** @return x mapped linearly from [xMin, xMax] onto [yMin, yMax] */
    protected float interpolate(float x, float xMin, float xMax, float yMin, float yMax) {
        // With x 5 on [0, 10] mapped to [0, 100] the result is 50; xMax equal to xMin divides by
        // zero and gives infinity or NaN.
        return yMin + (x - xMin) * (yMax - yMin) / (xMax - xMin);
    }

    protected float min(float a, float b) {
        return Math.min(a, b);
    }

    protected float max(float a, float b) {
        return Math.max(a, b);
    }
}
