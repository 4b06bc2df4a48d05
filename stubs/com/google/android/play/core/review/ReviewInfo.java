package com.google.android.play.core.review;

/**
 * Stand-in for Play in-app review's handle on one review flow.
 */
public final class ReviewInfo {
	ReviewInfo() {
	}
}
