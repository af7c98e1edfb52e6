/*
 * Stand-in for AppFlood: not the real library; a(Activity, int), the drawer's call, does nothing.
 */
package com.appflood;

import android.app.Activity;

public class AppFlood {

    public static void a(Activity activity, int type) {
    }
}
