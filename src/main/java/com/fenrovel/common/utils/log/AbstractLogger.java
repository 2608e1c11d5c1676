/*
 * Turns calls at five levels, verbose through error, into calls on five abstract hooks, always
 * passing the tag fixed at construction. The plain and Throwable overloads hand the message
 * through unchanged. The final varargs overloads first fill "{}" placeholders via format and pass
 * no throwable. Subclasses only implement the hooks and choose where output goes.
 */
package com.fenrovel.common.utils.log;

public abstract class AbstractLogger implements ILogger {

	public static final String DELIM_STR = "{}";
	private final String tag;
	
	public AbstractLogger(String tag){
		this.tag = tag;
	}
	
	@Override
	public void verbose(String message) {
		v(tag, message, null);
	}
	
	@Override
	public void verbose(String message, Throwable t) {
		v(tag,message,t);
	}
	
	@Override
	public final void verbose(String message, Object ...params){
		v(tag,format(message,params),null);
	}
	
	@Override
	public void debug(String message) {
		d(tag, message, null);
	}
	
	@Override
	public void debug(String message, Throwable t) {
		d(tag, message, t);
	}
	
	@Override
	public final void debug(String message, Object ...params){
		d(tag,format(message,params),null);
	}
	
	@Override
	public void info(String message) {
		i(tag, message, null);
	}
	
	@Override
	public void info(String message, Throwable t) {
		i(tag, message, t);
	}
	
	@Override
	public final void info(String message, Object ...params){
		i(tag,format(message,params),null);
	}

	@Override
	public void warn(String message) {
		w(tag, message, null);
	}
	
	@Override
	public void warn(String message, Throwable t) {
		w(tag, message, t);
	}
	
	@Override
	public final void warn(String message, Object ...params){
		w(tag,format(message,params),null);
	}

	@Override
	public void error(Throwable t) {
		// An empty message is sent, so only the throwable carries information.
		e(tag, "", t);
	}
	
	@Override
	public void error(String message) {
		e(tag, message, null);
	}
	
	@Override
	public void error(String message, Throwable t) {
		e(tag, message, t);
	}
	
	@Override
	public final void error(String message, Object ...params){
		e(tag,format(message,params),null);
	}
	
	/**
	 * Fills each "{}" from left to right with the next parameter as StringBuffer.append renders
	 * it, so null becomes "null". Extra parameters are ignored and extra placeholders stay
	 * literal, so "a{}b{}" with [1] gives "a1b{}". If anything throws, such as with a null params
	 * array, the unchanged pattern is returned.
	 */
	private String format(String messagePattern, Object[] params) {
		int i = 0;

		try {
			StringBuffer sbuf = new StringBuffer(messagePattern.length() + 50);

			int paramCount = params.length;

			for (int l = 0; l < paramCount; l++) {

				int j = messagePattern.indexOf(DELIM_STR, i);

				if (j == -1) {

					break;
				} else {

					sbuf.append(messagePattern.substring(i, j));
					sbuf.append(params[l]);
					// Skip the two delimiter characters before searching again.
					i = j + 2;
				}
			}
			// Appends whatever follows the last replaced placeholder, or the whole pattern when
			// none matched.
			sbuf.append(messagePattern.substring(i, messagePattern.length()));
			return sbuf.toString();

		} catch (Exception e) {
			return messagePattern;
		}
	}
	
	protected abstract void d(String tag, String message, Throwable t);
	
	protected abstract void e(String tag, String message, Throwable t);
	
	protected abstract void i(String tag, String message, Throwable t);
	
	protected abstract void v(String tag, String message, Throwable t);
	
	protected abstract void w(String tag, String message, Throwable t);
}
