// Stand-in for the report server's web-service types (not served): only the members that the report beans call.
package com.actuate.schemas;

/** The schedule of a job that runs again. */
public class JobSchedule
{
}
