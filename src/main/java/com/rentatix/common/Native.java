/*
 * Routes named notifications from the Java side to listeners registered by name. addListener keeps
 * one list per name, and postNotification calls each listener of that name on the posting thread,
 * in the order they were added. The map is static, so listeners stay for the life of the process
 * and are never removed.
 */
package com.rentatix.common;

import android.util.Log;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The channel to the game's side: the game adds a listener for a notification name, and each post
 * of that name calls its listeners with the JSON text (null for a post without a payload).
 */
public class Native {

	private static final String TAG = "Native";

	public interface Listener {
		void onNotification(String name, String json);
	}

	private static final Map<String, List<Listener>> listeners = new ConcurrentHashMap<>();

	public static void addListener(String name, Listener listener) {
		// computeIfAbsent creates a name's list atomically, and the copy-on-write list lets a post
		// iterate while listeners are being added.
		listeners.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>()).add(listener);
	}

	public static void postNotification(String name) {
		postNotification(name, (String) null);
	}

	public static void postNotification(String name, JSONObject json) {
		postNotification(name, json.toString());
	}

	public static void postNotification(String name, String json) {
		List<Listener> named = listeners.get(name);
		// A post nobody hears is only logged, not kept, so a listener added later never sees it.
		if (named == null || named.isEmpty()) {
			Log.i(TAG, "no listener for " + name + ": " + json);
			return;
		}
		for (Listener listener : named) {
			listener.onNotification(name, json);
		}
	}
}
