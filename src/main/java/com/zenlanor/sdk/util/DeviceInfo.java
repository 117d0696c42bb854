/*
 * Static helpers for the SDK. They cover dp and bitmap conversion, parsing server JSON into pay
 * options and service text, input length checks, device and app facts, and a one-time startup.
 * getDeviceInfoReport gathers the device getters and SdkCore summaries into one text block.
 * getMacAddress stores its identifier in default SharedPreferences and PayRecordCache, and
 * getDeviceSerial builds on it. parseSdkConfig fills a ListResult whose fields saveSdkConfig then
 * copies into ValueRegistry, so parsing comes first. The class's only field is the initialized
 * flag that guards initSdk.
 */
package com.zenlanor.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.zenlanor.framework.base.LogUtil;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.core.ValueRegistry;
import com.zenlanor.sdk.model.ListResponse;
import com.zenlanor.sdk.model.ListResult;
import com.zenlanor.sdk.model.RankItem;
import com.zenlanor.sdk.request2.RequestExecutor;
import com.zenlanor.sdk.request2.StartupTask;
import com.zenlanor.sdk.stats.PayRecordCache;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
	/**
	 * Becomes true on the first initSdk call and is never reset, so later calls do nothing.
	 */
	private static boolean initialized = false;

	
	/*
	 * dp转px
	 */
	public static int dipToPx(Context context, float dip) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel; e.g. 3dp at density 1.5 gives
		// 4.5 + 0.5 = 5.0, so 5px, and at 1.75 gives 5.25 + 0.5 = 5.75, so 5px.
		return (int) (dip * density + 0.5f);
	}
	public static PackageInfo getPackageInfo(Context context, String packageName) {
		final PackageManager pm = context.getPackageManager();

		PackageInfo packageInfo = null;
		try {
			// Flags 0 request no extra data; when the package is not installed the exception is
			// swallowed and null is returned.
			packageInfo = pm.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}

		return packageInfo;
	}
	/*
	 * 获取圆形头像
	 */
	public static Bitmap toCircleBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left,top,right,bottom,dst_left,dst_top,dst_right,dst_bottom;
		// The shorter side sets a square output. A tall image keeps its top square, and a wide one
		// is cropped equally on both sides; e.g. 200x100 gives roundPx 50, clip 50, source rect
		// (50,0,150,100) and a 100x100 result.
		if (width <= height) {
			roundPx = width / 2;
			top = 0;
			bottom = width;
			left = 0;
			right = width;
			
			height = width;
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;
			
			float clip = (width - height) / 2;
			
			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;
			
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = height;
		}
		
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(output);
		
		final int color = 0xffffffff;
		final Rect src = new Rect((int)left, (int)top, (int)right, (int)bottom);
		final Rect dst = new Rect((int)dst_left, (int)dst_top, (int)dst_right, (int)dst_bottom);
		final RectF rectf = new RectF(dst);
		
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectf, roundPx, roundPx, paint);
		// An opaque white circle is drawn first, then SRC_IN draws the bitmap only where that
		// circle has pixels, so the cleared corners stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);

		return output;
	}
	
	public static ListResponse parsePayConfig(JSONObject json) throws JSONException {
		ListResponse r = new ListResponse();
		// getInt and getJSONArray throw JSONException when paytype, payrange, coinrange or
		// selectoption is missing.
		int status = json.getInt("paytype");
		JSONArray payArr = json.getJSONArray("payrange");
		JSONArray coinArr = json.getJSONArray("coinrange");
		JSONArray optionArr = json.getJSONArray("selectoption");
		r.setStatus(status);
		ArrayList<RankItem> list = new ArrayList<RankItem>();
		for (int i = 0; i < payArr.length(); i++) {
			String entry = payArr.getString(i);
			// split takes a regex, so the pipe is escaped. An entry such as "10|100|1.5" gives
			// rank 10, score 100 and ratio 1.5. Fewer than three parts or non-numeric parts throw
			// a runtime exception.
			String[] strArr = entry.split("\\|");
			RankItem item = new RankItem();
			item.setRank(Integer.parseInt(strArr[0]));
			item.setScore(Integer.parseInt(strArr[1]));
			item.setRatio(Float.parseFloat(strArr[2]));
			list.add(item);
		}
		sortPayOptions(list);
		r.setItems(list);
		// A fresh list is needed because the previous one now belongs to the response as its
		// items.
		list = new ArrayList<RankItem>();
		for (int i = 0; i < coinArr.length(); i++) {
			String entry = coinArr.getString(i);
			String[] strArr = entry.split("\\|");
			RankItem item = new RankItem();
			item.setRank(Integer.parseInt(strArr[0]));
			item.setScore(Integer.parseInt(strArr[1]));
			item.setRatio(Float.parseFloat(strArr[2]));
			list.add(item);
		}
		sortPayOptions(list);
		r.setExtraItems(list);
		// ids are set only when selectoption has at least one entry.
		if (optionArr != null && optionArr.length() > 0) {
			int[] aIds = new int[optionArr.length()];
			for (int i = 0; i < optionArr.length(); i++) {
				aIds[i] = optionArr.getInt(i);
			}
			r.setIds(aIds);
		}
		
		return r;
	}
	/**
	 * 获取当前的日期
	 */
	public static String getCurrentDate() {
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
		// result uses the default time zone, e.g. "2024-01-31" style text.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.format(new Date());
	}
	
	public static void saveSdkConfig(ListResult sdkConfig) {
		// Each key is fixed, and its value comes from the ListResult field that parseSdkConfig
		// fills.
		ValueRegistry
				.putValue("phone", sdkConfig.phone);
		ValueRegistry.putValue("phone_tips",
				sdkConfig.phoneTips);
		ValueRegistry.putValue("qq", sdkConfig.qq);
		ValueRegistry.putValue("qq_tips",
				sdkConfig.qqTips);
		ValueRegistry.putValue("pay_tips",
				sdkConfig.payTips);
		ValueRegistry.putValue("exchange_tips",
				sdkConfig.exchangeTips);
		ValueRegistry
				.putValue("download_finish_tips",
						sdkConfig.downloadFinishTips);
		ValueRegistry.putValue(
				"recharge_coin_tips",
				sdkConfig.rechargeCoinTips);
		ValueRegistry.putValue("register_coin_num",
				sdkConfig.registerCoinNum);
		ValueRegistry.putValue("service_msg",
				sdkConfig.serviceMsg);

	}

	/**
	 * Sorts in place by descending rank. Each outer pass moves the largest remaining rank to
	 * position i; e.g. ranks [1,3,2] become [3,1,2] and then [3,2,1]. Items with equal ranks can
	 * change order.
	 */
	private static void sortPayOptions(ArrayList<RankItem> list) {
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			for (int j = i + 1; j < list.size(); j++) {
				if (list.get(i).getRank() < list.get(j).getRank()) {
					RankItem temp = list.get(i);
					list.set(i, list.get(j));
					list.set(j, temp);
				}
			}
		}
	}
	
	public static void parseSdkConfig(JSONObject json, ListResult result) {
		// optString returns an empty string for a missing key. downloadfinishtips alone has its
		// own default HTML message.
		result.phone = json.optString("phone");
		result.phoneTips = json.optString("phonetip");
		result.qq = json.optString("qq");
		result.qqTips = json.optString("qqtip");
		result.payTips = json.optString("paytip");
		result.exchangeTips = json.optString("tip");
		result.downloadFinishTips = json.optString("downloadfinishtips",
				"<br /><br /><font color='#FF0000'>安装包已下载，可直接安装</font>");
		result.rechargeCoinTips = json.optString("sendcointip");
		result.registerCoinNum = json.optString("registercoin");
		result.serviceMsg = json.optString("servicemsg");
	}
	/**
	 * 昵称大小匹配
	 * 
	 * @param nickname
	 * @return 匹配则返回true, 不匹配则返回false
	 */
	public static boolean hasValidNameLength(String nickname) {
		if (!TextUtils.isEmpty(nickname)) {
			// Any characters count, whitespace included, and the length must be 5 to 19. "abcd"
			// fails and "abcde" passes; null or empty input returns false before the regex runs.
			Pattern p = Pattern.compile("^[\\s\\S]{5,19}$");
			Matcher m = p.matcher(nickname);
			return m.find();
		} else {
			return false;
		}
	}

	/**
	 * 获取屏幕宽和高
	 * 
	 * @param context
	 */
	public static int[] getScreenSize(Context context) {
		int width = 0;
		int height = 0;
		// Pixel sizes come from the application context's display metrics, returned as {width,
		// height}.
		DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
		return new int[] { width, height };
	}

	/**
	 * 生成包含游戏名称、SDK版本、配置信息和手机信息的文本
	 */
	public static String getDeviceInfoReport(Context context) {
		String labelAppName = "--游戏名称--\n";
		String labelSDKVersion = "--SDK版本--\n";
		String labelSdkConfig = "--配置信息--\n";
		String labelDeviceInfo = "--手机信息--\n";

		String separator = "\n\n";
		String lineSeperator = "\n";

		String labelModel = "机型：";
		String labelOS = "系统：";
		String labelSdkInt = "sdkInt：";
		String labelHasSdCard = "是否有SD卡：";
		String labelNetwork = "网络类型：";
		String labelResolution = "分辨率：";
		String labelAvailableRom = "可用内存：";
		String labelTotalRom = "总内存：";
		String labelSN = "机器码：";

		// The header sections for app name, SDK version and config summary are separated by blank
		// lines. The device section then gets one labelled line per fact, in the order below.
		String sdkConfig = SdkCore.getConfigSummary();
		String appName = getAppName(context);
		String sdkVersion = SdkCore.getSdkVersionName();
		// 拼接所有的内容
		sdkConfig = labelAppName + appName + separator + labelSDKVersion
				+ sdkVersion + separator + labelSdkConfig + sdkConfig
				+ separator + labelDeviceInfo;
		String model = labelModel + getDeviceModel() + lineSeperator;
		String os = labelOS + getOsVersion() + lineSeperator;
		String sdkInt = labelSdkInt + getSdkInt() + lineSeperator;
		String hasSdcard = labelHasSdCard + isSdCardMounted() + lineSeperator;
		String networkType = labelNetwork
				+ NetworkUtil.getNetworkType(context) + lineSeperator;
		String resolution = labelResolution + getScreenResolution(context)
				+ lineSeperator;
		String availableMemory = labelAvailableRom + getAvailableMemory()
				+ lineSeperator;
		// The memory values are byte counts for the data partition, taken from getAvailableMemory
		// and getTotalMemory.
		String totalMemory = labelTotalRom + getTotalMemory() + lineSeperator;
		String sn = labelSN + getDeviceSerial(context) + lineSeperator;

		sdkConfig = sdkConfig + model + os + sdkInt + hasSdcard + networkType
				+ resolution + availableMemory + totalMemory + sn;

		return sdkConfig;
	}
	/**
     * 结束当前进程中所有处于paused或stopped状态的Activity
     */
    public static void finishStoppedActivities() {
        try {
            // Reaches the process's ActivityThread through reflection and reads its private
            // mActivities map of activity records. Any exception, such as a missing field, is
            // caught at the end and also stops the remaining entries.
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThreadClass.getMethod("currentActivityThread");

            // currentActivityThread is static, so the object passed as receiver is ignored.
            Object activityThread = currentActivityThread.invoke(activityThreadClass);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");

            activitiesField.setAccessible(true);
            Map<?, ?> activities = (Map<?, ?>) activitiesField.get(activityThread);

            for (Map.Entry<?, ?> entry : activities.entrySet()) {

                Object activityRecord = entry.getValue();
                Class<?> activityRecordClass = null;
                // The record class is matched by either of two simple names. If neither exists,
                // activityRecordClass stays null and the next getDeclaredField throws into the
                // catch.
                Class<?>[] innerclasses = activityThreadClass.getDeclaredClasses();
                for (int i = 0; i < innerclasses.length; ++i) {
                    if (innerclasses[i].getSimpleName().equals("ActivityRecord") || 
                            innerclasses[i].getSimpleName().equals("ActivityClientRecord")) {
                        activityRecordClass = innerclasses[i];
                        break;
                    }
                }
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);

                boolean paused = ((Boolean) pausedField.get(activityRecord)).booleanValue();
                Field stoppedField = activityRecordClass.getDeclaredField("stopped");
                stoppedField.setAccessible(true);

                boolean stopped = ((Boolean) stoppedField.get(activityRecord)).booleanValue();
                // Only records flagged paused or stopped are finished, so the resumed foreground
                // activity stays open.
                if (paused||stopped) {
                	Field activityField = activityRecordClass.getDeclaredField("activity");
                	activityField.setAccessible(true);
                	Activity activity = (Activity)activityField.get(activityRecord);
                	activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

	
	/**
	 * 判断帐号长度是否匹配
	 * 
	 * @param name
	 * @return 匹配则返回true, 不匹配则返回false
	 */
	public static boolean hasValidAccountLength(String name) {
		if (!TextUtils.isEmpty(name)) {
			// Same rule as hasValidNameLength: any 5 to 19 characters, and false for null or empty
			// input.
			Pattern p = Pattern.compile("^[\\s\\S]{5,19}$");
			Matcher m = p.matcher(name);
			return m.find();
		} else {
			return false;
		}
	}
	/**
	 * 获取机型，并去除掉其中的特殊字符
	 */
	public static String getDeviceModel() {
		String str = Build.MODEL;
		if (!TextUtils.isEmpty(str)) {
			// Keeps only ASCII letters, digits, underscore, space and dot; e.g. "Pixel-7 (Pro)"
			// becomes "Pixel7 Pro".
			str = str.replaceAll("[^A-Za-z_0-9 .]", "");
			return str;
		} else {
			return "";
		}
	}

	/**
	 * 获取分辨率（宽 * 高）
	 * 
	 * @param context
	 */
	public static String getScreenResolution(Context context) {
		int[] size = getScreenSize(context);
		// Formatted as width*height, e.g. "1080*1920".
		return size[0] + "*" + size[1];
	}

	/**
	 * 密码是否合法
	 * 
	 * @param password
	 * @return true大小匹配,false大小不匹配
	 */
	public static boolean isValidPassword(String password) {
		if (!TextUtils.isEmpty(password)) {
			// Only ASCII letters and digits, 6 to 16 of them. "abc12" fails on length and "abc
			// 123" fails on the space.
			Pattern p = Pattern.compile("^[0-9a-zA-Z]{6,16}$");
			Matcher m = p.matcher(password);
			return m.find();
		} else {
			return false;
		}
	}

	/**
	 * 获取Android操作系统版本
	 */
	public static String getOsVersion() {
		String osVersion = android.os.Build.VERSION.RELEASE;
		if (!TextUtils.isEmpty(osVersion)) {
			// Uses the same character filter as getDeviceModel; e.g. "4.4.2" is unchanged.
			osVersion = osVersion.replaceAll("[^A-Za-z_0-9 .]", "");
			return osVersion;
		} else {
			return "";
		}
	}

	public static String getDeviceSerial(Context context) {
		String separator = "-";
		String deviceId = "";
		String macAddr = "";

		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// If the telephony lookup throws, the catch leaves the id empty, so the serial becomes
			// "-" followed by the MAC part.
			deviceId = telephonyManager.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
			deviceId = "";
		}
		macAddr = getMacAddress(context);
		// Device id and identifier are joined with "-", e.g. "123456-aa:bb:cc:dd:ee:ff".
		String sn = deviceId + separator + macAddr;

		LogUtil.d("cysdk", "sn=" + sn + ",len=" + sn.length());
		return sn;

	}

	
	/*
	 * 获取SDK版本
	 */
	public static int getSdkInt() {
		return android.os.Build.VERSION.SDK_INT;
	}

	/**
	 * 获取MacAddress：依次从本地缓存、PayRecordCache、WifiManager中获取，
	 * 都取不到时使用Build.FINGERPRINT
	 * 
	 * @param context
	 */
	public static String getMacAddress(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// The lookup order is saved preference, then PayRecordCache, then WifiManager, then
		// Build.FINGERPRINT. The first value found is written to preferences, so later calls stop
		// at this step.
		String macAddr = prefs.getString("mac_addr", "");
		if (TextUtils.isEmpty(macAddr)) {
			macAddr = PayRecordCache.getInstance().getMacAddress();
			if (!TextUtils.isEmpty(macAddr)) {
				prefs.edit().putString("mac_addr", macAddr).commit();
			} else {
				try {
					WifiManager wifi = (WifiManager) context
							.getSystemService(Context.WIFI_SERVICE);
					macAddr = wifi.getConnectionInfo().getMacAddress();
				} catch (Exception e) {
				}
				if (!TextUtils.isEmpty(macAddr)) {
					prefs.edit().putString("mac_addr", macAddr).commit();
					// Values from Wi-Fi or the fingerprint are also pushed to PayRecordCache, so
					// both stores hold the same identifier.
					PayRecordCache.getInstance().setMacAddress(macAddr);
				} else {
					macAddr = Build.FINGERPRINT;
					LogUtil.d("cysdk", "FINGERPRINT="+macAddr);
					if (!TextUtils.isEmpty(macAddr)) {
						prefs.edit().putString("mac_addr", macAddr).commit();
						PayRecordCache.getInstance().setMacAddress(macAddr);
					}
					// Makes the return value non-null even when the fingerprint is null.
					if (macAddr == null) {
						macAddr = "";
					}
				}
			}
		}

		return macAddr;
	}

	public static int getVersionCode(Context context) {
		PackageManager pm = context.getPackageManager();
		int verCode = 0;
		try {
			// The app reads its own package; 0 is returned if it cannot be found.
			verCode = pm.getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verCode;
	}

	// 是否有SDcard
	public static boolean isSdCardMounted() {
		// Only the exact MEDIA_MOUNTED state counts. Read-only media reports a different state and
		// gives false.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/*
	 * 可用内存
	 */
	public static long getAvailableMemory() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		// Measures the data partition, not RAM. The block size is widened to long before
		// multiplying, so 4096-byte blocks times 1,000,000 free blocks gives 4,096,000,000 without
		// int overflow.
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return blockSize * availableBlocks;
	}

	/*
	 * 获取版本名称
	 */
	public static String getVersionName(Context context) {
		String packageName = context.getPackageName();
		String version = "";
		try {
			// Uses the same filter as getDeviceModel; e.g. "1.2.0-beta" becomes "1.2.0beta". The
			// empty default remains if the package is not found.
			version = context.getPackageManager().getPackageInfo(packageName,
					0).versionName.replaceAll("[^A-Za-z_0-9 .]", "");
		} catch (PackageManager.NameNotFoundException nnfe) {
		}
		return version;
	}

	/**
	 * 获取网络类型
	 * 
	 * @param context
	 */
	public static int getNetworkTypeCode(Context context) {
		// Maps the NetworkUtil label to a code: wifi 1, 2G 2, 3G 3, 4G 5, and any other label 4.
		String type = NetworkUtil.getNetworkType(context);
		if ("wifi".equals(type)) {
			return 1;
		} else if ("2G".equals(type)) {
			return 2;
		} else if ("3G".equals(type)) {
			return 3;
		} else if ("4G".equals(type)) {
			return 5;
		} else {
			return 4;
		}
	}

	/*
	 * 获取总共的内存
	 */
	public static long getTotalMemory() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		// Counts all blocks of the data partition rather than free ones, again as a long product
		// in bytes.
		long totalBlocks = stat.getBlockCount();
		return blockSize * totalBlocks;
	}

	/*
	 * 获取游戏的名称
	 */
	public static String getAppName(Context context) {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = context.getApplicationContext()
					.getPackageManager();
			// The label comes from the app's own ApplicationInfo via the application context's
			// PackageManager.
			applicationInfo = packageManager.getApplicationInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			applicationInfo = null;
		}
		String applicationName = (String) packageManager
				.getApplicationLabel(applicationInfo);
		return applicationName;
	}

	// 只在第一次调用时执行启动任务
	public static void initSdk() {
		if (!initialized) {
			initialized = true;

			// The flag is set before queuing, so even if StartupTask fails, a later call does not
			// queue it again.
			RequestExecutor.execute(new StartupTask());
		}
	}

	// 读取raw资源中唯一的一行数字，行数不为1或出错时返回0
	public static long readRawLong(Context context) {
		long gcID = 0;
		InputStream inf = null;
		BufferedReader reader = null;
		try {
			inf = context.getResources().openRawResource(ResourceIds.raw.game_id);
			reader = new BufferedReader(new InputStreamReader(inf));
			List<String> idList = new ArrayList<String>();
			String line = null;
			while ((line = reader.readLine()) != null) {
				// Blank lines are skipped, so a trailing newline does not change the count.
				// "12345\n\n" gives 12345, while two numeric lines give 0.
				if (!TextUtils.isEmpty(line)) {
					idList.add(line);
				}
			}
			if (idList.size() == 1) {
				// A non-numeric line throws NumberFormatException, which is caught below and
				// leaves 0.
				gcID = Long.parseLong(idList.get(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Both closes share one catch, so a failure while closing is ignored and the parsed
			// value is still returned.
			try {
				if (inf != null) {
					inf.close();
				}
				if (reader != null) {
					reader.close();
				}
			} catch (Exception e) {
			}
		}
		return gcID;
	}

}
