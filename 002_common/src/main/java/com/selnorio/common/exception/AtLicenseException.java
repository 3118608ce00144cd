/*
 * Subtype of AtException that adds no state and takes a message, a cause or nothing.
 */
package com.selnorio.common.exception;

public class AtLicenseException extends AtException{
    public AtLicenseException(String msg) {
        super(msg);
    }
    public AtLicenseException(Throwable e) {
        super(e);
    }
    public AtLicenseException() {
    }
}
