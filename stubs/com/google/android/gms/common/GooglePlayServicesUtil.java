package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Google Play services' static availability check; see GoogleApiAvailability.
 */
public final class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
	}
}
