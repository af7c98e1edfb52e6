package com.lanriza.saveit.settings;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanriza.saveit.R;
import com.lanriza.saveit.lock.LockManager;
import com.lanriza.saveit.ui.activities.SaveItActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app as its user does and opens the settings from the drawer. */
final class Screens {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    static ActivityController<SaveItActivity> start() {
        prefs().edit().putBoolean("pref_first_run", false).commit();
        ActivityController<SaveItActivity> main = Robolectric.buildActivity(SaveItActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app(), SaveItActivity.class));
        main.setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The drawer's settings entry; returns the preference list (auto-download, notification, private media, folder, passcode). */
    static ListView openSettings(SaveItActivity main) {
        ((ViewGroup) main.findViewById(R.id.list_container)).getChildAt(6).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) main.getSupportFragmentManager().findFragmentById(R.id.fragment_content).getView();
    }

    /** Lets background threads finish and the main looper run until the condition holds (10 s at most). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** LockManager is static: give it a lock on this test's application (no PIN, default timeout). */
    static void resetLock() throws Exception {
        Field appLock = LockManager.class.getDeclaredField("appLock");
        appLock.setAccessible(true);
        appLock.set(LockManager.getInstance(), null);
        LockManager.getInstance().init(app());
    }
}
