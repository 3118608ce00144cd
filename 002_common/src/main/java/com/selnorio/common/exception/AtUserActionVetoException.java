package com.selnorio.common.exception;

import java.io.Serializable;

/**
 * Checked exception signalling that a user action was vetoed; it carries an optional detail
 * message.
 */
public class AtUserActionVetoException extends AtException implements Serializable {
    /**
     * Constructs a <code>AtUserActionVetoException</code> with no specified detail message.
     */
    public AtUserActionVetoException() {
        super();
    }

    /**
     * Constructs a <code>AtUserActionVetoException</code> with the specified message.
     *
     * @param s the detail message
     */
    public AtUserActionVetoException(String s) {
        super(s);
    }
}
