package com.lanriza.saveit.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.google.android.exoplayer.VideoSurfaceView;
import com.lanriza.saveit.R;

public class VideoPlayerFragment$$ViewInjector implements butterknife.ButterKnife.Injector<com.lanriza.saveit.ui.fragments.VideoPlayerFragment> {
  /**
   * Both views are required, so a layout missing either id makes this throw. The surface view is
   * cast to VideoSurfaceView.
   */
  public void inject(ButterKnife.Finder finder, final com.lanriza.saveit.ui.fragments.VideoPlayerFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.shutter_view, "field 'shutterView'");
    target.shutterView = view;
    view = finder.findRequiredView(source, R.id.surface_holder, "field 'surfaceView'");
    target.surfaceView = (VideoSurfaceView) view;
  }

  /**
   * Drops both view references so none outlive the view.
   */
  public void reset(com.lanriza.saveit.ui.fragments.VideoPlayerFragment target) {
    target.shutterView = null;
    target.surfaceView = null;
  }
}
