package com.helpshift;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for Helpshift's support SDK, whose service can't be reached here: it logs what install
 * is given and each conversation it is asked to show, with its user and metadata.
 */
public final class Helpshift {

	private static final String TAG = "Helpshift";
	private static String platformId;

	public static void install(Application application, String platformId, String domain) {
		Helpshift.platformId = platformId;
		Log.i(TAG, "install " + platformId + " " + domain);
	}

	public static void showConversation(Activity activity, String userId, Map<String, Object> metadata) {
		if (platformId == null) {
			Log.e(TAG, "showConversation before install");
			return;
		}
		Log.i(TAG, "showConversation user=" + userId + " metadata=" + metadata);
	}
}
