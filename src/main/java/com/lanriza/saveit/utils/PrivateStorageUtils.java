/*
 * Creates or reuses a file at media/<subdirectory>/<fileName> under the app-specific external
 * files directory, making missing folders along the way. Returns null when that directory is
 * unavailable. Otherwise it returns the File even if creating it failed; the error is only logged.
 */
package com.lanriza.saveit.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import timber.log.Timber;

public class PrivateStorageUtils {

    public static File createPrivateFile(Context context, String fileName, String subdirectory) {
        File file = null;
        File sdcard = context.getExternalFilesDir(null);

        if (sdcard != null) {
            File mediaDirectory = new File(sdcard.getAbsolutePath() + "/media");

            if (!mediaDirectory.exists()) {
                // mkdir makes only one level, which is why media is created before the
                // subdirectory beneath it.
                mediaDirectory.mkdir();
            }

            File subDirectory = new File(mediaDirectory + "/" + subdirectory);

            if (!subDirectory.exists()) {
                subDirectory.mkdir();
            }

            file = new File(subDirectory, fileName);

            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    Timber.e("Could not create file! " + e.toString());
                }
            }
        }

        return file;
    }
}
