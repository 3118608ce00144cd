/*
 * Stores floats in an array that doubles when full; reset keeps the array for reuse, while release
 * drops it.
 */
package com.selnorio.pdfprint.util;

/**
 * A growable list of floats.
 */
public class FloatList {

    private float[] values = new float[16];
    private int size;

    public void add(float value) {
        if (size == values.length) {
            // After release the array has length 0, so it grows to max(1, 0) = 1 slot, then 2, 4.
            float[] grown = new float[Math.max(1, size * 2)];
            System.arraycopy(values, 0, grown, 0, size);
            values = grown;
        }
        values[size++] = value;
    }

    public float get(int index) {
        return values[index];
    }

    public void reset() {
        size = 0;
    }

    public void release() {
        values = new float[0];
        size = 0;
    }
}
