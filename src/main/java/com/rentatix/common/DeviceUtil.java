/*
 * Reports the device as JSON text built from android.os.Build fields, and the SDK level as a plain
 * number.
 */
package com.rentatix.common;

import android.os.Build;

import org.json.JSONObject;

/**
 * The device's facts from android.os.Build.
 */
public class DeviceUtil {

	public static String getDeviceInfo() {
		JSONObject info = new JSONObject();
		try {
			info.put("brand", Build.BRAND);
			info.put("manufacturer", Build.MANUFACTURER);
			info.put("model", Build.MODEL);
			info.put("device", Build.DEVICE);
			info.put("product", Build.PRODUCT);
			info.put("release", Build.VERSION.RELEASE);
			info.put("sdk", Build.VERSION.SDK_INT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info.toString();
	}

	public static int GetBuildCode() {
		return Build.VERSION.SDK_INT;
	}
}
