// Stand-in for the LDAP paged results control of an old JNDI add-on that no package serves:
// written from its callers in this project, handing on to the JDK's control of the same OID.
package com.sun.jndi.ldap.ctl;

import java.io.IOException;

import javax.naming.ldap.Control;

/** The request control of the simple paged results (OID 1.2.840.113556.1.4.319). */
public class PagedResultsControl implements Control
{
    private final javax.naming.ldap.PagedResultsControl control;

    public PagedResultsControl(int pageSize) throws IOException
    {
        control = new javax.naming.ldap.PagedResultsControl(pageSize, Control.CRITICAL);
    }

    public PagedResultsControl(int pageSize, byte[] cookie, boolean criticality) throws IOException
    {
        control = new javax.naming.ldap.PagedResultsControl(pageSize, cookie, criticality);
    }

    public String getID() { return control.getID(); }
    public boolean isCritical() { return control.isCritical(); }
    public byte[] getEncodedValue() { return control.getEncodedValue(); }
}
