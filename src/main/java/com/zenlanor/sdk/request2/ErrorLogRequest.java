/*
 * Sends an error log text as one item with cmd 601 and id 2, and uses request type 2 instead of
 * BaseRequest's default 1.
 */
package com.zenlanor.sdk.request2;

import java.util.ArrayList;
import java.util.HashMap;

public class ErrorLogRequest extends BaseRequest {

	private String errorLog;
	
	public ErrorLogRequest(String errorLog){
		this.errorLog = errorLog;
	}
	
	@Override
	public int getRequestType() {
		return 2;
	}

	@Override
	public void buildParams(ArrayList<HashMap<String, Object>> items) {
		HashMap<String, Object> item0 = new HashMap<String, Object>();
		item0.put("cmd",601);
		item0.put("id",2);
		item0.put("errorlog",errorLog);
		items.add(item0);
	}

}
