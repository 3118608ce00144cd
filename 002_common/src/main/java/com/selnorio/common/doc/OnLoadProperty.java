package com.selnorio.common.doc;

/**
 * A named property applied by a document viewer once a document has been loaded
 * (fit to width, rotate, show a given page...), with its value.
 */
public class OnLoadProperty {
    private final String property;
    private final Object propertyValue;

    /**
     * Immutable pair. The value's type depends on the property, so readers must cast it to match.
     */
    public OnLoadProperty(String property, Object propertyValue) {
        this.property = property;
        this.propertyValue = propertyValue;
    }

    public String getProperty() {
        return property;
    }

    public Object getPropertyValue() {
        return propertyValue;
    }
}
