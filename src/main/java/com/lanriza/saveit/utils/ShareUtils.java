/*
 * Launches system chooser dialogs to share or open a downloaded Media item. The file methods turn
 * a stored download path into a file Uri and take the MIME type from Utils.getMimeType on that
 * path. shareText instead sends the item's orginalMediaPath as plain text. Each method calls
 * startActivity on the given Context, so the paths in media.downloadData must already be set for
 * the file methods.
 */
package com.lanriza.saveit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanriza.saveit.R;
import com.lanriza.saveit.data.model.Media;

import java.io.File;

public class ShareUtils {

    public static void shareImage(Media media, Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        String filePath = media.downloadData.downloadedPhotoFilePath;
        // The type comes only from the path's extension; when no type is known, the intent is left
        // with a null type.
        String mimeType = Utils.getMimeType(filePath);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_image)));
    }

    public static void openMedia(Media media, Activity context) {
        String filePath;

        // Video takes priority: when the item has a video, the downloaded video file is opened,
        // otherwise the photo file.
        if (media.video.isVideoAvailable()) {
            filePath = media.downloadData.downloadedVideoFilePath;
        } else {
            filePath = media.downloadData.downloadedPhotoFilePath;
        }

        Uri uri = Uri.fromFile(new File(filePath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, Utils.getMimeType(filePath));
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.view_in)));
    }

    public static void shareVideo(Media media, Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        String filePath = media.downloadData.downloadedVideoFilePath;
        String mimeType = Utils.getMimeType(filePath);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_video)));
    }

    public static void shareText(Media media, Context context) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // Clears the chosen share target from the task when the task is reset, so relaunching from
        // the launcher returns to this app instead of the target.
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        sendIntent.putExtra(Intent.EXTRA_TEXT, media.orginalMediaPath);
        context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.share_url)));
    }
}
