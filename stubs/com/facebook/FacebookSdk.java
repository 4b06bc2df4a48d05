package com.facebook;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK, whose server can't be reached here: it only logs its start.
 */
public final class FacebookSdk {

	private static final String TAG = "FacebookSdk";

	public static void sdkInitialize(Context context) {
		Log.i(TAG, "sdkInitialize " + context.getPackageName());
	}
}
