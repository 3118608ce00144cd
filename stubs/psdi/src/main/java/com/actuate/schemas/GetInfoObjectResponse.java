// Stand-in for the report server's web-service types (not served): only the members that the report beans call.
package com.actuate.schemas;

public class GetInfoObjectResponse
{
    private final Query infoObject;

    public GetInfoObjectResponse(Query infoObject) { this.infoObject = infoObject; }

    public Query getInfoObject() { return infoObject; }
}
