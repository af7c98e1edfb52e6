package com.lanriza.saveit.ui.activities;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.lanriza.saveit.R;

/**
 * Assigns viewPager and progressBar from R.id.viewpager and R.id.progress. The layout must already
 * be set.
 */
public class FullScreenGallery$$ViewInjector implements Injector<FullScreenGallery> {
  public void inject(Finder finder, final FullScreenGallery target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.viewPager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgressBar'");
    target.progressBar = view;
  }

  /**
   * Nulls both views so the activity holds no view references.
   */
  public void reset(FullScreenGallery target) {
    target.viewPager = null;
    target.progressBar = null;
  }
}
