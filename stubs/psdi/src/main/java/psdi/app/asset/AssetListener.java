// Stand-in for the absent server framework: written from its callers in this project.
package psdi.app.asset;

/** The asset service's event listener: this stand-in keeps no listeners, so there is nothing to register. */
class AssetListener
{
    static void init() { }

    static void destroy() { }
}
