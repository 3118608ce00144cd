package com.selnorio.common.exception;

/**
 * Exception that wraps another exception or carries a message.
 */
public class AtWrappedException extends AtException{
  /**
   * The wrapped exception becomes the cause, reachable through getCause().
   */
  public AtWrappedException(Exception e) {
    super(e);
  }
  public AtWrappedException(String s) {
    super(s);
  }
}
