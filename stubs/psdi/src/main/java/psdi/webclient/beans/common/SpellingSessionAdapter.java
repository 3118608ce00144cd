// Stand-in for the absent web client framework: written from its callers in this project.
package psdi.webclient.beans.common;

/** The session's link to a spelling checker; no checker is part of this stand-in. */
public class SpellingSessionAdapter
{
}
