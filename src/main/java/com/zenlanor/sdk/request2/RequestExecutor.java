/*
 * Runs each non-null BaseRequest's send on a shared cached thread pool, so the caller returns at
 * once; null is ignored.
 */
package com.zenlanor.sdk.request2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestExecutor {
	
	private static ExecutorService executor = Executors.newCachedThreadPool();
	
	public static void execute(final BaseRequest request){
		if(request != null){
			executor.execute(new Runnable() {
				@Override
				public void run() {
					request.send();
				}
			});
		}
	}
}
