package com.lanriza.saveit.ui.activities;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Translate button handler; debouncing drops rapid repeat taps.
 */
final class AboutAppActivity$$ViewInjector$2
        extends DebouncingOnClickListener
{
    final AboutAppActivity activity;

    AboutAppActivity$$ViewInjector$2(AboutAppActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void doClick(View view)
    {
        this.activity.openTranslatePage();
    }
}
