package com.ibm.tivoli.maximo.report.birt.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Hands out report loggers backed by java.util.logging; the levels are those configured for the
 * logger of the same name (debug is FINE, info INFO, warn WARNING, error and fatal SEVERE).
 */
public class ReportLoggerFactory {

	private ReportLoggerFactory() {
	}

	public static ReportLogger getLogger(String name) {
		// Loggers of the same name share one java.util.logging logger, so its configured level and
		// handlers apply to every report logger with that name.
		final Logger logger = Logger.getLogger(name);
		return new ReportLogger() {
			public boolean isDebugEnabled() {
				return logger.isLoggable(Level.FINE);
			}

			public boolean isInfoEnabled() {
				return logger.isLoggable(Level.INFO);
			}

			public boolean isWarnEnabled() {
				return logger.isLoggable(Level.WARNING);
			}

			public boolean isErrorEnabled() {
				return logger.isLoggable(Level.SEVERE);
			}

			// java.util.logging has no level above SEVERE, so fatal reports the same as error.
			public boolean isFatalEnabled() {
				return logger.isLoggable(Level.SEVERE);
			}

			public void debug(String message) {
				logger.fine(message);
			}

			public void error(String message) {
				logger.severe(message);
			}

			public void error(String message, Throwable t) {
				logger.log(Level.SEVERE, message, t);
			}
		};
	}
}
