/*
 * Common base for the app's activities. onCreate runs ProtectedActivity's lifecycle forwarding,
 * turns on FLAG_SECURE when a passcode is enabled, injects fields such as the tracker through the
 * application's graph, and hides the toolbar title. Because a subclass usually sets its layout
 * after this onCreate, the setContentView override hides the title again once the toolbar can be
 * found.
 */
package com.lanriza.saveit.ui.activities.base;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.WindowManager;

import com.google.android.gms.analytics.Tracker;
import com.lanriza.saveit.R;
import com.lanriza.saveit.SaveItApplication;
import com.lanriza.saveit.utils.PrefUtils;

import javax.inject.Inject;

public abstract class BaseActivity extends ProtectedActivity {

    @Inject
    protected Tracker tracker;

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PrefUtils.isPasscodeEnabled(this)) {
            // FLAG_SECURE keeps the window's contents out of screenshots and the recent-apps
            // preview.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        inject();
        hideToolbarTitle();
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // Looking up the toolbar right after the layout is set installs it as the support action
        // bar, whose title is hidden.
        hideToolbarTitle();
    }

    private void inject() {
        SaveItApplication.from(this).inject(this);
    }

    private void hideToolbarTitle() {
        if (getToolbar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    protected Toolbar getToolbar() {
        // The lookup is retried until it succeeds, so a null result during onCreate, before any
        // layout is set, does not stick.
        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
            }
        }
        return toolbar;
    }
}
