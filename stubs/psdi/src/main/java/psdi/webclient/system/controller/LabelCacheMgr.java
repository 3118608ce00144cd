// Stand-in for the absent web client framework: written from its callers in this project.
package psdi.webclient.system.controller;

import java.util.HashMap;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.webclient.system.session.WebClientSession;

/** Label caches per application, read from MAXLABELS on first use; the system cache is "system". */
public class LabelCacheMgr
{
    private static final HashMap<String, LabelCache> caches = new HashMap<String, LabelCache>();

    public static synchronized LabelCache getAppLabelCache(String app, WebClientSession wcs)
    {
        String key = app.toUpperCase();
        LabelCache cache = caches.get(key);
        if (cache != null) return cache;
        cache = new LabelCache();
        try
        {
            MboSetRemote set = wcs.getMXSession().getMboSet("MAXLABELS");
            set.setQbeExactMatch(true);
            set.setQbe("app", key);
            for (MboRemote m = set.moveFirst(); m != null; m = set.moveNext())
                cache.put(LabelCache.makeUniqueKey(m.getString("id"), m.getString("property")), new LocaleString(m.getString("id"), m.getString("property"), m.getString("value")));
            set.close();
        }
        catch (Exception e)
        {
            // no labels table: the presentation's own labels show
        }
        caches.put(key, cache);
        return cache;
    }

    public static LabelCache getSystemLabelCache(WebClientSession wcs) { return getAppLabelCache("system", wcs); }

    public static synchronized void clearCache(String app, WebClientSession wcs) { caches.remove(app.toUpperCase()); }

    public static void clearSystemCache(WebClientSession wcs) { clearCache("system", wcs); }
}
