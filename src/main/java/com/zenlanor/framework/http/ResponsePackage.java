/*
 * Receives a response: raw bytes through setResponseBytes and a result object through
 * getResponseData.
 */
package com.zenlanor.framework.http;

public interface ResponsePackage {
	void getResponseData(Object result);

	void setResponseBytes(byte[] responseBytes);
}
