// Stand-in for the report server's web-service types (not served): only the members that the report beans call.
package com.actuate.schemas;

public class GetFolderItemsResponse
{
    private final File[] items;

    public GetFolderItemsResponse(File[] items) { this.items = items; }

    public ArrayOfFile getItemList() { return new ArrayOfFile(items); }

    public Integer getTotalCount() { return items.length; }
}
