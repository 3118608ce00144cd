/*
 * Keeps a growable array of booleans. append writes at count, insertAt shifts later values right,
 * and removeAt shifts them left. getBit and setBit grow the array when the index is past capacity.
 * All growth goes through ensureCapacity, which adds growth slots, jumps further when that is
 * still short, and doubles growth while it is below 500.
 */
package com.selnorio.pdfprint.util;

import java.io.Serializable;

public class BooleanArrayList extends BitArrayBase implements Serializable {

    private boolean[] bits = null;

    public BooleanArrayList() {
        growth = 25;
        count = 0;
        capacity = 25;
        bits = new boolean[capacity];
    }

    public void finalize() {
        bits = null;
    }

    public BooleanArrayList(int size) {
        growth = 25;
        count = 0;
        capacity = 25;

        bits = new boolean[capacity];

        // The requested size replaces the default 25-slot array, so the list starts with exactly
        // size slots while growth stays 25.
        capacity = size;
        bits = new boolean[capacity];
    }

    final public boolean[] getBits() {
        return bits;
    }

    final public void setBit(boolean value, int i) {
        if (i >= capacity) {
            ensureCapacity(i);
        }
        bits[i] = value;
    }

    final public int size() {
        // Reports the allocated array length, which is the capacity rather than the number of
        // appended values.
        return bits.length;
    }

    final public void append(boolean i) {
        ensureCapacity(count);
        bits[count] = i;
        count++;
    }

    final public void setBits(boolean[] in) {
        bits = in;
    }

    final public void removeAt(int pos) {
        if (pos >= 0) {
            // Values move left across the whole array, not only up to count, and the freed last
            // slot is cleared.
            for (int i = pos; i < capacity - 1; i++) {
                bits[i] = bits[i + 1];
            }
            bits[capacity - 1] = false;
        } else {
            bits[0] = false;
        }
        count--;
    }

    final public void clear() {
        bits = null;
        bits = new boolean[capacity];
        count = 0;
    }

    final public boolean getBit(int index) {
        if (index >= capacity) {
            ensureCapacity(index);
        }
        return bits[index];
    }

    final public void insertAt(boolean i, int index) {
        // count is raised to index when inserting past the appended values, and only the
        // values after index are shifted.
        this.count = Math.max(this.count, index);
        ensureCapacity(this.count + 1);

        for (int j = this.count; j > index; j--) {
            bits[j] = bits[j - 1];
        }
        bits[index] = i;
        this.count++;
    }

    final private void ensureCapacity(int i) {
        if (i >= this.capacity) {
            int oldCapacity = this.capacity;

            // For example, capacity 50 and growth 50 asked for index 200 gives 100, which is still
            // too small, so capacity becomes 200 + 50 + 2 = 252.
            this.capacity += this.growth;

            if (this.capacity <= i) {
                this.capacity = i + this.growth + 2;
            }

            boolean[] oldBits = this.bits;
            this.bits = new boolean[this.capacity];
            System.arraycopy(oldBits, 0, this.bits, 0, oldCapacity);


            if (this.growth < 500) {
                this.growth *= 2;
            }
        }
    }
}
