/*
 * Receives broadcasts and takes no action on them; onReceive ignores both context and intent.
 */
package com.lanriza.saveit.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
    }
}
