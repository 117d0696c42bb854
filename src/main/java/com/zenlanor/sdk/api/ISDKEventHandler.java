package com.zenlanor.sdk.api;

import android.os.Bundle;

/**
 * Receives the SDK's events: 1 logged in, 2 login failed, 3 paid, 4 the last SDK screen closed.
 */
public interface ISDKEventHandler {
	void handleEvent(int eventCode, Bundle bundle);
}
