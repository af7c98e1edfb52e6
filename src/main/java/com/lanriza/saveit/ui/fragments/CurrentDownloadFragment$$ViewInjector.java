/*
 * Finds three views by id in the source view and assigns them to the fragment's fields.
 * findRequiredView fails when an id is absent, and its third argument only labels the field in
 * that failure. reset clears the references.
 */
package com.lanriza.saveit.ui.fragments;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.lanriza.saveit.R;

public class CurrentDownloadFragment$$ViewInjector implements Injector<CurrentDownloadFragment>
{
    public void inject(Finder finder, final CurrentDownloadFragment target, Object source)
    {
        target.recyclerView = finder.findRequiredView(source, R.id.current_downloads_list, "field 'mTwoWayView'");
        target.mEmptyView = finder.findRequiredView(source, R.id.current_downloads_empty, "field 'mEmptyView'");
        target.progressBar = finder.findRequiredView(source, R.id.mProgressBar, "field 'mProgressBar'");
    }

    public void reset(CurrentDownloadFragment target)
    {
        // Clearing these drops references to the old view hierarchy once it is torn down.
        target.recyclerView = null;
        target.mEmptyView = null;
        target.progressBar = null;
    }
}
