/*
 * Keeps one random UUID per install. obtain reads it from the app's private preferences, and only
 * when none is stored does it generate one and write it back, so later calls and later starts read
 * the same text.
 */
package com.rentatix.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * An id made once for the install and kept in SharedPreferences, so every later call and start
 * gives the same one.
 */
public class DeviceUUID {

	private static final String PREFS = "device_uuid";
	private static final String KEY = "uuid";

	private final String uuid;

	private DeviceUUID(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * Synchronized so that two first calls cannot each generate and store a different id.
	 */
	public static synchronized DeviceUUID obtain(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString(KEY, id).commit();
		}
		return new DeviceUUID(id);
	}

	public String getDeviceUUID() {
		return uuid;
	}
}
