/*
 * Holds the owning AboutAppActivity and, for each click that gets past the debounce, calls its
 * openFacebookPage; the clicked view is never read.
 */
package com.lanriza.saveit.ui.activities;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Facebook button handler; debouncing drops rapid repeat taps.
 */
final class FacebookButtonClickListener
        extends DebouncingOnClickListener
{
    final AboutAppActivity activity;

    FacebookButtonClickListener(AboutAppActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void doClick(View view)
    {
        this.activity.openFacebookPage();
    }
}
