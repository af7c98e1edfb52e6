/*
 * Binds the activity's toolbar into its mToolbar field through ButterKnife's Finder, which fails
 * if the view is missing, and reset clears that reference again.
 */
package com.lanriza.saveit.ui.activities;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.lanriza.saveit.R;

public class SaveItActivity$$ViewInjector implements Injector<SaveItActivity> {
  public void inject(Finder finder, final SaveItActivity target, Object source) {
    target.mToolbar = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
  }

  public void reset(SaveItActivity target) {
    target.mToolbar = null;
  }
}
