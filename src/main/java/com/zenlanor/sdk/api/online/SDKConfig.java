package com.zenlanor.sdk.api.online;

import com.zenlanor.sdk.api.AbsSDKConfig;

/**
 * The online SDK's configuration, filled by the game.
 */
public class SDKConfig extends AbsSDKConfig {
}
