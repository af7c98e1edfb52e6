/*
 * Binds VideoPlayerFragment's shutterView and surfaceView to the layout's views through
 * ButterKnife, failing if either id is missing; reset clears both references once the view is
 * gone.
 */
package com.lanriza.saveit.ui.fragments;

import butterknife.ButterKnife;

import com.lanriza.saveit.R;

public class VideoPlayerFragment$$ViewInjector implements ButterKnife.Injector<VideoPlayerFragment> {
  public void inject(ButterKnife.Finder finder, final VideoPlayerFragment target, Object source) {
    target.shutterView = finder.findRequiredView(source, R.id.shutter_view, "field 'shutterView'");
    target.surfaceView = finder.findRequiredView(source, R.id.surface_holder, "field 'surfaceView'");
  }

  public void reset(VideoPlayerFragment target) {
    target.shutterView = null;
    target.surfaceView = null;
  }
}
