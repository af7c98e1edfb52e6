/*
 * Binds GalleryFragment's three views from a layout source by id, failing in findRequiredView if
 * any is missing, and clears them again in reset.
 */
package com.lanriza.saveit.ui.fragments;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.lanriza.saveit.R;

public class GalleryFragment$$ViewInjector implements Injector<GalleryFragment> {
  public void inject(Finder finder, final GalleryFragment target, Object source) {
    // The quoted field names are only used in the error message for a missing view.
    target.recyclerView = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.progressBar = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.emptyView = finder.findRequiredView(source, R.id.emptyView, "field 'mEmptyView'");
  }

  public void reset(GalleryFragment target) {
    target.recyclerView = null;
    target.progressBar = null;
    target.emptyView = null;
  }
}
