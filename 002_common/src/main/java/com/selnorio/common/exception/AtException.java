/*
 * Checked exception, made empty or from a message or a cause, which the other exceptions here
 * extend.
 */
package com.selnorio.common.exception;

public class AtException extends Exception{

    public AtException() {
    }
    public AtException(String msg) {
        super(msg);
    }
    public AtException(Throwable e) {
        super(e);
    }
}
