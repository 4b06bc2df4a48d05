/*
 * Lifecycle hooks for one third-party SDK. Every hook is a default no-op, so an implementation
 * overrides only the ones it needs. The three init hooks separate app start, game start and game
 * started.
 */
package com.rentatix.common.sdk;

import android.app.Activity;

/**
 * One platform SDK behind AOMSDK, which fans the game's start and lifecycle calls out to it. An
 * SDK overrides the hooks it needs; the others do nothing.
 */
public interface GameSDK {

	default void initWhenAppStarts(Activity activity) {
	}

	default void initWhenGameStarts(Activity activity) {
	}

	default void initWhenGameStarted(Activity activity) {
	}

	default void onStart(Activity activity) {
	}

	default void onStop(Activity activity) {
	}

	default void onResume(Activity activity) {
	}

	default void onPause(Activity activity) {
	}

	default void destroy(Activity activity) {
	}

	/** True while the SDK shows a screen of its own over the game. */
	default boolean isThirdPartyIntentShowing() {
		return false;
	}
}
