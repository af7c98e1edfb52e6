/*
 * Creates or reuses a file at <save directory>/<subDirectory>/<fileName>, where the save directory
 * comes from PrefUtils.getExternalFilesPath. Missing directories are made one level at a time. An
 * IOException during creation is logged and the File is still returned, so the return value alone
 * does not show whether the file exists.
 */
package com.lanriza.saveit.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import timber.log.Timber;

public class PublicStorageUtils {

    public static File createPublicFile(Context context, String subDirectory, String fileName) {
        String externalFilesPath = PrefUtils.getExternalFilesPath(context);
        File sdcard = new File(externalFilesPath);

        if (!sdcard.exists()) {
            sdcard.mkdir();
        }

        File mediaDirectory = new File(sdcard.getAbsolutePath() + "/" + subDirectory);

        if (!mediaDirectory.exists()) {
            mediaDirectory.mkdir();
        }

        // Built from the stored path string rather than from sdcard's absolute path; for an
        // absolute stored path, such as the default, both name the same location.
        File file = new File(String.format("%s/%s/%s", externalFilesPath, subDirectory, fileName));

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                Timber.e("Could not create file! " + e.toString());
            }
        }

        return file;
    }
}
