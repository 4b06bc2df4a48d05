package com.rentatix.common.sdk;

import android.app.Activity;

/**
 * One platform SDK behind AOMSDK, which fans the game's start and lifecycle calls out to it.
 */
public interface GameSDK {

	void initWhenAppStarts(Activity activity);

	void initWhenGameStarts(Activity activity);

	void initWhenGameStarted(Activity activity);

	void onStart(Activity activity);

	void onStop(Activity activity);

	void onResume(Activity activity);

	void onPause(Activity activity);

	void destroy(Activity activity);

	/** True while the SDK shows a screen of its own over the game. */
	boolean isThirdPartyIntentShowing();
}
