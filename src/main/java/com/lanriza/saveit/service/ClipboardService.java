/*
 * Watches the clipboard and turns copied links into downloads. On each clip change, the copied
 * text is searched for a URL. A network URL of a supported service, with auto download on, either
 * raises a notification or is downloaded at once, depending on a preference. Start commands with
 * requestType 1 cancel that notification and download the link extra. Every download goes through
 * downloadUrl to MediaDownloadObserver.
 */
package com.lanriza.saveit.service;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.IBinder;
import android.webkit.URLUtil;

import com.lanriza.saveit.SaveItApplication;
import com.lanriza.saveit.data.model.ServiceType;
import com.lanriza.saveit.data.rx.DownloadUtils;
import com.lanriza.saveit.download.DownloadManager;
import com.lanriza.saveit.ui.notification.SocialMediaLinkCopiedNotification;
import com.lanriza.saveit.utils.PrefUtils;
import com.lanriza.saveit.utils.SocialMediaUtils;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import rx.Subscription;

import timber.log.Timber;

public class ClipboardService extends Service implements ClipboardManager.OnPrimaryClipChangedListener {

    @Inject ClipboardManager clipboardManager;
    @Inject EventBus mBus;
    @Inject DownloadManager downloadManager;

    /**
     * Only the subscription from the latest downloadUrl call is kept, so onDestroy unsubscribes
     * just that one.
     */
    Subscription subscription;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ((SaveItApplication) getApplication()).inject(this);
        // Runs after inject, since clipboardManager is null until injection sets it.
        clipboardManager.addPrimaryClipChangedListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (intent != null) {
            // A missing extra defaults to 2, so an intent without requestType only cancels the
            // notification.
            switch(intent.getIntExtra("requestType", 2)) {
                case 1:
                    SocialMediaLinkCopiedNotification.cancelNotification(this);
                    String link = intent.getStringExtra("requestMediaToDownload");
                    if (link != null) {
                        Timber.d("Notification: " + link);
                        downloadUrl(link);
                    }
                    break;
                case 2:
                    SocialMediaLinkCopiedNotification.cancelNotification(this);
                    break;
                default:
                    break;
            }

        }
        Timber.d("Service started.");
        // START_STICKY lets the system restart the service after it is killed, possibly with a
        // null intent, which the null check above covers.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        clipboardManager.removePrimaryClipChangedListener(this);
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPrimaryClipChanged() {
        // Get copied text
        ClipData clipData = clipboardManager.getPrimaryClip();
        if (clipData != null && clipData.getItemCount() > 0) {
            // Only the first item is read; coerceToText also yields text for URI or intent items.
            CharSequence sequence = clipData.getItemAt(0).coerceToText(this);
            // Only the length is logged, the clipboard may hold private text
            Timber.d("Copied char sequence length: " + (sequence != null ? sequence.length() : 0));

            // Check if valid media
            if (sequence != null) {
                String link = DownloadUtils.extractUrl(sequence.toString());
                if (link != null && URLUtil.isNetworkUrl(link)) {
                    Timber.d("Copied url: " + link);
                    ServiceType type = SocialMediaUtils.detectServiceType(link);
                    // The preference is re-read on each change, so disabling it stops handling
                    // without stopping the service.
                    if (type != ServiceType.NotSupported && PrefUtils.isAutoDownloadMedia(this)) {
                        // Notify user for copied media link
                        if (PrefUtils.shouldShowNotification(this)) {
                            SocialMediaLinkCopiedNotification.showLinkCopiedNotification(this, link);
                        } else {
                            downloadUrl(link);
                        }
                    }
                }
            }
        }
    }

    private void downloadUrl(String link) {
        subscription = DownloadUtils.observeMedia(link).subscribe(new MediaDownloadObserver(this));
    }
}
