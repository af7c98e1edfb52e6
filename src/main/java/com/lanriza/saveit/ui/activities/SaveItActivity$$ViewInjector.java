package com.lanriza.saveit.ui.activities;

import android.view.View;

import butterknife.ButterKnife.Finder;

import com.lanriza.saveit.R;

public class SaveItActivity$$ViewInjector implements butterknife.ButterKnife.Injector<com.lanriza.saveit.ui.activities.SaveItActivity> {
  /**
   * Binds R.id.toolbar to mToolbar. findRequiredView fails when the layout lacks it.
   */
  public void inject(Finder finder, final com.lanriza.saveit.ui.activities.SaveItActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (android.support.v7.widget.Toolbar) view;
  }

  /**
   * Drops the view reference.
   */
  public void reset(com.lanriza.saveit.ui.activities.SaveItActivity target) {
    target.mToolbar = null;
  }
}
