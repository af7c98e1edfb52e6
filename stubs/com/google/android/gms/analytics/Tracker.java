/*
 * Stand-in for Google Analytics' Tracker: not the real library; nothing is sent anywhere, each
 * hit is only logged. Made with its public constructor (the app's Dagger module provides one).
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    public void send(Map<String, String> params) {
        Log.d("Tracker", "hit " + params);
    }
}
