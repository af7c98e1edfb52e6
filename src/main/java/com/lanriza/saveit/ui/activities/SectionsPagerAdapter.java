/*
 * Supplies the tutorial ViewPager with one fragment per step, positions 0 through 4 mapping to the
 * five step fragments in order. The page count is read from the owning activity's pageCount on
 * every call, so changing that field changes how many pages the pager shows.
 */
package com.lanriza.saveit.ui.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lanriza.saveit.ui.fragments.tutorial.StepFiveFragment;
import com.lanriza.saveit.ui.fragments.tutorial.StepFourFragment;
import com.lanriza.saveit.ui.fragments.tutorial.StepOneFragment;
import com.lanriza.saveit.ui.fragments.tutorial.StepThreeFragment;
import com.lanriza.saveit.ui.fragments.tutorial.StepTwoFragment;

public class SectionsPagerAdapter extends FragmentPagerAdapter {
    final TutorialActivity activity;

    public SectionsPagerAdapter(TutorialActivity activity, FragmentManager fragmentManager)
    {
        super(fragmentManager);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position)
    {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = new StepOneFragment();
                break;
            case 1:
                fragment = new StepTwoFragment();
                break;
            case 2:
                fragment = new StepThreeFragment();
                break;
            case 3:
                fragment = new StepFourFragment();
                break;
            case 4:
                fragment = new StepFiveFragment();
                break;
            // Positions past 4 get an empty plain Fragment; with pageCount 6, page 5 would be
            // blank.
            default:
                fragment = new Fragment();
        }
        return fragment;
    }

    @Override
    public int getCount()
    {
        return this.activity.pageCount;
    }
}
