/*
 * Binds DownloadRequestView's eight view fields and releases them. inject looks up each id in
 * source through the ButterKnife Finder. reset sets each of the same fields back to null, so
 * inject has to run before the fields are used.
 */
package com.lanriza.saveit.ui.views;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.lanriza.saveit.R;

/**
 * Found by ButterKnife through the $$ViewInjector name added to the target class name.
 */
public class DownloadRequestView$$ViewInjector implements Injector<DownloadRequestView> {
    /**
     * Binds the row's eight views by id from the inflated row.
     */
    public void inject(Finder finder, final DownloadRequestView target, Object source) {
        // findRequiredView fails with the quoted field description when the id is missing from
        // source, instead of leaving the field null.
        target.photoTitle = finder.findRequiredView(source, R.id.photoTitle, "field 'photoTitle'");
        target.currentProgress = finder.findRequiredView(source, R.id.currentProgress, "field 'currentProgress'");
        target.backgroundImage = finder.findRequiredView(source, R.id.backgroundImage, "field 'backgroundImage'");
        target.progressImage = finder.findRequiredView(source, R.id.progressImage, "field 'progressImage'");
        target.playButton = finder.findRequiredView(source, R.id.playButton, "field 'playButton'");
        target.removeButton = finder.findRequiredView(source, R.id.removeButton, "field 'removeButton'");
        target.speed = finder.findRequiredView(source, R.id.speed, "field 'speed'");
        target.stats = finder.findRequiredView(source, R.id.stats, "field 'stats'");
    }

    /**
     * Drops every reference, so the target no longer holds on to the row's views.
     */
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
