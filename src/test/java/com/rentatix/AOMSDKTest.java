/*
 * Checks AOMSDK's public calls on a Robolectric GameActivity. Analytics calls are read back from
 * log lines under the FirebaseAnalytics and Adjust tags, game log events from Native posts heard
 * through listen, and intents from the shadow activity's queue of started activities.
 */
package com.rentatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;

import com.rentatix.common.sdk.AOMSDK;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

public class AOMSDKTest extends GameTestBase {

	@Test
	public void analyticsReachFirebaseAdjustAndTheGameLog() {
		listen("game_log");
		GameActivity activity = start();
		// The event name is expected lower-cased with the space and dot dropped and firebs_ put in
		// front, so "Level Up.2" becomes firebs_levelup2.
		activity.LogFireBaseSDKEvent("Level Up.2", "5");
		assertTrue(logs("FirebaseAnalytics").contains("logEvent firebs_levelup2 value=5"));
		activity.LogFireBaseRechargeSDKEvent("pack", 2.5f, "USD");
		// Index 1 is the second FirebaseAnalytics line, the one written by the recharge call after
		// the level event.
		String purchase = logs("FirebaseAnalytics").get(1);
		assertTrue(purchase.startsWith("logEvent purchase "));
		assertTrue(purchase.contains("currency=USD") && purchase.contains("value=2.5"));
		activity.LogAdjustSDKEvent("tok1");
		activity.LogAdjustRechargeSDKEvent("tok2", 2.5f, "USD");
		// A plain event is expected to log null for revenue and currency, and a recharge event to
		// log its amount and currency.
		assertTrue(logs("Adjust").containsAll(Arrays.asList("trackEvent tok1 null null", "trackEvent tok2 2.5 USD")));

		AOMSDK.sendLogEvent("open", "{\"from\":\"menu\"}");
		// A payload that is not JSON is expected to post nothing, which is why only two posts are
		// asserted.
		AOMSDK.sendLogEvent("dropped", "not json");
		AOMSDK.sendInputLogEvent("play");
		// event_name is appended after the payload's own keys. sendInputLogEvent posts the fixed
		// event_name input, with the given name under a_name.
		assertEquals(Arrays.asList("game_log {\"from\":\"menu\",\"event_name\":\"open\"}",
				"game_log {\"event_name\":\"input\",\"a_name\":\"play\"}"), posts);
	}

	@Test
	public void openRateLaunchesTheReviewOnlyWithThePlayStore() {
		GameActivity activity = start();
		activity.OpenRate();
		// Idling the main looper runs the work that OpenRate posted before the logs are read.
		shadowOf(Looper.getMainLooper()).idle();
		// Without the store package the review is refused, and the exception is logged under the
		// AOMSDK tag.
		assertTrue(logs("AOMSDK").contains("java.lang.IllegalStateException: Play Store not installed"));
		assertFalse(logs("ReviewManager").contains("launchReviewFlow GameActivity"));

		// install adds the package to Robolectric's package manager, which is what the second
		// OpenRate call finds.
		install("com.android.vending");
		activity.OpenRate();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(logs("ReviewManager").contains("launchReviewFlow GameActivity"));
	}

	@Test
	public void publicCalls() {
		listen("ui_back_pressed");
		ShadowActivity activity = shadowOf(start());
		AOMSDK.openUrl("https://example.org/news");
		assertEquals("https://example.org/news", activity.getNextStartedActivity().getDataString());
		AOMSDK.openInviteShare("join me");
		Intent chooser = activity.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The shared text sits in the chooser's EXTRA_INTENT, not on the chooser itself.
		assertEquals("join me", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

		AOMSDK.openDiscord("https://discord.gg/game");
		// With no Discord launcher activity present, the link opens as a plain ACTION_VIEW intent.
		assertEquals(Intent.ACTION_VIEW, activity.getNextStartedActivity().getAction());
		ComponentName discord = new ComponentName("com.discord", "com.discord.Main");
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packages.addActivityIfNotPresent(discord);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// Discord counts as installed only once its activity has a MAIN and LAUNCHER filter. The
		// link is then sent to that component, carried as the intent's data.
		packages.addIntentFilterForActivity(discord, launcher);
		AOMSDK.openDiscord("https://discord.gg/game");
		Intent opened = activity.getNextStartedActivity();
		assertEquals(discord, opened.getComponent());
		assertEquals("https://discord.gg/game", opened.getDataString());

		AOMSDK.onBackPressed();
		// onBackPressed posts without a payload, so the listener records the text null.
		assertEquals(Collections.singletonList("ui_back_pressed null"), posts);
		AOMSDK.setConversionData(Collections.singletonMap("media_source", "ads"));
		assertEquals("{\"media_source\":\"ads\"}", AOMSDK.getConversionJSON());
		AOMSDK.setAppOpenAttribution(Collections.singletonMap("link", "x"));
		assertEquals("{\"link\":\"x\"}", AOMSDK.getAppOpenJSON());
		// False here, because no conversation or buy flow was started in this test.
		assertFalse(AOMSDK.isThirdPartyIntentShowing());

		AOMSDK.destroy();
		// destroy is expected to leave Adjust's onPause as the last Adjust log line.
		assertEquals("onPause", last(logs("Adjust")));

		// External storage is set to mounted before the cache root is made and checked as a
		// directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AOMSDK.mkdirImageCacheRootDirectory();
		assertTrue(new File(AOMSDK.getCacheRootDirectory()).isDirectory());
	}
}
