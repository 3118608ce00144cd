// Stand-in for the absent web client framework: written from its callers in this project.
package psdi.webclient.system.controller;

import psdi.webclient.system.session.WebClientSession;

/** Turns a value posted with a data model type into the value the application takes. */
public interface DMTransform
{
    Object transform(WebClientSession wcs, Object value) throws Exception;
}
