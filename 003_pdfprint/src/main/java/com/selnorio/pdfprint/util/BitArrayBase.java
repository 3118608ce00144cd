package com.selnorio.pdfprint.util;

/**
 * Size bookkeeping of a growable array: its capacity, the number of values held and the step it
 * grows by.
 */
public abstract class BitArrayBase {

    /**
     * Plain fields only; nothing here checks that count stays within capacity.
     */
    protected int capacity;
    protected int count;
    protected int growth;
}
