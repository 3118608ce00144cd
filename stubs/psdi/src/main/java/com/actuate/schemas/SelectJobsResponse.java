// Stand-in for the report server's web-service types (not served): only the members that the report beans call.
package com.actuate.schemas;

public class SelectJobsResponse
{
    private final JobProperties[] jobs;

    public SelectJobsResponse(JobProperties[] jobs) { this.jobs = jobs; }

    public ArrayOfJobProperties getJobs() { return new ArrayOfJobProperties(jobs); }

    public Integer getTotalCount() { return jobs.length; }
}
