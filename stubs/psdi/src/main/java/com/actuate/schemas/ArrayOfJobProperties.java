// Stand-in for the report server's web-service types (not served): only the members that the report beans call.
package com.actuate.schemas;

public class ArrayOfJobProperties
{
    private final JobProperties[] jobs;

    public ArrayOfJobProperties(JobProperties[] jobs) { this.jobs = jobs; }

    public JobProperties getJobProperties(int i) { return jobs[i]; }
}
