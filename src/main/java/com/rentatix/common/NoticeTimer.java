/*
 * Schedules local notices on the main looper. SendNoticeTimer turns the seconds into milliseconds,
 * remembers the id, and posts a runnable that asks the current GameActivity to show the notice.
 * The single instance keeps every id it has scheduled, and getAllNoticeId returns them as an
 * array.
 */
package com.rentatix.common;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.rentatix.GameActivity;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The game's timed local notices: each is shown through GameActivity.sendNotification once its
 * seconds have passed, on the main thread.
 */
public class NoticeTimer {

	private static final String TAG = "NoticeTimer";
	private static final NoticeTimer instance = new NoticeTimer();

	private final Set<String> noticeIds = new CopyOnWriteArraySet<>();

	public static NoticeTimer getInstance() {
		return instance;
	}

	/** sTimer is the delay in seconds, as a decimal string. */
	public void SendNoticeTimer(final String title, final String content, String sTimer, int noticeID) {
		final String id = String.valueOf(noticeID);
		// For example, "2.5" becomes 2500 ms, and the cast drops any fraction of a millisecond. A
		// text that is not a number throws NumberFormatException before anything is stored or
		// scheduled.
		long delay = (long) (Double.parseDouble(sTimer) * 1000);
		noticeIds.add(id);
		Log.i(TAG, "notice " + id + " in " + delay + " ms");
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				GameActivity.GetActivity().sendNotification(title, content, id);
			}
		}, delay);
	}

	public String[] getAllNoticeId() {
		return noticeIds.toArray(new String[0]);
	}
}
