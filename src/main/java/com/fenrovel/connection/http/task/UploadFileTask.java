/*
 * Builds a multipart POST carrying one byte array and returns the raw response unchanged, leaving
 * status checks to the caller.
 */
package com.fenrovel.connection.http.task;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.params.HttpParams;

public class UploadFileTask implements FenrovelHttpTask<Object>{
	private String filename = null;
	private String url = null;
	private byte[] data = null;
	public UploadFileTask(String url, String filename, byte[] data){
		this.filename = filename;
		this.url = url;
		this.data = data;
	}

	@Override
	public HttpUriRequest getRequest(HttpParams params) {
		HttpPost post = new HttpPost(url);
		MultipartEntity entity = new MultipartEntity();
		// The same filename serves as both the form field name and the part's file name. No
		// timeouts are set, so whatever the client's params hold applies.
		entity.addPart(filename, new ByteArrayBody(data, filename));
		post.setEntity(entity);
		return post;
	}

	@Override
	public Object setResponse(HttpResponse res) throws IOException {
		return res;
	}

}
