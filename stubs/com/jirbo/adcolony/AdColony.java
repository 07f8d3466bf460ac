/*
 * Stand-in for the AdColony SDK: its entry point. Every zone that configure() is
 * given has an ad, reported available on the main looper once configured.
 */
package com.jirbo.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdColony {

    static final Handler main = new Handler(Looper.getMainLooper());
    static List<String> zones = new ArrayList<>();
    static List<AdColonyAdAvailabilityListener> availabilityListeners = new ArrayList<>();
    static List<AdColonyV4VCListener> v4vcListeners = new ArrayList<>();
    static Activity activity;
    static boolean paused;

    /** Only an ad server would read the custom id. */
    public static void setCustomID(String customId) {
    }

    /**
     * clientOptions and appId are ignored here; AdColony uses them to fetch zone ads from its
     * server.
     */
    public static void configure(Activity activity, String clientOptions, String appId, final String... zoneIds) throws AdColonyException {
        AdColony.activity = activity;
        zones = Arrays.asList(zoneIds);
        paused = false;
        availabilityListeners.clear();
        v4vcListeners.clear();
        main.post(new Runnable() {
            public void run() {
                for (String zoneId : zoneIds) {
                    for (AdColonyAdAvailabilityListener listener : availabilityListeners) {
                        listener.onAdColonyAdAvailabilityChange(true, zoneId);
                    }
                }
            }
        });
    }

    public static boolean isTablet() {
        return activity.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
        availabilityListeners.add(listener);
    }

    public static void addV4VCListener(AdColonyV4VCListener listener) {
        v4vcListeners.add(listener);
    }

    /**
     * The activity is ignored here, though AdColony takes it as the one to play ads on.
     */
    public static void resume(Activity activity) throws AdColonyException {
        paused = false;
    }

    public static void pause() throws AdColonyException {
        paused = true;
    }
}
