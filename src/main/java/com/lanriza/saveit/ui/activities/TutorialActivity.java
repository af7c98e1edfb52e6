/*
 * Runs a five-page swipeable tutorial. onCreate inflates the layout, locks portrait unless
 * rotation is allowed, binds the views with ButterKnife, then wires the adapter, the page
 * transformer and the circle indicator to the pager. The next button advances one page with
 * animation and closes the activity from the last page, while TutorialPageChangeListener relabels
 * the button as pages change.
 */
package com.lanriza.saveit.ui.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.lanriza.saveit.R;
import com.lanriza.saveit.ui.views.CircleIndicator;
import com.lanriza.saveit.utils.DepthPageTransformer;

public class TutorialActivity extends ActionBarActivity {
    /**
     * Read by SectionsPagerAdapter.getCount to size the pager.
     */
    int pageCount = 5;

    ViewPager viewPager;
    Button nextButton;
    CircleIndicator circleIndicator;

    SectionsPagerAdapter pagerAdapter;

    public void onNextButtonClicked(View v) {
        // Index 4 is the last of the five pages: from page 2 the button moves to page 3, from page
        // 4 it finishes.
        if (viewPager.getCurrentItem() == 4) {
            finish();
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        if (!getResources().getBoolean(R.bool.allow_rotation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Must follow setContentView, since the views it binds come from that layout, and must
        // precede the pager setup below, which uses them.
        ButterKnife.inject(this);


        // Create the adapter that returns a fragment for each tutorial step.
        pagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageTransformer(false, new DepthPageTransformer());
        circleIndicator.setViewPager(viewPager);
        circleIndicator.setOnPageChangeListener(new TutorialPageChangeListener(this));

    }
}
