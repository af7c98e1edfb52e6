/*
 * Binds TutorialActivity's pager, next button and circle indicator from the layout by id, and
 * hooks the next button's clicks to onNextButtonClicked; reset clears the same three fields.
 */
package com.lanriza.saveit.ui.activities;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.lanriza.saveit.R;

public class TutorialActivity$$ViewInjector implements ButterKnife.Injector<TutorialActivity> {
    public void inject(ButterKnife.Finder finder, TutorialActivity activity, Object source) {
        // findRequiredView fails with the given description in its message when the id is not in
        // the layout.
        activity.viewPager = finder.findRequiredView(source, R.id.tutorial_pager, "field 'mViewPager'");
        View view = finder.findRequiredView(source, R.id.tutorial_next_button, "field 'mNextButton' and method 'onNextButtonClicked'");
        activity.nextButton = (Button) view;
        view.setOnClickListener(new NextButtonClickListener(activity));
        activity.circleIndicator = finder.findRequiredView(source, R.id.tutorial_indicator, "field 'mCircleIndicator'");
    }

    public void reset(TutorialActivity activity) {
        activity.viewPager = null;
        activity.nextButton = null;
        activity.circleIndicator = null;
    }
}
