/*
 * On a received broadcast, starts the clipboard-watching service only when the auto-download
 * preference is on. It then always sends the request to resume all downloads, whatever that
 * preference says.
 */
package com.lanriza.saveit.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanriza.saveit.download.DownloadIntents;
import com.lanriza.saveit.service.ClipboardService;
import com.lanriza.saveit.utils.PrefUtils;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Start clipboard listener service if auto download is enabled
        if (PrefUtils.isAutoDownloadMedia(context)) {
            context.startService(new Intent(context, ClipboardService.class));
        }

        DownloadIntents.sendResumeAll(context);
    }
}
