// Stand-in for the report server's web-service types (not served): only the members that the report beans call.
package com.actuate.schemas;

public class GetQueryResponse
{
    private final Query query;

    public GetQueryResponse(Query query) { this.query = query; }

    public Query getQuery() { return query; }
}
