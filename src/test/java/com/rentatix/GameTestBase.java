/*
 * Shared Robolectric setup for the game tests. launch builds GameActivity and runs it through
 * setup, and listen records Native posts into posts. The static helpers install packages, read log
 * lines by tag, advance the main looper and poll for results. Native listeners are static and stay
 * for the whole process, but each one writes only to the posts list of the test that added it.
 */
package com.rentatix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.rentatix.common.Native;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** Starts GameActivity as Robolectric does and records what reaches the game's side. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

	/** Native notifications heard by this test, as "name json". */
	protected final List<String> posts = new CopyOnWriteArrayList<>();

	protected ActivityController<GameActivity> launch() {
		// Robolectric's setup runs create, start, post-create, resume and visible, so the activity
		// is resumed when it is returned.
		return Robolectric.buildActivity(GameActivity.class).setup();
	}

	protected GameActivity start() {
		return launch().get();
	}

	protected void listen(String... names) {
		// Each listener records "name json", so a post without a payload appears as "name null".
		for (String name : names) Native.addListener(name, (n, json) -> posts.add(n + " " + json));
	}

	protected static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	protected static List<String> logs(String tag) {
		// Returns every line logged so far under the tag, in the order logged.
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	protected static String last(List<String> lines) {
		// Throws when the list is empty.
		return lines.get(lines.size() - 1);
	}

	protected static void idleFor(long seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Waits up to 5 s for work on another thread. */
	protected static void await(BooleanSupplier done) throws InterruptedException {
		// Checks up to 100 times, 50 ms apart, for about five seconds in all. The final assert
		// fails the test if the condition never held.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) Thread.sleep(50);
		assertTrue(done.getAsBoolean());
	}
}
