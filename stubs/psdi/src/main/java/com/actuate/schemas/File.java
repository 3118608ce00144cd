// Stand-in for the report server's web-service types (not served): only the members that the report beans call.
package com.actuate.schemas;

import java.util.Calendar;

/** An item of a report folder: its name, description and when it was written. */
public class File
{
    private final String name;
    private final String description;
    private final Calendar timeStamp;

    public File(String name, String description, Calendar timeStamp)
    {
        this.name = name;
        this.description = description;
        this.timeStamp = timeStamp;
    }

    public String getName() { return name; }

    public String getDescription() { return description; }

    public Calendar getTimeStamp() { return timeStamp; }
}
