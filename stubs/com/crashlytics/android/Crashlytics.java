/*
 * Stand-in for Crashlytics: not the real library; logException writes the exception to the log
 * and reports nothing.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", "logException", throwable);
    }
}
