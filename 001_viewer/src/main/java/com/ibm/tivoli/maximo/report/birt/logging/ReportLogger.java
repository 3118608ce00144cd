package com.ibm.tivoli.maximo.report.birt.logging;

/**
 * Logger used by the report viewer: level checks and the messages written at those levels.
 */
public interface ReportLogger {

	/**
	 * Each check tells whether a message at that level would be written, so callers can skip
	 * building costly text.
	 */
	boolean isDebugEnabled();

	boolean isInfoEnabled();

	boolean isWarnEnabled();

	boolean isErrorEnabled();

	boolean isFatalEnabled();

	void debug(String message);

	void error(String message);

	void error(String message, Throwable t);
}
