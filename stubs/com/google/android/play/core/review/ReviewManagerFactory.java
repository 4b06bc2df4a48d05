package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Play in-app review. The review is the Play Store's: a flow is granted only when
 * the Play Store (com.android.vending) is installed on the device; launching it is logged.
 */
public final class ReviewManagerFactory {

	private static final String TAG = "ReviewManager";

	public static ReviewManager create(final Context context) {
		return new ReviewManager() {
			@Override
			public Task<ReviewInfo> requestReviewFlow() {
				try {
					context.getPackageManager().getPackageInfo("com.android.vending", 0);
				} catch (PackageManager.NameNotFoundException e) {
					return Tasks.forException(new IllegalStateException("Play Store not installed"));
				}
				Log.i(TAG, "requestReviewFlow granted");
				return Tasks.forResult(new ReviewInfo());
			}

			@Override
			public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
				Log.i(TAG, "launchReviewFlow " + activity.getClass().getSimpleName());
				return Tasks.forResult(null);
			}
		};
	}
}
