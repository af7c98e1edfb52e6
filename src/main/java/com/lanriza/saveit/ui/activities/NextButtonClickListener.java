/*
 * Routes taps on the tutorial's next button to TutorialActivity.onNextButtonClicked, going through
 * ButterKnife's debouncing base class, which calls doClick for each click it accepts.
 */
package com.lanriza.saveit.ui.activities;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class NextButtonClickListener extends DebouncingOnClickListener {
        final TutorialActivity activity;

        NextButtonClickListener(TutorialActivity activity) {
            this.activity = activity;
        }

        @Override
        public void doClick(View view) {
            this.activity.onNextButtonClicked(view);
        }
    }
