/*
 * Forwards each level to the SystemStatus returned by PhoneSystemStatus.getStatus(), but only when
 * it is non-null and logEnable() is true, with the message prefixed by the tag and the line of the
 * calling code. Errors that carry a throwable are also reported through status.ua with a numbered
 * stack trace, up to 100 per logger instance.
 */
package com.fenrovel.common.utils.log;

import com.fenrovel.common.phone.util.PhoneSystemStatus;
import com.fenrovel.common.phone.util.SystemStatus;

import java.io.PrintWriter;
import java.io.StringWriter;

public class AndroidLogger extends AbstractLogger {

	/**
	 * Number of stack traces this instance has reported through ua; once it reaches 100 no more
	 * are sent.
	 */
	private int count;
	
	public AndroidLogger(String tag) {
		super(tag);
	}


	@Override
	protected void v(String tag, String message, Throwable t) {
		SystemStatus status = PhoneSystemStatus.getStatus();
		if (status != null && status.logEnable()) {
			status.v(tag, toFullMessage(tag, message) , t);
		}
	}
	
	@Override
	protected void d(String tag, String message, Throwable t) {
		SystemStatus status = PhoneSystemStatus.getStatus();
		if (status != null && status.logEnable()) {
			status.d(tag, toFullMessage(tag, message) , t);
		}
	}
	
	@Override
	protected void i(String tag, String message, Throwable t) {
		SystemStatus status = PhoneSystemStatus.getStatus();
		if (status != null && status.logEnable()) {
			status.i(tag, toFullMessage(tag, message), t);
		}		
	}
	
	@Override
	protected void w(String tag, String message, Throwable t) {
		SystemStatus status = PhoneSystemStatus.getStatus();
		if (status != null && status.logEnable()) {
			status.w(tag, toFullMessage(tag, message), t);
		}		
	}
	

	
	@Override
	protected void e(String tag, String message, Throwable t) {
		SystemStatus status = PhoneSystemStatus.getStatus();
		if (status != null
				&& status.logEnable()) {		
			status.e(tag, toFullMessage(tag, message), t);
		}
		// report at most 100 stack traces per logger
		if(t != null && status != null && count < 100){
			count++;
			StringWriter stringWriter = new StringWriter();
			// The trace text starts with the running number, e.g. "count:3|" for the third report.
			stringWriter.write("count:"+count+"|");
			t.printStackTrace(new PrintWriter(stringWriter));
			String error = stringWriter.toString();
			status.ua(tag, message, error);
			
		}
	}
	
	private String toFullMessage(String tag, String message ){
		return "[" + tag + "](" + getLine() + ")" + message;
	}
	
	// line number of the first caller frame after the AbstractLogger frames
	private int getLine(){
		// Frames above the AbstractLogger entry (getStackTrace, getLine, toFullMessage and the
		// hook) are passed over because find is still false. If no AbstractLogger frame is on the
		// stack, 0 comes back.
		StackTraceElement[] elements = Thread.currentThread().getStackTrace();
		boolean find = false;
		for(StackTraceElement stackTraceElement:elements){
			if (stackTraceElement.getClassName()
					.equals(AbstractLogger.class.getName())) {
				find = true;
			}else{	
				if(find && !stackTraceElement.getClassName()
						.equals(AbstractLogger.class.getName())){
					return stackTraceElement.getLineNumber();	
				}
			}
		}
		return 0;		
	}

}
