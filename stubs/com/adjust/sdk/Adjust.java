package com.adjust.sdk;

import android.util.Log;

/**
 * Stand-in for the Adjust SDK, whose server can't be reached here. It keeps the config it was
 * given and logs each call. Attribution comes from Adjust's server, so it never makes one up: only
 * a test's own call hands one to the config's listener.
 */
public final class Adjust {

	private static final String TAG = "Adjust";
	private static AdjustConfig config;

	public static void onCreate(AdjustConfig adjustConfig) {
		config = adjustConfig;
		Log.i(TAG, "onCreate " + adjustConfig.environment + " " + adjustConfig.appToken + " " + adjustConfig.logLevel);
	}

	public static AdjustConfig getConfig() {
		return config;
	}

	public static void trackEvent(AdjustEvent event) {
		if (config == null) {
			Log.e(TAG, "trackEvent before onCreate: " + event.eventToken);
			return;
		}
		Log.i(TAG, "trackEvent " + event.eventToken + " " + event.revenue + " " + event.currency);
	}

	/**
	 * This only logs, whereas Adjust's SDK tracks sessions through these calls.
	 */
	public static void onResume() {
		Log.i(TAG, "onResume");
	}

	public static void onPause() {
		Log.i(TAG, "onPause");
	}
}
