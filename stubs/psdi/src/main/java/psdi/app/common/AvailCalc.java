// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.common;

/** Holds a calendar availability calculation across calls; the callers only hand it on. */
public class AvailCalc
{
}
