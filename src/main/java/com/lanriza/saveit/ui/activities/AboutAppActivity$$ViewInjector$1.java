package com.lanriza.saveit.ui.activities;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Facebook button handler; debouncing drops rapid repeat taps.
 */
final class AboutAppActivity$$ViewInjector$1
        extends DebouncingOnClickListener
{
    final AboutAppActivity activity;

    AboutAppActivity$$ViewInjector$1(AboutAppActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void doClick(View view)
    {
        this.activity.openFacebookPage();
    }
}
