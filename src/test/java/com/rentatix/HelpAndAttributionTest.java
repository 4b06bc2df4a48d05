/*
 * Tests the help screen, crash reporting and attribution hooks. Helpshift, Bugly and Adjust calls
 * are read back from their log tags, and attribution posts from Native listeners.
 */
package com.rentatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.rentatix.common.sdk.AOMSDK;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

public class HelpAndAttributionTest extends GameTestBase {

	@Test
	public void showFAQsOpensTheConversationUntilResume() {
		ActivityController<GameActivity> controller = launch();
		controller.get().showFAQs("p7", "com.game", "{\"level\":3}");
		String conversation = last(logs("Helpshift"));
		assertTrue(conversation.startsWith("showConversation user=p7 metadata="));
		// Both packageName and the fields of the JSON current appear in the metadata.
		assertTrue(conversation.contains("packageName=com.game") && conversation.contains("level=3"));
		// HelpshiftSDK's flag reports the conversation as showing until the next resume.
		assertTrue(AOMSDK.isThirdPartyIntentShowing());

		controller.get().showFAQs("p8", "com.game", "not json");
		// Text that is not JSON leaves packageName as the only metadata.
		assertEquals("showConversation user=p8 metadata={packageName=com.game}", last(logs("Helpshift")));
		controller.pause().resume();
		assertFalse(AOMSDK.isThirdPartyIntentShowing());
	}

	@Test
	public void buglyStartsWithTheConfiguredAppIdAndDevice() {
		GameActivity activity = start();
		activity.BuglySetUserSceneTag(3);
		activity.BuglyPutUserData("server", "s1");
		// The device id logged is the DeviceUUID value, and the scene tag and user data follow the
		// init in call order.
		assertEquals(Arrays.asList("initCrashReport YOUR_BUGLY_APP_ID debug=true",
				"setDeviceID " + activity.GetDeviceUUID(), "setUserSceneTag 3", "putUserData server=s1"),
				logs("CrashReport"));
	}

	@Test
	public void adjustIsConfiguredAndPostsAttribution() {
		listen("game_log", "adjust_info");
		start();
		// Adjust is expected to start in the production environment with verbose logging.
		assertTrue(logs("Adjust").contains("onCreate production YOUR_ADJUST_APP_TOKEN VERBOSE"));
		AdjustAttribution attribution = new AdjustAttribution();
		attribution.network = "ads";
		attribution.campaign = "spring";
		// Calls the listener Adjust was configured with, as the SDK would when the attribution
		// changes.
		Adjust.getConfig().getOnAttributionChangedListener().onAttributionChanged(attribution);
		// One change posts twice: game_log gets the attribution plus event_name adjust_info, then
		// adjust_info gets the attribution alone.
		assertEquals(Arrays.asList("game_log {\"network\":\"ads\",\"campaign\":\"spring\",\"event_name\":\"adjust_info\"}",
				"adjust_info {\"network\":\"ads\",\"campaign\":\"spring\"}"), posts);
	}
}
