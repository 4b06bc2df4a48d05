package com.facebook.appevents;

/**
 * Stand-in for the Facebook SDK's app events logger type; the game only declares a field of it.
 */
public class AppEventsLogger {
}
