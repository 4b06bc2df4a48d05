package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Bugly's crash reporter, whose server can't be reached here: it logs what it is
 * given, and takes user data only after initCrashReport.
 */
public final class CrashReport {

	private static final String TAG = "CrashReport";
	private static String appId;

	public static class UserStrategy {
		public UserStrategy(Context context) {
		}

		public void setDeviceID(String deviceID) {
			Log.i(TAG, "setDeviceID " + deviceID);
		}
	}

	/**
	 * The UserStrategy is ignored here; Bugly applies its settings, such as the device ID, when it
	 * starts.
	 */
	public static void initCrashReport(Context context, String id, boolean debug, UserStrategy userStrategy) {
		appId = id;
		Log.i(TAG, "initCrashReport " + id + " debug=" + debug);
	}

	public static void setUserSceneTag(Context context, int tag) {
		if (appId == null) {
			Log.e(TAG, "setUserSceneTag before initCrashReport");
			return;
		}
		Log.i(TAG, "setUserSceneTag " + tag);
	}

	public static void putUserData(Context context, String key, String value) {
		if (appId == null) {
			Log.e(TAG, "putUserData before initCrashReport");
			return;
		}
		Log.i(TAG, "putUserData " + key + "=" + value);
	}
}
