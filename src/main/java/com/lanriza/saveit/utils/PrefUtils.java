/*
 * Reads and writes app settings in the default SharedPreferences for the given Context: a
 * first-run flag, the public save directory, several boolean switches and a stored date. Each
 * getter supplies its own default when the key is absent. Each setter writes with apply, which
 * updates the in-memory values at once and writes to disk asynchronously, so a later read in the
 * same process already sees the new value.
 */
package com.lanriza.saveit.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.util.Date;

public class PrefUtils {

    /**
     * The default public save directory is computed once, when the class loads, as the external
     * storage root followed by /SaveIt. getExternalFilesPath returns it until a path has been
     * stored with setExternalFilesPath.
     */
    private static final String defaultExternalDir = Environment.getExternalStorageDirectory() + "/SaveIt";

    public static boolean isFirstRun(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Defaults to true, so a fresh install reports a first run until setFirstRun(context,
        // false) is called.
        return sharedPreferences.getBoolean("pref_first_run", true);
    }

    public static void setFirstRun(Context context, boolean firstRun) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putBoolean("pref_first_run", firstRun).apply();
    }

    public static String getExternalFilesPath(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString("pref_external_files", defaultExternalDir);
    }

    public static void setExternalFilesPath(Context context, String path) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString("pref_external_files", path).apply();
    }

    public static boolean isPrivateMedia(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to false when unset. This class has no setter for this key or for the other
        // feature switches below.
        return sharedPreferences.getBoolean("pref_private_media", false);
    }

    public static boolean isAutoDownloadMedia(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean("pref_should_automaticaly_download_media", false);
    }

    public static boolean shouldShowNotification(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean("pref_should_show_notification", false);
    }

    public static boolean isPasscodeEnabled(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean("pref_passcode", false);
    }

    public static void setDate(Context context, Date date) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stores the date as epoch milliseconds from Date.getTime; a null date throws
        // NullPointerException.
        editor.putLong("pref_date", date.getTime());
        editor.apply();
    }
}
