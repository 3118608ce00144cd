package com.selnorio.common.license;

/**
 * The session that a granted licence opens. The licence source of this build grants none, so no
 * session is ever made.
 */
public class LicenseSession {

    /**
     * The constructor is private and never called in this class, so no instance can exist.
     */
    private LicenseSession() {
    }
}
