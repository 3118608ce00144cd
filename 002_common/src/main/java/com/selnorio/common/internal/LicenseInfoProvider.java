package com.selnorio.common.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells what the licence source says about the product, for the About box. No licence is granted
 * here, so the answer always says that the product is unlicensed.
 */
public class LicenseInfoProvider {

    /**
     * @param licenseResource the licence the product would read
     * @return a map with the keys product_version and information
     */
    public Map getLicenseInformation(String licenseResource) {
        Map info = new HashMap();
        // The version is fixed, and licenseResource is only echoed into the text; a null one shows
        // as "null".
        info.put("product_version", "1.0");
        info.put("information", "Unlicensed: no licence was granted (" + licenseResource + ")");
        return info;
    }
}
