package com.adjust.sdk;

import android.content.Context;

/**
 * Stand-in for the Adjust SDK's config: it keeps what Adjust's stand-in reads.
 */
public class AdjustConfig {

	/**
	 * Only production is defined here; Adjust's config also has ENVIRONMENT_SANDBOX.
	 */
	public static final String ENVIRONMENT_PRODUCTION = "production";

	final String appToken;
	final String environment;
	LogLevel logLevel;
	OnAttributionChangedListener onAttributionChangedListener;

	public AdjustConfig(Context context, String appToken, String environment) {
		this.appToken = appToken;
		this.environment = environment;
	}

	/** The app secret signs requests to Adjust's server, which can't be reached here. */
	public void setAppSecret(long secretId, long info1, long info2, long info3, long info4) {
	}

	public void setLogLevel(LogLevel logLevel) {
		this.logLevel = logLevel;
	}

	public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
		onAttributionChangedListener = listener;
	}

	public OnAttributionChangedListener getOnAttributionChangedListener() {
		return onAttributionChangedListener;
	}
}
