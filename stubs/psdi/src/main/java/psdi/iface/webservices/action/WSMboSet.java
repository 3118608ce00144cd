// Stand-in for the absent server framework: written from its callers in this project.
package psdi.iface.webservices.action;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a web method that returns a set of the named object. */
@Retention(RetentionPolicy.RUNTIME)
public @interface WSMboSet
{
    String name();
}
