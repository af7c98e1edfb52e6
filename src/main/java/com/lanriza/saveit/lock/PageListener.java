/*
 * Callback contract pairing seven Activity lifecycle hooks with a lock-state notification, so one
 * implementer can react to both page changes and locking.
 */
package com.lanriza.saveit.lock;

import android.app.Activity;

public interface PageListener {
    public void onActivityCreated(Activity activity);

    public void onActivityDestroyed(Activity activity);

    public void onActivityPaused(Activity activity);

    public void onActivityResumed(Activity activity);

    public void onActivitySaveInstanceState(Activity activity);

    public void onActivityStarted(Activity activity);

    public void onActivityStopped(Activity activity);

    public void onLockStateChanged(boolean isLocked);
}
