/*
 * Named preference store built on PreferenceOpenHelper and exposed as a singleton. It is created
 * from SdkCore's context on the first getInstance call, so calling that before SdkCore.init passes
 * a null context. It holds per-day SMS counters, the last acknowledged service message id, the
 * last user data path and an install tip count.
 */
package com.zenlanor.sdk.stats;

import android.content.Context;

import com.zenlanor.framework.preference.PreferenceOpenHelper;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.util.DeviceInfo;

public class SettingPrefs extends PreferenceOpenHelper {

    private static SettingPrefs instance;

    public synchronized static SettingPrefs getInstance() {
        if (instance == null) {
            Context context = SdkCore.getContext();
            instance = new SettingPrefs(context, "cyou_setting");
        }
        return instance;
    }

    public SettingPrefs(Context context, String name) {
        super(context, name);
    }

    public int getSmsTimesLeft(int smsType) {
        // The key combines today's date and the type, for example "<date>-2" for type 2. Each new
        // day therefore starts again from the default of 6.
        return getInt(DeviceInfo.getCurrentDate() + "-" + smsType, 6);
    }

    public void putSmsTimesLeft(int smsType, int times) {
        putInt(DeviceInfo.getCurrentDate() + "-" + smsType, times);
    }
    public void setServiceMsgId(long value) {
    	putLong("service_msg_id", value);
    }
    public void setLastUserDataPath(String value) {
        putString("last_user_data_file_path", value);
    }
    public String getLastUserDataPath() {
    	return getString("last_user_data_file_path","");
    }
    public void setInstallTipsTimes(int times) {
    	putInt("install_tips_times", times);
    }
    public int getInstallTipsTimes() {
    	return getInt("install_tips_times", 0);
    }
   
    /**
     * Returns 0 when nothing is stored, so ServiceMsgActivity skips a message with msgid 0 even
     * before any id has been saved.
     */
    public long getServiceMsgId() {
    	return getLong("service_msg_id", 0);
    }
}
