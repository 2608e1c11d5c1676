/*
 * getRequest builds the request and may adjust the client params it receives; setResponse then
 * turns the response into the result.
 */
package com.fenrovel.connection.http.task;

import com.fenrovel.common.utils.Cross;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.params.HttpParams;

public interface FenrovelHttpTask<T> extends Cross {
	
	public HttpUriRequest getRequest(HttpParams params);
	
	public T setResponse(HttpResponse res) throws IOException;

}
