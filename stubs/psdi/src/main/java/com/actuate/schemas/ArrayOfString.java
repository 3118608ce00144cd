// Stand-in for the report server's web-service types (not served): only the members that the report beans call.
package com.actuate.schemas;

public class ArrayOfString
{
    private String[] strings;

    public void setString(String[] strings) { this.strings = strings; }
}
