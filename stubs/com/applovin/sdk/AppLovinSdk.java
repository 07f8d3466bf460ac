/*
 * Stand-in for the AppLovin SDK: the SDK instance of one SDK key.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {

    public final String sdkKey;

    private AppLovinSdk(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    /**
     * Settings and context are ignored here, though the SDK uses both to set itself up.
     */
    public static AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        return new AppLovinSdk(sdkKey);
    }
}
