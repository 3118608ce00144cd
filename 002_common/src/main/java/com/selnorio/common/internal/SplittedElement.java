package com.selnorio.common.internal;

/**
 * The result of placing an element on a line that it did not fit: element1 is what stays on the
 * line, element2 what goes on to the next one, splitted tells whether the element was cut in two,
 * and elmType is the element's value type.
 */
public class SplittedElement {
    public ElementDescriptor element1;
    public ElementDescriptor element2;
    public boolean splitted;
    public int elmType;

    /**
     * elmType is not set here; it stays 0 until the caller assigns it.
     */
    public SplittedElement(ElementDescriptor element1, ElementDescriptor element2, boolean splitted) {
        this.element1 = element1;
        this.element2 = element2;
        this.splitted = splitted;
    }
}
