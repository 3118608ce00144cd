/*
 * Subtype of AtException that can only be built with a message.
 */
package com.selnorio.common.exception;

public class AtSecurityException extends AtException{

	public AtSecurityException(String msg) {
		super(msg);
	}

}
