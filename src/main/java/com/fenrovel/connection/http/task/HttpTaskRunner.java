/*
 * Gets the client from PhoneSystemStatus and lets the task build its request against that client's
 * params. It then executes the request and returns whatever the task makes of the response;
 * exceptions from any step reach the caller.
 */
package com.fenrovel.connection.http.task;

import com.fenrovel.common.phone.util.PhoneSystemStatus;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.params.HttpParams;

public class HttpTaskRunner{
	public <T> T execute(FenrovelHttpTask<T> task) throws IOException {
		HttpClient client = PhoneSystemStatus.getHttpClient();
		HttpParams params = client.getParams();
		HttpUriRequest request = task.getRequest(params);
		HttpResponse res = client.execute(request);
		return task.setResponse(res);
	}
}
