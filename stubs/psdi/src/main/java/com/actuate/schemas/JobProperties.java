// Stand-in for the report server's web-service types (not served): only the members that the report beans call.
package com.actuate.schemas;

import java.util.Calendar;

/** A job of the report server: what it runs, whose it is, its state and when it runs next. */
public class JobProperties
{
    private final String jobId;
    private final String jobName;
    private final String owner;
    private final String state;
    private final String inputFileName;
    private final Calendar submissionTime;
    private final Calendar nextStartTime;
    private final ArrayOfParameterValue parameters;

    public JobProperties(String jobId, String jobName, String owner, String state, String inputFileName,
            Calendar submissionTime, Calendar nextStartTime, ArrayOfParameterValue parameters)
    {
        this.jobId = jobId;
        this.jobName = jobName;
        this.owner = owner;
        this.state = state;
        this.inputFileName = inputFileName;
        this.submissionTime = submissionTime;
        this.nextStartTime = nextStartTime;
        this.parameters = parameters;
    }

    public String getJobId() { return jobId; }

    public String getJobName() { return jobName; }

    public String getOwner() { return owner; }

    public String getState() { return state; }

    public String getInputFileName() { return inputFileName; }

    public Calendar getSubmissionTime() { return submissionTime; }

    public Calendar getNextStartTime() { return nextStartTime; }

    ArrayOfParameterValue getParameters() { return parameters; }
}
