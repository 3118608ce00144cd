// Stand-in for the report server's web-service types (not served): only the members that the report beans call.
package com.actuate.schemas;

public class ArrayOfParameterValue
{
    private final ParameterValue[] values;

    public ArrayOfParameterValue(ParameterValue[] values) { this.values = values; }

    public ParameterValue[] getParameterValue() { return values; }
}
