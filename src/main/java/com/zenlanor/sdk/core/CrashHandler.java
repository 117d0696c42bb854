/*
 * Catches uncaught exceptions, builds a text report of device info, the stack traces and the
 * process id, and sends it through RequestExecutor. It then waits one second, passes the crash to
 * the handler that was the default when this object was built, and shuts the SDK down.
 */
package com.zenlanor.sdk.core;

import android.text.TextUtils;

import com.zenlanor.framework.base.LogUtil;
import com.zenlanor.sdk.request2.ErrorLogRequest;
import com.zenlanor.sdk.request2.RequestExecutor;
import com.zenlanor.sdk.util.DeviceInfo;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 异常捕获处理.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	
	/**
	 * Captured in the constructor, so it holds whatever default handler existed before this one
	 * was installed.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	public CrashHandler() {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	private void reportCrash(Throwable ex) {
		if (ex == null) {
			return;
		}

		String report = buildCrashReport(ex);
		if (TextUtils.isEmpty(report)) {
			return;
		}
		
		LogUtil.d("crash",report);

		// 立即发送崩溃信息
		RequestExecutor.execute(new ErrorLogRequest(report));
		// 等待1s,给它发送成功的时间
		try {
			// Blocks the crashing thread for one second so the queued error-log request has time
			// to go out before the process ends.
			Thread.sleep(1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String buildCrashReport(Throwable ex) {
		String errorReport = "";
		try {
			if (ex != null) {
				StringBuffer buffer = new StringBuffer("");
				// 基本信息
				String info = DeviceInfo.getDeviceInfoReport(SdkCore.getContext());
				buffer.append(info);

				StringWriter writer = new StringWriter();
				PrintWriter pw = new PrintWriter(writer);
				ex.printStackTrace(pw);
				Throwable cause = ex.getCause();
				while (cause != null) {
					cause.printStackTrace(pw);
					cause = cause.getCause();
				}
				pw.close();
				String result = writer.toString();

				buffer.append("--崩溃日志--").append("\n")
						.append(result);
				// pid
				errorReport = buffer.toString()
						+ "\nPID=" + android.os.Process.myPid();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Empty when ex is null or building fails; reportCrash then sends nothing.
		return errorReport;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			if (ex == null) {
				return;
			}

			reportCrash(ex);

			 //恢复默认行为
			defaultHandler.uncaughtException(thread, ex);
			Thread.setDefaultUncaughtExceptionHandler(null);
			
			DeviceInfo.finishStoppedActivities();
			//结束
			SdkCore.exit(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
