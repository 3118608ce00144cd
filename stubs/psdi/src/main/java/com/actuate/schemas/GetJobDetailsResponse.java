// Stand-in for the report server's web-service types (not served): only the members that the report beans call.
package com.actuate.schemas;

/** A job with its schedule (null for a job run once) and the parameters it runs with. */
public class GetJobDetailsResponse
{
    private final JobProperties job;

    public GetJobDetailsResponse(JobProperties job) { this.job = job; }

    public JobSchedule getSchedules() { return job.getNextStartTime() == null ? null : new JobSchedule(); }

    public JobProperties getJobAttributes() { return job; }

    public ArrayOfParameterValue getReportParameters() { return job.getParameters(); }
}
