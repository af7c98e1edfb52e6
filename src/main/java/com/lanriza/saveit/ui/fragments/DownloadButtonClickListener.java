/*
 * Passes each click on the download button to the fragment's onDownloadMediaButtonClicked, through
 * a debouncing base listener that ignores rapid repeat taps.
 */
package com.lanriza.saveit.ui.fragments;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class DownloadButtonClickListener extends DebouncingOnClickListener {
  final SaveItDownloadFragment fragment;

  DownloadButtonClickListener(final SaveItDownloadFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void doClick(final View view) {
    fragment.onDownloadMediaButtonClicked();
  }
}
