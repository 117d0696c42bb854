/*
 * Adds one item to the request's list, cmd 601 with id 4, the command the fail report sends with
 * id 3.
 */
package com.zenlanor.sdk.request2;

import java.util.ArrayList;
import java.util.HashMap;

public class PayCancelReport extends BaseRequest {

	@Override
	public void buildParams(ArrayList<HashMap<String, Object>> items) {
		HashMap<String, Object> item0 = new HashMap<String, Object>();
		item0.put("cmd",601);
		item0.put("id",4);
		items.add(item0);
	}

}
