// Stand-in for the report server's web-service types (not served): only the members that the report beans call.
package com.actuate.schemas;

public class GetJobDetails
{
    private String jobId;
    private ArrayOfString resultDef;

    public String getJobId() { return jobId; }

    public void setJobId(String jobId) { this.jobId = jobId; }

    public void setResultDef(ArrayOfString resultDef) { this.resultDef = resultDef; }
}
