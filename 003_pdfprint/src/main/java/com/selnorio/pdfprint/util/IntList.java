/*
 * Stores ints in an array that doubles when full; size counts the stored values, reset keeps the
 * array for reuse and release drops it.
 */
package com.selnorio.pdfprint.util;

/**
 * A growable list of ints.
 */
public class IntList {

    private int[] values = new int[16];
    private int size;

    public void add(int value) {
        if (size == values.length) {
            // After release the array has length 0, so it grows to max(1, 0) = 1 slot, then 2, 4.
            int[] grown = new int[Math.max(1, size * 2)];
            System.arraycopy(values, 0, grown, 0, size);
            values = grown;
        }
        values[size++] = value;
    }

    public int get(int index) {
        return values[index];
    }

    public int size() {
        return size;
    }

    public void reset() {
        size = 0;
    }

    public void release() {
        values = new int[0];
        size = 0;
    }
}
