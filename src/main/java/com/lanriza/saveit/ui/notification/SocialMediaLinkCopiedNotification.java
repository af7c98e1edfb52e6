/*
 * Builds and posts a notification for a copied link. Tapping it opens SaveItActivity with the
 * link, and its download and share buttons start ClipboardService with different request types. On
 * API 5 and later it is posted under tag "SaveIt" and id 123, the same pair cancelNotification
 * removes, so a newer post replaces the older one.
 */
package com.lanriza.saveit.ui.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.lanriza.saveit.R;
import com.lanriza.saveit.service.ClipboardService;
import com.lanriza.saveit.ui.activities.SaveItActivity;

public class SocialMediaLinkCopiedNotification
{

    /**
     * linkToPaste becomes the title, the ticker, and an extra on the content and download intents.
     * The two service PendingIntents use request codes 0 and 1 because extras don't make
     * PendingIntents distinct, so sharing one code would make them collide.
     */
    public static void showLinkCopiedNotification(final Context context, final String linkToPaste)
    {
        // Resources supplies the large launcher icon and the body and button strings below.
        final Resources res = context.getResources();

        // Prepare
        Bitmap bmLauncher = BitmapFactory.decodeResource(res, R.drawable.ic_launcher);

        // Shown as body text under the link, which serves as the title.
        String clipStatus = res.getString(R.string.link_copied);

        // Post
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                       .setDefaults(Notification.DEFAULT_ALL).setSmallIcon(R.drawable.ic_downloading).setContentTitle(linkToPaste)
                       .setContentText(clipStatus)
                       .setPriority(Notification.PRIORITY_DEFAULT).setLargeIcon(bmLauncher).setTicker(linkToPaste).setContentIntent(
                PendingIntent.getActivity(context, 0,
                                          new Intent(context, SaveItActivity.class).putExtra("requestMediaToDownload",
                                                                                             linkToPaste),
                                          PendingIntent.FLAG_UPDATE_CURRENT)).addAction(R.drawable.ic_download,
                                                                                        res.getString(R.string.download), PendingIntent
                                .getService(context, 0,
                                            new Intent(context, ClipboardService.class).putExtra("requestType",
                                                                                                 1)
                                                                                       .putExtra("requestMediaToDownload",
                                                                                                 linkToPaste),
                                            PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT)).addAction(R.drawable.ic_share,
                                                                                    res.getString(R.string.share), PendingIntent
                                .getService(context, 1,
                                            new Intent(context, ClipboardService.class).putExtra("requestType",
                                                                                                 2),
                                            PendingIntent.FLAG_ONE_SHOT))
                       .setAutoCancel(true);

        // The download action sends requestType 1 together with the link, and the share action
        // sends requestType 2 without it; FLAG_UPDATE_CURRENT puts the newest link into a download
        // action that is still unsent. setAutoCancel removes the notification once it is tapped.
        Notification note = builder.build();

        postNotification(context, note);
    }

    private static void postNotification(final Context context, final Notification note)
    {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Tagged notify exists only from API 5 (ECLAIR); older releases fall back to an id taken
        // from the hashCode of the tag string, with no tag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR)
        {
            nm.notify("SaveIt", 123, note);
        }
        else
        {
            nm.notify("SaveIt".hashCode(), note);
        }
    }

    public static void cancelNotification(Context context)
    {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the same tag and id as the API 5+ branch of postNotification.
        nm.cancel("SaveIt", 123);
    }
}
