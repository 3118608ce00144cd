// Stand-in for the report server's web-service types (not served): only the members that the report beans call.
package com.actuate.schemas;

/** A stored query: the format it writes and the report parameters it runs with. */
public class Query
{
    private final String outputFormat;
    private final ArrayOfParameterValue reportParameterList;

    public Query(String outputFormat, ArrayOfParameterValue reportParameterList)
    {
        this.outputFormat = outputFormat;
        this.reportParameterList = reportParameterList;
    }

    public String getOutputFormat() { return outputFormat; }

    public ArrayOfParameterValue getReportParameterList() { return reportParameterList; }
}
