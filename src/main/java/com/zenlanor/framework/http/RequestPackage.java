package com.zenlanor.framework.http;

import java.util.Hashtable;

import org.apache.http.HttpEntity;

/**
 * What MyHttpClient sends: type 1 is a GET of getUrl() + getGetRequestParams(), type 2 a POST of
 * getPostRequestEntity() to getUrl().
 */
public interface RequestPackage {
	String getUrl();

	String getGetRequestParams();

	HttpEntity getPostRequestEntity();

	int getRequestType();

	Hashtable<String, Object> getSettings();

	Hashtable<String, String> getRequestHeaders();
}
