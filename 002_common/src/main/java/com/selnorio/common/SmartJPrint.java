package com.selnorio.common;

/**
 * Holds the licence key that the host hands in (for example from an applet parameter). The key is
 * only stored: nothing here validates or grants it.
 */
public class SmartJPrint {
    private static String licenseKey;

    /**
     * Synchronized, so a key set on one thread is seen by readers on other threads.
     */
    public static synchronized String getLicenseKey() {
        return licenseKey;
    }

    public static synchronized void setLicenseKey(String key) {
        licenseKey = key;
    }
}
