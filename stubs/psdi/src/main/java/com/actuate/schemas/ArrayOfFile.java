// Stand-in for the report server's web-service types (not served): only the members that the report beans call.
package com.actuate.schemas;

public class ArrayOfFile
{
    private final File[] files;

    public ArrayOfFile(File[] files) { this.files = files; }

    public File getFile(int i) { return files[i]; }
}
