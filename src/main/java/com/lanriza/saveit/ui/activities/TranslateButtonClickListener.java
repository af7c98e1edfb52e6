/*
 * Holds the owning AboutAppActivity and, for each click that gets past the debounce, calls its
 * openTranslatePage; the clicked view is never read.
 */
package com.lanriza.saveit.ui.activities;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Translate button handler; debouncing drops rapid repeat taps.
 */
final class TranslateButtonClickListener
        extends DebouncingOnClickListener
{
    final AboutAppActivity activity;

    TranslateButtonClickListener(AboutAppActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void doClick(View view)
    {
        this.activity.openTranslatePage();
    }
}
