/*
 * Binds FullScreenGallery's pager and progress views from its inflated layout, and unbinds them by
 * nulling the fields.
 */
package com.lanriza.saveit.ui.activities;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.lanriza.saveit.R;

public class FullScreenGallery$$ViewInjector implements Injector<FullScreenGallery> {
  public void inject(Finder finder, final FullScreenGallery target, Object source) {
    // findRequiredView fails when the id is absent from the source, and the quoted text names the
    // field in that failure message.
    target.viewPager = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.progressBar = finder.findRequiredView(source, R.id.progress, "field 'mProgressBar'");
  }

  /**
   * Clearing the fields stops the activity from holding on to views after they are unbound.
   */
  public void reset(FullScreenGallery target) {
    target.viewPager = null;
    target.progressBar = null;
  }
}
