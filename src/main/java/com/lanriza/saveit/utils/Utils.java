/*
 * Assorted helpers: checking whether a service class is running, deriving a file extension or MIME
 * type from a path, rounding floats, and formatting byte counts and speeds as readable strings.
 * The only field is a date format, which no method in this class reads.
 */
package com.lanriza.saveit.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;

public class Utils {

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyy-hhmmss.SSS.");

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans every running service ActivityManager reports and matches on the fully qualified
        // class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static String getFileExtension(String url) {
        String filename = (new File(url)).getName();
        String extension = "";
        // Example: /a/b/clip.mpeg4 gives rest mpeg4 and extension mpe; a name without a dot gives
        // the empty string.
        int i = filename.lastIndexOf('.');
        if (i != -1) {
            String rest = filename.substring(i+1);
            // At most the first three characters
            extension = rest.substring(0, Math.min(3, rest.length()));
        }
        return extension;
    }

    public static String getMimeType(String url) {
        String type = null;
        // MimeTypeMap takes the extension from the URL text; type stays null when the extension
        // has no known mapping.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    public static float roundFloat(float number, int decimalPlaces) {
        // Going through Float.toString rounds the printed decimal form rather than the binary
        // value, so 2.675f becomes 2.68 at two places with HALF_UP.
        BigDecimal bigDecimal = new BigDecimal(Float.toString(number));
        bigDecimal = bigDecimal.setScale(decimalPlaces, BigDecimal.ROUND_HALF_UP);

        return bigDecimal.floatValue();
    }

    public static String formatBytes(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        // exp counts whole unit steps and picks the prefix at exp-1. With binary units, 1536 gives
        // exp 1, prefix Ki and 1.5 KiB; with si, the same value gives 1.5 kB.
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + (si ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    public static String formatSpeed(double bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        // Uses the same scheme as formatBytes for a double rate; below one unit the raw double is
        // printed, for example 512.0 B.
        if (bytes < unit) {
            return bytes + " B";
        }
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + (si ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }
}
