/*
 * Passes each click on the Save It button to the fragment's onSaveItButtonClicked, through a
 * debouncing base listener that ignores rapid repeat taps.
 */
package com.lanriza.saveit.ui.fragments;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class SaveItButtonClickListener extends DebouncingOnClickListener {
  final SaveItDownloadFragment fragment;

  SaveItButtonClickListener(final SaveItDownloadFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void doClick(final View view) {
    fragment.onSaveItButtonClicked();
  }
}
