/*
 * Keeps the tutorial's next button label in step with the selected page; TutorialActivity
 * registers it through the circle indicator.
 */
package com.lanriza.saveit.ui.activities;

import android.support.v4.view.ViewPager;

import com.lanriza.saveit.R;

class TutorialPageChangeListener implements ViewPager.OnPageChangeListener {
        final TutorialActivity activity;

        TutorialPageChangeListener(TutorialActivity activity) {
            this.activity = activity;
        }

        /**
         * Scroll state and offsets are not needed; only the final selection changes the label.
         */
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Page 0 shows the start label, pages 1 to 3 the next label and page 4 the finish
            // label, matching onNextButtonClicked closing the activity on page 4; any other
            // position leaves the text unchanged.
            switch (position) {
                case 0:
                    this.activity.nextButton.setText(this.activity.getString(R.string.tutorial_button_start));
                    break;
                case 1:
                    this.activity.nextButton.setText(this.activity.getString(R.string.tutorial_button_next));
                    break;
                case 2:
                    this.activity.nextButton.setText(this.activity.getString(R.string.tutorial_button_next));
                    break;
                case 3:
                    this.activity.nextButton.setText(this.activity.getString(R.string.tutorial_button_next));
                    break;
                case 4:
                    this.activity.nextButton.setText(this.activity.getString(R.string.tutorial_button_finish));
                    break;
            }
        }
    }
