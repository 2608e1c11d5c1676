/*
 * Wraps a TaskError, whose message becomes the exception message, together with an optional
 * underlying Throwable. When that Throwable is present, stack trace queries and all printing go to
 * it, so logs show where the original failure happened rather than where it was wrapped.
 */
package com.fenrovel.connection.http.download.task.exception;

import com.fenrovel.common.utils.Cross;

import java.io.PrintStream;
import java.io.PrintWriter;

public class TaskException extends Exception implements Cross{
	private static final long serialVersionUID = 1500398500588154660L;
	/**
	 * Kept apart from Throwable's own cause, which is never set here, so getCause() returns null
	 * and callers must use getThrowable().
	 */
	private final Throwable cause;
	public Throwable getThrowable(){
		return cause;
	}
	public TaskException(TaskError error){
		this(error,null);
	}
	public TaskException(TaskError error,Throwable t){
		super(error.getMessage());
		this.cause = t;
		this.error = error;
	}
	private final TaskError error;
	public TaskError getError(){
		return error;
	}
	@Override
	public StackTraceElement[] getStackTrace() {
		return cause!=null?cause.getStackTrace():super.getStackTrace();
	}
	
	@Override
	public void printStackTrace() {
		if (cause!=null){
			cause.printStackTrace();
		}else{
			super.printStackTrace();
		}
	}
	@Override
	public void printStackTrace(PrintStream s) {
		if (cause!=null){
			cause.printStackTrace(s);
		}else{
			super.printStackTrace(s);
		}
	}
	@Override
	public void printStackTrace(PrintWriter s) {
		if (cause!=null){
			cause.printStackTrace(s);
		}else{
			super.printStackTrace(s);
		}
	}
	@Override
	public String toString() {
		// Gives the constant name and its Option, for example "timeout retry", not the message
		// text.
		return error+" "+error.getOption();
	}
}
