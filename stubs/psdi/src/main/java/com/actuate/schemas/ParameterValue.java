// Stand-in for the report server's web-service types (not served): only the members that the report beans call.
package com.actuate.schemas;

public class ParameterValue
{
    private final String name;
    private final String value;

    public ParameterValue(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName() { return name; }

    public Object getValue() { return value; }
}
