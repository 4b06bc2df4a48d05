package com.rentatix.common.sdk;

import android.app.Activity;

import com.rentatix.GameActivity;

/**
 * The game's local notifications: those it has shown are cleared when the game comes back to the
 * front.
 */
public class NotificationSDK implements GameSDK {

	@Override
	public void initWhenAppStarts(Activity activity) {
	}

	@Override
	public void initWhenGameStarts(Activity activity) {
	}

	@Override
	public void initWhenGameStarted(Activity activity) {
	}

	@Override
	public void onStart(Activity activity) {
	}

	@Override
	public void onStop(Activity activity) {
	}

	@Override
	public void onResume(Activity activity) {
		((GameActivity) activity).clearNotification();
	}

	@Override
	public void onPause(Activity activity) {
	}

	@Override
	public void destroy(Activity activity) {
	}

	@Override
	public boolean isThirdPartyIntentShowing() {
		return false;
	}
}
