package com.lanriza.saveit.lock;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lanriza.saveit.ui.activities.SetPinActivity;
import com.lanriza.saveit.ui.activities.base.ProtectedActivity;

/**
 * Keeps the PIN in the default preferences and, while one is set, sends every protected activity
 * that resumes locked to SetPinActivity in unlock mode ("type" 3).
 */
public class AppLockImpl extends AppLock implements PageListener {

    private static final String PIN_KEY = "pref_passcode_pin";

    private final SharedPreferences settings;
    private boolean locked;
    /**
     * When a protected activity was last left unlocked; 0 until then, so a set PIN is asked for at
     * start.
     */
    private long lastActive;
    /**
     * Whether the protected activity in front was let in; time spent on it is not time away.
     */
    private boolean inUse;

    public AppLockImpl(Application application) {
        settings = PreferenceManager.getDefaultSharedPreferences(application);
        addClassName(SetPinActivity.class);
    }

    @Override
    public void enable() {
        ProtectedActivity.setPageListener(this);
    }

    @Override
    public void setPin(String pin) {
        if (pin == null) {
            settings.edit().remove(PIN_KEY).apply();
        } else {
            settings.edit().putString(PIN_KEY, pin).apply();
        }
    }

    /**
     * A right PIN also unlocks the app.
     */
    @Override
    public boolean checkPin(String pin) {
        boolean right = pin != null && pin.equals(settings.getString(PIN_KEY, null));
        if (right) {
            locked = false;
            lastActive = System.currentTimeMillis();
        }
        return right;
    }

    @Override
    public boolean isPasscodeSet() {
        return settings.contains(PIN_KEY);
    }

    @Override
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public boolean isLocked() {
        return isPasscodeSet() && (locked || System.currentTimeMillis() - lastActive > timeout);
    }

    @Override
    public boolean isClassExempt(String className) {
        return classNames.contains(className);
    }

    @Override
    public boolean isClassLocked(String className) {
        return !isClassExempt(className) && isLocked();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (isClassLocked(activity.getClass().getName())) {
            Intent intent = new Intent(activity, SetPinActivity.class);
            intent.putExtra("type", 3);
            activity.startActivity(intent);
        }
        inUse = !isClassExempt(activity.getClass().getName()) && !isLocked();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Leaving while locked keeps the lock; the PIN screen itself does not count.
        if (inUse) {
            lastActive = System.currentTimeMillis();
            inUse = false;
        }
    }

    @Override
    public void onActivityCreated(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }
}
