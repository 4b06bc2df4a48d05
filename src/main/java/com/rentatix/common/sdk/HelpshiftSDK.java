/*
 * Installs Helpshift when the app starts and opens its conversation screen with metadata built
 * from the game's JSON. conversationShowing is set when the screen opens and cleared by the next
 * onResume, and isThirdPartyIntentShowing reports that flag. The flag is static, so every instance
 * shares it.
 */
package com.rentatix.common.sdk;

import android.app.Activity;
import android.util.Log;

import com.helpshift.Helpshift;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Help through Helpshift's support SDK: installed when the app starts, and a conversation shown
 * on the game's request.
 */
public class HelpshiftSDK implements GameSDK {

	private static final String TAG = "HelpshiftSDK";
	private static final String PLATFORM_ID = "YOUR_HELPSHIFT_PLATFORM_ID";
	private static final String DOMAIN = "YOUR_HELPSHIFT_DOMAIN";

	/** True from showConversation until the game is resumed. */
	private static boolean conversationShowing = false;

	/** Opens the conversation for the player id, with packageName and current's fields as metadata. */
	public static void showConversation(String id, String packageName, String current) {
		Map<String, Object> metadata = new HashMap<>();
		metadata.put("packageName", packageName);
		try {
			JSONObject fields = new JSONObject(current);
			for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
				String key = keys.next();
				// Keys from current are put after packageName, so a key with that name replaces
				// it. For example, {"level":3} adds level=3.
				metadata.put(key, fields.get(key));
			}
		} catch (JSONException e) {
			// The JSONObject constructor throws before any field is copied, so the conversation
			// still opens with packageName as its only metadata.
			Log.e(TAG, "current is not JSON, shown without it: " + current);
		}
		conversationShowing = true;
		Helpshift.showConversation(AOMSDK.getActivity(), id, metadata);
	}

	@Override
	public void initWhenAppStarts(Activity activity) {
		Helpshift.install(activity.getApplication(), PLATFORM_ID, DOMAIN);
	}

	@Override
	public void onResume(Activity activity) {
		conversationShowing = false;
	}

	@Override
	public boolean isThirdPartyIntentShowing() {
		return conversationShowing;
	}
}
