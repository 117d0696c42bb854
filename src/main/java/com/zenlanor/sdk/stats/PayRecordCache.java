/*
 * Singleton key-value store over a DiskCache in StoragePaths.configDir. It holds the last pay tab
 * index, a MAC address string, arbitrary keys and a newest-first pay record list. The cache is
 * opened on the first getInstance call. If opening fails, store stays null and every method then
 * does nothing or returns its default.
 */
package com.zenlanor.sdk.stats;

import android.text.TextUtils;

import com.zenlanor.sdk.core.StoragePaths;
import com.zenlanor.sdk.util.DiskCache;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PayRecordCache {

    private static PayRecordCache instance;

    /**
     * Synchronized, so store and instance are set at most once even with concurrent first calls.
     * configDir is read only at that moment.
     */
    public synchronized static PayRecordCache getInstance() {
        if (instance == null) {
        	String path = StoragePaths.configDir;
        	try {
                store = DiskCache.get(new File(path));
            } catch (Exception e) {
            	
            }
            instance = new PayRecordCache();
        }
        return instance;
    }

    private static DiskCache store;

    public void setLastPayTabIndex(int tabIndex) {
        if (store != null)
            store.write("last_pay_tab_index", "" + tabIndex);
    }

    /**
     * Prepends a timestamped entry, separating entries with "||". For example, adding "B" to an
     * existing "[t1]|A" gives "[t2]|B||[t1]|A". A null or empty payInfo is ignored.
     */
    public void appendPayRecord(String payInfo) {

        if (store == null || TextUtils.isEmpty(payInfo)) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        Date currentTime = new Date();
        sb.append("[" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(currentTime) + "]");
        sb.append("|");
        sb.append(payInfo);
        String list = getPayRecordList();
        if (!TextUtils.isEmpty(list)) {
            sb.append("|");
            sb.append("|");
            sb.append(list);
        }
        store.write("pay_record_list", sb.toString());
    }
    
    public void putValue(String key, String value){
        if (store != null){
            store.write(key, value);
        }
    }

    /**
     * A missing or non-numeric stored value leaves the default 0.
     */
    public int getLastPayTabIndex() {
        int tabIndex = 0;
        if (store != null) {
            String tabStr = store.read("last_pay_tab_index");
            try {
                tabIndex = Integer.parseInt(tabStr);
            } catch (Exception e) {
            }
        }
        return tabIndex;
    }

    public void setMacAddress(String macAddress) {
        if (store == null || TextUtils.isEmpty(macAddress))
            return;
        store.write("mac_addr", macAddress);
    }

    public String getPayRecordList() {
        String value = "";
        if (store == null) {
            return value;
        }
        value = store.read("pay_record_list");
        if (value == null) {
            value = "";
        }

        return value;
    }

    /**
     * Returns store.read's result unchanged, whereas getPayRecordList and getMacAddress turn null
     * into an empty string.
     */
    public String getValue(String key) {
        if (store == null) {
            return "";
        }
        String value = store.read(key);
        
        return value;
    }
    
    public String getMacAddress() {
        String value = "";
        if (store == null) {
            return value;
        }
        value = store.read("mac_addr");
        if (value == null) {
            value = "";
        }

        return value;
    }
}
