/*
 * Binds the views of the fragment's layout to its fields, and wires the two ActionProcessButtons
 * to the fragment's click handlers through the listener classes. inject runs when the view is
 * created and reset when it is torn down.
 */
package com.lanriza.saveit.ui.fragments;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.dd.processbutton.iml.ActionProcessButton;
import com.lanriza.saveit.R;

public class SaveItDownloadFragment$$ViewInjector implements Injector<SaveItDownloadFragment> {
  /**
   * Each findRequiredView fails with its description text when the id is missing from source, so a
   * layout without one of these views fails here instead of leaving a null field.
   */
  public void inject(final Finder finder, final SaveItDownloadFragment target, Object source) {
    target.mDownloadUriEditText = finder.findRequiredView(source, R.id.mDownloadUriEditText, "field 'mDownloadUriEditText'");
    View view;
    // The shared view variable is used only for the two buttons, which need both a cast field and
    // a click listener.
    view = finder.findRequiredView(source, R.id.mDownloadButton, "field 'mDownloadButton' and method 'onDownloadMediaButtonClicked'");
    target.mDownloadButton = (ActionProcessButton) view;
        view.setOnClickListener(
          new DownloadButtonClickListener(target)
        );
    // These assignments need no cast because findRequiredView returns whatever type the field
    // declares.
    target.mImageView = finder.findRequiredView(source, R.id.mImageView, "field 'mImageView'");
    target.mTypeIndicator = finder.findRequiredView(source, R.id.mTypeIndicator, "field 'mTypeIndicator'");
    target.imageHolder = finder.findRequiredView(source, R.id.imageHolder, "field 'imageHolder'");
    view = finder.findRequiredView(source, R.id.mSaveItButton, "field 'mSaveItButton' and method 'onSaveItButtonClicked'");
    target.mSaveItButton = (ActionProcessButton) view;
        view.setOnClickListener(
          new SaveItButtonClickListener(target)
        );
    target.mAdContainer = finder.findRequiredView(source, R.id.mAdContainer, "field 'mAdContainer'");
    target.mAdMobContainer = finder.findRequiredView(source, R.id.mAdMobContainer, "field 'mAdMobContainer'");
    target.mProgressBar = finder.findRequiredView(source, R.id.mProgressBar, "field 'mProgressBar'");
  }

  /**
   * Clears the view fields so the fragment, which outlives its views, no longer holds them. The
   * click listeners stay attached to the old button views.
   */
  public void reset(SaveItDownloadFragment target) {
    target.mDownloadUriEditText = null;
    target.mDownloadButton = null;
    target.mImageView = null;
    target.mTypeIndicator = null;
    target.imageHolder = null;
    target.mSaveItButton = null;
    target.mAdContainer = null;
    target.mAdMobContainer = null;
    target.mProgressBar = null;
  }
}
