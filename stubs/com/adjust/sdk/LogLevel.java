package com.adjust.sdk;

/**
 * Stand-in for the Adjust SDK's log levels.
 */
public enum LogLevel {
	/**
	 * Only VERBOSE exists here; Adjust's SDK also has DEBUG, INFO, WARN, ERROR and more.
	 */
	VERBOSE
}
