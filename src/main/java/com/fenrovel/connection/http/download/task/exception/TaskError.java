/*
 * Lists the failure kinds a download task can report. Each pairs a fixed message with an Option
 * that tells the handler to stop, retry or ignore, and TaskException carries one of these values.
 */
package com.fenrovel.connection.http.download.task.exception;

public enum TaskError{

	connectionError(Option.retry,"Connection Exception,to be retry"),
	fileError(Option.retry,"File Exception,to be retry"),
	timeout(Option.retry,"Timeout Exception,to be retry"),
	zlibError(Option.retry,"Unzip Excepiton,to be ignore"),
	changeTask(Option.ignore,"change current task group"),
	taskStop(Option.stop,"Task stop");
	
	public static enum Option{
		stop,retry,ignore;
	}
	
	public final String getMessage(){
		return message;
	}
	public final Option getOption(){
		return option;
	}
	private Option option;
	private String message;
	private TaskError(Option option,String message){
		this.option = option;
		this.message = message;
	}
}
