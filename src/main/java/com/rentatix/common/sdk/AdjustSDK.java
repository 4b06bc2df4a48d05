/*
 * Adjust integration as one GameSDK module. On app start it configures Adjust for production with
 * verbose logging, registers an attribution listener and starts Adjust. Each attribution change is
 * sent to the native side twice: as a game_log event through AOMSDK.sendLogEvent and as an
 * adjust_info notification. Resume and pause arrive both from AOMSDK's lifecycle loop and from the
 * lifecycle callbacks, and both call Adjust.onResume or Adjust.onPause; every other hook does
 * nothing.
 */
package com.rentatix.common.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.rentatix.common.Native;

import org.json.JSONObject;

public class AdjustSDK extends Application implements GameSDK {

    private static final String APP_TOKEN = "YOUR_ADJUST_APP_TOKEN";

    private static final long APP_SECRET_ID = 0L;
    private static final long APP_SECRET_INFO1 = 0L;
    private static final long APP_SECRET_INFO2 = 0L;
    private static final long APP_SECRET_INFO3 = 0L;
    private static final long APP_SECRET_INFO4 = 0L;

    @Override
    public void initWhenAppStarts(Activity activity) {

        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;

        AdjustConfig config = new AdjustConfig(activity, APP_TOKEN, environment);

        config.setAppSecret(APP_SECRET_ID, APP_SECRET_INFO1, APP_SECRET_INFO2, APP_SECRET_INFO3, APP_SECRET_INFO4);
        config.setLogLevel(LogLevel.VERBOSE);

        // Each attribution field becomes a JSON key named after it. A null field is left out,
        // since org.json's put with a null value removes the key.
        config.setOnAttributionChangedListener(new OnAttributionChangedListener()
        {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution)
            {

                try
                {
                    JSONObject adjust_info = new JSONObject();
                    adjust_info.put("trackerToken", attribution.trackerToken);
                    adjust_info.put("trackerName", attribution.trackerName);
                    adjust_info.put("network", attribution.network);
                    adjust_info.put("campaign", attribution.campaign);
                    adjust_info.put("adgroup", attribution.adgroup);
                    adjust_info.put("creative", attribution.creative);
                    adjust_info.put("clickLabel", attribution.clickLabel);
                    adjust_info.put("adid", attribution.adid);

                    // sendLogEvent parses this text back and adds event_name "adjust_info", so
                    // game_log gets the fields plus event_name while the adjust_info notification
                    // gets the bare fields.
                    AOMSDK.sendLogEvent("adjust_info", adjust_info.toString());

                    Native.postNotification("adjust_info", adjust_info.toString());

                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        Adjust.onCreate(config);
        // These callbacks forward resume and pause to Adjust, the same calls that onResume and
        // onPause below make.
        registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }

    @Override
    public void initWhenGameStarted(Activity activity) {

    }

    @Override
    public void initWhenGameStarts(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        Adjust.onResume();
    }

    @Override
    public void onPause(Activity activity) {
        Adjust.onPause();
    }

    @Override
    public void destroy(Activity activity) {

    }

    @Override
    public boolean isThirdPartyIntentShowing() {
        // This module never reports a third-party screen, so it never makes
        // AOMSDK.isThirdPartyIntentShowing true.
        return false;
    }

    /**
     * Only resume and pause do anything; all other callbacks are empty.
     */
    private static final class AdjustLifecycleCallbacks implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {

            Adjust.onPause();
        }

        @Override
        public void onActivitySaveInstanceState(final Activity activity, final Bundle outState) {

        }

        @Override
        public void onActivityStarted(final Activity activity) {

        }

        @Override
        public void onActivityStopped(final Activity activity) {

        }

    }
}
