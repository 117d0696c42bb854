/*
 * Holds the SDK's process-wide state in static fields that every other class reads through static
 * getters. init validates and stores the config, version info and event handler, then sets the
 * channel id, creates the storage directories, binds the download service and wires the install
 * and download-progress listeners. Most config-backed getters fall back to defaults (0, null or
 * true) while no config is stored. The download connection callback attaches the progress listener
 * only once binding reports connected, so init creates that listener before binding. exit(true)
 * tears down the download side and then kills the process.
 */
package com.zenlanor.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.zenlanor.download.DownloadClient;
import com.zenlanor.download.DownloadService;
import com.zenlanor.download.IProgressListener;
import com.zenlanor.sdk.activity.PayActivity;
import com.zenlanor.sdk.api.AbsSDKConfig;
import com.zenlanor.sdk.api.ISDKEventHandler;
import com.zenlanor.sdk.api.PayInfo;
import com.zenlanor.sdk.util.DeviceInfo;
import com.zenlanor.sdk.util.ResourceIds;

public class SdkCore {

    /**
     * Assigned only by init. Until then the config-backed getters return their defaults.
     */
    private static AbsSDKConfig sdkConfig;
    private static int sdkVersionCode;
    private static String sdkVersionName;
    private static ISDKEventHandler eventHandler;
    private static Context appContext;
    /**
     * Becomes true only when validateConfig passes inside init. Because init throws on failure, it
     * stays false in that case.
     */
    private static boolean initialized = false;
    /**
     * Changed only through incrementRefCount and decrementRefCount. Nothing here checks its range.
     */
    private static int refCount;
    private static PayInfo payInfo;

    // 下载功能所需的相关成员
    private static DownloadClient.ServiceToken downloadHandle;
    private static IProgressListener progressListener;
    private static InstallHelper.InstallListener installListener;
    /**
     * Runs when DownloadClient reports the binding as connected. It reads progressListener at that
     * moment, which init assigns before calling bindService.
     */
    private static DownloadClient.ConnectionCallback downloadCallback = new DownloadClient.ConnectionCallback() {

        @Override
        public void onConnected() {
            DownloadClient.addProgressListener(progressListener);
        }
    };

    public static Context getContext() {
        return appContext;
    }
    
    /**
     * Builds the PayActivity intent straight from info. The stored payInfo is neither read nor
     * changed here.
     */
    public static void startPay(Activity activity,PayInfo info){
    	
    	activity.startActivity(PayActivity.createIntent(activity, info));
    }

    public static void setContext(Context context) {
        appContext = context;
    }

    /**
     * Throws RuntimeException on a null context, config or event handler, or when validation
     * fails. In the failure case the fields below already hold the new values but initialized
     * stays false. A second call repeats every step, including another service bind.
     */
    public static void init(Context context, AbsSDKConfig config, int sdkVersionCode,
                            String sdkVersionName, ISDKEventHandler eventHandler) {

        if (context == null) {
            throw new RuntimeException("context can't be null.");
        }
        if (config == null) {
            throw new RuntimeException("sdkConfig can't be null.");
        }
        if (eventHandler == null) {
            throw new RuntimeException("eventHandler can't be null.");
        }
        ResourceIds.init(context);
        // Keeps the application context rather than the caller's, so the static field does not
        // hold on to an Activity.
        appContext = context.getApplicationContext();
        SdkCore.sdkConfig = config;
        SdkCore.sdkVersionCode = sdkVersionCode;
        SdkCore.sdkVersionName = sdkVersionName;
        SdkCore.eventHandler = eventHandler;
        // Validation reads the fields assigned just above through getContext, getAppId and
        // getAppKey, so it must come after them.
        initialized = validateConfig();
        if (!initialized) {
            throw new RuntimeException("sdk初始化失败.");
        }
        // Replaces any channel id the config carried with the value DeviceInfo.readRawLong
        // returns.
        SdkCore.sdkConfig.setChannelId(DeviceInfo.readRawLong(appContext));
        StoragePaths.createDirs();
        
        installListener = new InstallBroadcaster(appContext);
        progressListener = new DownloadProgressListener(appContext);
        // The token is kept so that exit can unbind. The progress listener is attached later, by
        // downloadCallback.
        downloadHandle = DownloadClient.bindService(appContext,downloadCallback);
        InstallHelper.getInstance().init(appContext);
        InstallHelper.getInstance().setListener(installListener);
    }
    
    public static void setPayInfo(PayInfo payInfo){
    	SdkCore.payInfo = payInfo;
    }

    /**
     * Does nothing when killProcess is false. With true, all cleanup runs inside one try: an
     * exception skips the remaining cleanup steps, but the process is still killed.
     */
    public static void exit(boolean killProcess) {
        if (killProcess) {
            try {
                DownloadClient.shutdown();
                if (downloadHandle != null) {
                    DownloadClient.unbindService(downloadHandle);
                }
                if (appContext != null) {
                    appContext.stopService(new Intent(appContext, DownloadService.class));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    public static AbsSDKConfig getSdkConfig() {
        return sdkConfig;
    }

    public static int getSdkVersionCode() {
        return sdkVersionCode;
    }

    public static String getSdkVersionName() {
        return sdkVersionName;
    }

    public static ISDKEventHandler getEventHandler() {
        return eventHandler;
    }

    public static long getAppId() {
        // 0 doubles as the "not configured" value, and validateConfig rejects it.
        return sdkConfig != null ? sdkConfig.getAppId() : 0;
    }

    public static String getAppKey() {
        return sdkConfig != null ? sdkConfig.getAppKey() : null;
    }

    public static long getChannelId() {
        return sdkConfig != null ? sdkConfig.getChannelId() : 0;
    }

    public static int getOrientation() {
        return sdkConfig != null ? sdkConfig.getOrientation() : 0;
    }

    public static boolean isFullScreen() {
        // Defaults to full screen while no config is stored.
        return sdkConfig != null ? sdkConfig.isFullScreen() : true;
    }

    public static int getSdkType() {
        return sdkConfig != null ? sdkConfig.getSdkType() : 0;
    }
    
    public static PayInfo getPayInfo(){
    	return payInfo;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * 获取配置的简洁说明，可用于调试信息
     */
    public static String getConfigSummary() {

        StringBuilder sb = new StringBuilder();
        try {
            // Yields four newline-separated entries. Before init, for example, it reads AppId=0,
            // AppKey=null, SdkType=0 and ChannelId=0.
            sb.append("AppId=" + getAppId()).append("\n").append("AppKey=" + getAppKey())
                    .append("\n").append("SdkType=" + getSdkType()).append("\n")
                    .append("ChannelId=" + getChannelId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public static void incrementRefCount() {
        refCount++;
    }

    public static void decrementRefCount() {
        refCount--;
    }

    public static int getRefCount() {
        return refCount;
    }

    /**
     * Checks the context, then the app id, then the app key, logging only the first problem found.
     * It returns false for a null context, an app id of 0, or a null or empty key.
     */
    private static boolean validateConfig() {

        boolean isValid = false;
        if (getContext() == null) {
            Log.e("SampleSDK","context不能为空");
        } else if (getAppId() == 0) {
            Log.e("SampleSDK","配置信息appid不能为空或0");
        } else if (TextUtils.isEmpty(getAppKey())) {
            Log.e("SampleSDK","配置信息appkey不能为空或填写错误");
        } else {
            isValid = true;
        }
        return isValid;
    }
}
