package com.selnorio.common.object;

import java.io.Serializable;

/**
 * A label shown in a list or combo box, paired with the numeric value it stands for
 * (for example "150%" and 150.0).
 */
public class KeyValueObject implements Serializable {
    private final String key;
    private final double value;

    public KeyValueObject(String key, double value) {
        this.key = key;
        this.value = value;
    }

    public double getValue() {
        return value;
    }

    /**
     * Swing lists and combo boxes show toString, so the label is what the user sees, while
     * getValue gives the number.
     */
    public String toString() {
        return key;
    }
}
