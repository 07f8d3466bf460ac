/*
 * Writes debug messages to the Android log under one shared tag.
 */
package com.jalreza.common;

/** Debug log of the library. */
public class Log {

    private static final String TAG = "VideoReward";

    public static void d(String message) {
        android.util.Log.d(TAG, message);
    }
}
