package com.lanriza.saveit.ui.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.ViewStub;
import android.widget.ProgressBar;

import butterknife.ButterKnife.Finder;

import com.lanriza.saveit.R;

public class GalleryFragment$$ViewInjector implements butterknife.ButterKnife.Injector<com.lanriza.saveit.ui.fragments.GalleryFragment> {
  public void inject(Finder finder, final com.lanriza.saveit.ui.fragments.GalleryFragment target, Object source) {
    // findRequiredView fails at once if an id is missing. The quoted name is used only in that
    // error message.
    target.recyclerView = (RecyclerView) finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.progressBar = (ProgressBar) finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.emptyView = (ViewStub) finder.findRequiredView(source, R.id.emptyView, "field 'mEmptyView'");
  }

  /**
   * Drops the view references so they are not held after the view is gone.
   */
  public void reset(com.lanriza.saveit.ui.fragments.GalleryFragment target) {
    target.recyclerView = null;
    target.progressBar = null;
    target.emptyView = null;
  }
}
