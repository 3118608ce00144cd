// Stand-in for the absent server framework: written from its callers in this project.
package psdi.mnet;

import java.io.Serializable;

/** The address of a supplier's punch-out catalog, as the e-commerce helper hands it back. */
public class ECatalogURL implements Serializable
{
}
