package com.lanriza.saveit.ui.activities.base;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.lanriza.saveit.lock.AppLock;
import com.lanriza.saveit.lock.LockManager;
import com.lanriza.saveit.lock.PageListener;

/**
 * Forwards the activity lifecycle callbacks to the shared page listener,
 * if one is set. The listener is notified after the activity's own
 * lifecycle method has run.
 */
public class ProtectedActivity extends ActionBarActivity {

	/**
	 * Static, so one listener is shared by every protected activity. Setting it to null stops all
	 * forwarding.
	 */
	protected static PageListener pageListener;

	/**
	 * The app's lock, taken when the activity is made; null until LockManager.init has run.
	 */
	protected AppLock appLock = LockManager.getInstance().getAppLock();

	/**
	 * Sets the listener shared by all protected activities.
	 */
	public static void setPageListener(PageListener pageListener) {
		ProtectedActivity.pageListener = pageListener;
	}


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked on each callback, since setPageListener can replace or clear the listener
        // between callbacks.
        if (pageListener != null) {
            pageListener.onActivityCreated(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (pageListener != null) {
            pageListener.onActivityStarted(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pageListener != null) {
            pageListener.onActivityResumed(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (pageListener != null) {
            // Only the activity is forwarded; outState is not passed to the listener.
            pageListener.onActivitySaveInstanceState(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pageListener != null) {
            pageListener.onActivityPaused(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (pageListener != null) {
            pageListener.onActivityStopped(this);
        }
    }

    @Override
    protected void onDestroy() {
        // As with the other callbacks, the listener runs after the framework's own handling.
        super.onDestroy();
        if (pageListener != null) {
            pageListener.onActivityDestroyed(this);
        }
    }
}
