package com.lanriza.saveit.ui.views;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.lanriza.saveit.R;

public class DownloadRequestView$$ViewInjector implements Injector<DownloadRequestView> {
    /**
     * Binds the row's eight views by id from the inflated row.
     */
    public void inject(Finder finder, final DownloadRequestView target, Object source) {
        target.photoTitle = (TextView) finder.findRequiredView(source, R.id.photoTitle, "field 'photoTitle'");
        target.currentProgress = (TextView) finder.findRequiredView(source, R.id.currentProgress, "field 'currentProgress'");
        target.backgroundImage = (ImageView) finder.findRequiredView(source, R.id.backgroundImage, "field 'backgroundImage'");
        target.progressImage = (ImageView) finder.findRequiredView(source, R.id.progressImage, "field 'progressImage'");
        target.playButton = (Button) finder.findRequiredView(source, R.id.playButton, "field 'playButton'");
        target.removeButton = (Button) finder.findRequiredView(source, R.id.removeButton, "field 'removeButton'");
        target.speed = (TextView) finder.findRequiredView(source, R.id.speed, "field 'speed'");
        target.stats = (TextView) finder.findRequiredView(source, R.id.stats, "field 'stats'");
    }

    public void reset(DownloadRequestView target) {
        target.photoTitle = null;
        target.currentProgress = null;
        target.backgroundImage = null;
        target.progressImage = null;
        target.playButton = null;
        target.removeButton = null;
        target.speed = null;
        target.stats = null;
    }
}
