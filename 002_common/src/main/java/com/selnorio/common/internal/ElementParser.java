/*
 * Supplies a two-dimensional array of element descriptors and is serializable.
 */
package com.selnorio.common.internal;

import java.io.Serializable;

public interface ElementParser extends Serializable{
    public ElementDescriptor[][] getElements();
    
}
