package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Bugly's crash reporter, whose server can't be reached here: it keeps and logs what
 * it is given.
 */
public final class CrashReport {

	private static final String TAG = "CrashReport";
	private static String appId;
	private static UserStrategy strategy;
	private static int userSceneTag;
	private static final Map<String, String> userData = new HashMap<>();

	public static class UserStrategy {
		private String deviceID;

		public UserStrategy(Context context) {
		}

		public void setDeviceID(String deviceID) {
			this.deviceID = deviceID;
			Log.i(TAG, "setDeviceID " + deviceID);
		}
	}

	public static void initCrashReport(Context context, String id, boolean debug, UserStrategy userStrategy) {
		appId = id;
		strategy = userStrategy;
		Log.i(TAG, "initCrashReport " + id + " debug=" + debug);
	}

	public static void setUserSceneTag(Context context, int tag) {
		if (appId == null) {
			Log.e(TAG, "setUserSceneTag before initCrashReport");
			return;
		}
		userSceneTag = tag;
		Log.i(TAG, "setUserSceneTag " + tag);
	}

	public static void putUserData(Context context, String key, String value) {
		if (appId == null) {
			Log.e(TAG, "putUserData before initCrashReport");
			return;
		}
		userData.put(key, value);
		Log.i(TAG, "putUserData " + key + "=" + value);
	}
}
