/*
 * Clears the game's shown notices through GameActivity.clearNotification on every onResume. The
 * activity passed in must be a GameActivity, or the cast throws.
 */
package com.rentatix.common.sdk;

import android.app.Activity;

import com.rentatix.GameActivity;

/**
 * The game's local notifications: those it has shown are cleared when the game comes back to the
 * front.
 */
public class NotificationSDK implements GameSDK {

	@Override
	public void onResume(Activity activity) {
		((GameActivity) activity).clearNotification();
	}
}
