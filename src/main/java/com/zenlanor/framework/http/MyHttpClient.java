/*
 * Performs one blocking HTTP exchange with HttpURLConnection. It builds the URL from the request
 * type, copies the headers and, for POST, streams the entity. A 200 body is buffered whole into
 * the ResponsePackage.
 */
package com.zenlanor.framework.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;

import org.apache.http.HttpEntity;

/**
 * Sends a RequestPackage and hands the answer's bytes to the ResponsePackage. A failed exchange
 * throws.
 */
public class MyHttpClient {
	public static void request(RequestPackage request, ResponsePackage response) throws Exception {
		// Type 2 means POST. Any other value is treated as a GET with the params appended to the
		// url.
		boolean post = request.getRequestType() == 2;
		String url = post ? request.getUrl() : request.getUrl() + request.getGetRequestParams();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Waits 15 s to connect and 30 s for each read.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		Hashtable<String, String> headers = request.getRequestHeaders();
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
		}
		try {
			// A type 2 request with a null entity goes out as a plain GET to getUrl() with no
			// params.
			HttpEntity entity = post ? request.getPostRequestEntity() : null;
			if (entity != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				// Replaces any Content-Type copied from the request headers with the entity's own.
				conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
				OutputStream out = conn.getOutputStream();
				entity.writeTo(out);
				out.close();
			}
			// Any other status, such as 201 or 404, throws, and the response is left untouched.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("http " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			// Called only on success, with the full body.
			response.setResponseBytes(bytes.toByteArray());
		} finally {
			conn.disconnect();
		}
	}
}
