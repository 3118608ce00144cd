// Stand-in for the LDAP paged results control of an old JNDI add-on that no package serves:
// written from its callers in this project. The JDK's provider answers with its own response
// control, which the callers also accept.
package com.sun.jndi.ldap.ctl;

import javax.naming.ldap.Control;

/** The response control of the simple paged results: the cookie of the next page. */
public interface PagedResultsResponseControl extends Control
{
    byte[] getCookie();
}
