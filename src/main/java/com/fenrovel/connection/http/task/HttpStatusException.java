/*
 * Carries a rejected HTTP status and its response body as an IOException; code 500 with body
 * "oops" reads "code:500 error:oops".
 */
package com.fenrovel.connection.http.task;

import java.io.IOException;

public final class HttpStatusException extends IOException{
	private static final long serialVersionUID = 6960690717950970376L;
	private final int statusCode;
	private final String message;
	public HttpStatusException(final int statusCode,final String message){
		this.statusCode = statusCode;
		this.message = message;
	}
	public final String getMessage(){
		StringBuilder sb = new StringBuilder();
		sb.append("code:").append(statusCode).append(" error:").append(this.message);
		return sb.toString();
	}
}
