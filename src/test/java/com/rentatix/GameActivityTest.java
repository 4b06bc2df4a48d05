/*
 * Tests GameActivity's own behaviour on Robolectric: the splash logo, overlay views, what the
 * lifecycle does to keep-screen-on and the SDKs, timed notices, config lookups, device facts and
 * the advertising id post. Delays are advanced by idling the main looper for set seconds. Work on
 * other threads is polled with await.
 */
package com.rentatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.dreamspark.royal.adventure.R;
import com.rentatix.common.sdk.AOMSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.Locale;

public class GameActivityTest extends GameTestBase {

	/**
	 * Reads FLAG_KEEP_SCREEN_ON from the window's current attributes.
	 */
	private static boolean keepsScreenOn(GameActivity activity) {
		return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
	}

	@Test
	public void startShowsTheSplashOverUnityForFiveSeconds() {
		listen("ActivityInit");
		GameActivity activity = start();
		assertTrue(keepsScreenOn(activity));
		assertEquals(activity, AOMSDK.getActivity());
		// The init notification is posted once during setup, without a payload.
		assertEquals(Collections.singletonList("ActivityInit null"), posts);
		assertTrue(activity.bShowingLogo);
		assertNotNull(activity.findViewById(R.id.backbround_img));
		// The logo still shows at four seconds and is gone at six, which brackets the five-second
		// splash.
		idleFor(4);
		assertTrue(activity.bShowingLogo);
		idleFor(2);
		assertFalse(activity.bShowingLogo);
		assertNull(activity.findViewById(R.id.backbround_img));
	}

	@Test
	public void finishShowLogoRemovesTheSplashAndOverlaysStayOne() {
		GameActivity activity = start();
		activity.FinishShowLogo();
		assertFalse(activity.bShowingLogo);
		assertNull(activity.findViewById(R.id.backbround_img));
		// A second call must not throw, and the logo stays hidden.
		activity.FinishShowLogo();
		assertFalse(activity.bShowingLogo);

		View first = new View(activity);
		View second = new View(activity);
		activity.showView(first);
		activity.showView(second);
		// Showing a second view detaches the first, so the overlay holds one view at a time.
		assertNull(first.getParent());
		assertEquals(1, ((android.view.ViewGroup) second.getParent()).getChildCount());
		activity.hideView(second);
		assertNull(second.getParent());
	}

	@Test
	public void lifecycleReachesTheSdksAndOnlyAStopReleasesTheScreen() {
		ActivityController<GameActivity> controller = launch();
		// The flag is checked after stop, and restart followed by resume must set it again.
		// Adjust's last log line follows each step.
		controller.pause().stop();
		assertFalse(keepsScreenOn(controller.get()));
		assertEquals("onPause", last(logs("Adjust")));
		controller.restart().resume();
		assertTrue(keepsScreenOn(controller.get()));
		assertEquals("onResume", last(logs("Adjust")));
	}

	@Test
	public void timerNoticeShowsAfterItsSecondsAndResumeClearsIt() {
		ActivityController<GameActivity> controller = launch();
		NotificationManager manager = controller.get().getSystemService(NotificationManager.class);
		// The notice id 42 is also the NotificationManager id, so getNotification(42) finds the
		// notice.
		controller.get().requestTimerNotice("Energy", "Full again", "2.5", 42);
		// At two seconds the 2.5-second notice has not fired, and one more second passes its time.
		idleFor(2);
		assertNull(shadowOf(manager).getNotification(42));
		idleFor(1);
		Notification notice = shadowOf(manager).getNotification(42);
		assertEquals("001", notice.getChannelId());
		assertEquals("Energy", shadowOf(notice).getContentTitle());
		// Pause followed by resume runs NotificationSDK.onResume, which clears the shown notice.
		controller.pause().resume();
		assertNull(shadowOf(manager).getNotification(42));
	}

	@Test
	public void configReadsGameConfigWithDefaults() {
		GameActivity activity = start();
		// Keys are dotted paths into the game config, and a missing path returns the default that
		// was passed in.
		assertEquals("release", activity.GetConfigValue("application.config-group", "x"));
		assertEquals("YOUR_BUGLY_APP_ID", activity.GetConfigValue("application.release.bugly_android_appid", "x"));
		assertEquals("fallback", activity.GetConfigValue("application.release.missing", "fallback"));
	}

	@Test
	public void deviceFacts() throws Exception {
		GameActivity activity = start();
		String uuid = activity.GetDeviceUUID();
		// A second activity gives the same id, because DeviceUUID reads it back from preferences.
		assertEquals(uuid, start().GetDeviceUUID());
		assertEquals(Build.VERSION.SDK_INT, activity.GetBuildCode());
		assertEquals(Build.MODEL, new JSONObject(activity.GetDeviceInfo()).getString("model"));
		Locale saved = Locale.getDefault();
		try {
			// en-HK is expected to give zh-TW, and Java's old language code in is expected to give
			// id. The default locale is restored in finally so that other tests keep theirs.
			Locale.setDefault(new Locale("en", "HK"));
			assertEquals("zh-TW", activity.GetLanguageCode());
			assertEquals("HK", activity.GetContryCode());
			Locale.setDefault(new Locale("in", "ID"));
			assertEquals("id", activity.GetLanguageCode());
		} finally {
			Locale.setDefault(saved);
		}
	}

	@Test
	public void advertisingIdIsPostedUnlessTrackingIsLimited() throws Exception {
		listen("AdId");
		start();
		// Without the Play services package the id lookup fails, and the error is logged under
		// OBSDK.
		assertTrue(last(logs("OBSDK")).startsWith("Error: Google Play Services are not available"));

		install("com.google.android.gms");
		start();
		// The id arrives from another thread, so the test polls for the post.
		await(() -> !posts.isEmpty());
		assertFalse(new JSONObject(posts.get(0).substring("AdId ".length())).getString("AdId").isEmpty());

		posts.clear();
		// With limit_ad_tracking set, the id is removed instead of posted. The test waits for that
		// log line before checking that no post arrived.
		Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "limit_ad_tracking", 1);
		start();
		await(() -> logs("OBSDK").contains("userOptOutAdTracking --> Removing AdId from Prefs"));
		assertTrue(posts.isEmpty());
	}
}
