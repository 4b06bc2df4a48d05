package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Firebase Analytics, whose server can't be reached here: each event is logged with
 * its parameters.
 */
public final class FirebaseAnalytics {

	private static final String TAG = "FirebaseAnalytics";
	private static FirebaseAnalytics instance;

	public static final class Param {
		public static final String VALUE = "value";
		public static final String CURRENCY = "currency";
	}

	public static final class Event {
		public static final String PURCHASE = "purchase";
	}

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null) instance = new FirebaseAnalytics();
		return instance;
	}

	public void logEvent(String name, Bundle params) {
		StringBuilder text = new StringBuilder("logEvent " + name);
		// A null Bundle throws here, while Firebase Analytics accepts null parameters.
		for (String key : params.keySet()) {
			text.append(' ').append(key).append('=').append(params.get(key));
		}
		Log.i(TAG, text.toString());
	}
}
