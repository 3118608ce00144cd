package com.selnorio.common.license;

import com.selnorio.common.exception.AtLicenseException;

/**
 * The licence source: it always refuses, whatever product is asked for, and no key passes it.
 */
public class LicenseFactory {

    /**
     * @param product the product whose licence is checked
     * @return never returns normally
     * @throws AtLicenseException always: no licence is granted
     */
    public LicenseSession checkLicense(int product) throws AtLicenseException {
        // product only appears in the message; every value, known or not, is refused the same way.
        throw new AtLicenseException("No valid licence found for product " + product);
    }
}
