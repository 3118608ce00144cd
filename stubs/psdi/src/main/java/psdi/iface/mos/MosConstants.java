// Stand-in for the absent server framework (integration): written from its callers in this project.
package psdi.iface.mos;

/** Constants of object structure processing. */
public interface MosConstants
{
}
