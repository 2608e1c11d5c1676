package com.fenrovel.common.utils.log;

/**
 * A tagged logger; the Object... forms fill each "{}" of the message with the next parameter.
 */
public interface ILogger {

	void verbose(String message);

	void verbose(String message, Throwable t);

	void verbose(String message, Object... params);

	void debug(String message);

	void debug(String message, Throwable t);

	void debug(String message, Object... params);

	void info(String message);

	void info(String message, Throwable t);

	void info(String message, Object... params);

	void warn(String message);

	void warn(String message, Throwable t);

	void warn(String message, Object... params);

	void error(Throwable t);

	void error(String message);

	void error(String message, Throwable t);

	void error(String message, Object... params);
}
