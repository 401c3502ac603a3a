// Stand-in for com.flurry.android.FlurryAgent (Flurry Analytics SDK): sessions and events are accepted and go nowhere.
package com.flurry.android;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class FlurryAgent {

    public static void onStartSession(Activity activity) {
    }

    public static void onEndSession(Activity activity) {
    }

    public static void logEvent(String eventName) {
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
    }

    public static class Builder {

        public Builder withDataSaleOptOut(boolean optOut) {
            return this;
        }

        public Builder withCaptureUncaughtExceptions(boolean capture) {
            return this;
        }

        public Builder withIncludeBackgroundSessionsInMetrics(boolean include) {
            return this;
        }

        public Builder withLogLevel(int logLevel) {
            return this;
        }

        public Builder withPerformanceMetrics(int metrics) {
            return this;
        }

        /**
         * This ignores the key and starts nothing; the Flurry SDK's build initialises the agent
         * with it.
         */
        public void build(Context context, String apiKey) {
        }
    }
}
