/*
 * One test drives GameActivity's launch on a simulated device and prints what the launch logs.
 */
package com.rentatix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The host's part in starting the game: Robolectric stands in for the device. It launches
 * GameActivity through create, start and resume, lets the main looper run past the splash's
 * 5 seconds, and prints the log. Started by the README's start command, outside the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

	@Test
	public void start() {
		// This is set before the build so that Log calls made from onCreate onward already reach
		// the console.
		ShadowLog.stream = System.out;
		Robolectric.buildActivity(GameActivity.class).create().start().resume().visible();
		// Under Robolectric's paused looper, posted and delayed work runs only when simulated time
		// is advanced here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
	}
}
