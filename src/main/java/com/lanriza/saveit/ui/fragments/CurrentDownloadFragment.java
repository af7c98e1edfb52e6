/*
 * Fragment that shows unfinished downloads in a grid. Each resume subscribes to a download query
 * that excludes completed rows, and every emission replaces the adapter's list through
 * showRequests. Between emissions, the bus handlers apply single changes: start adds a cell,
 * progress and error rebind it, and completion removes it. The empty view is shown or hidden both
 * by showRequests and by these handlers. Views and mAdapter must exist before any handler or
 * emission arrives, because each one dereferences them.
 */
package com.lanriza.saveit.ui.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.lanriza.saveit.R;
import com.lanriza.saveit.data.db.RxDatabaseHelper;
import com.lanriza.saveit.download.DownloadManager;
import com.lanriza.saveit.download.DownloadRequest;
import com.lanriza.saveit.download.events.OnCompleteDownloadEvent;
import com.lanriza.saveit.download.events.OnErrorDownloadEvent;
import com.lanriza.saveit.download.events.OnProgressDownloadEvent;
import com.lanriza.saveit.download.events.OnStartDownloadEvent;
import com.lanriza.saveit.events.ShowEmptyViewEvent;
import com.lanriza.saveit.ui.adapters.GridAdapter;
import com.lanriza.saveit.ui.fragments.base.BaseFragment;

import java.util.List;

import javax.inject.Inject;

import rx.Subscriber;
import rx.Subscription;

import timber.log.Timber;

public class CurrentDownloadFragment extends BaseFragment {

    @Inject
    DownloadManager downloadManager;
    @Inject
    RxDatabaseHelper dbHelper;

    RecyclerView recyclerView;
    ProgressBar progressBar;
    View mEmptyView;

    GridAdapter mAdapter;

    Subscription subscription;
    GridLayoutManager layoutManager;

    public CurrentDownloadFragment() {
    }

    /**
     * Sets an empty arguments bundle so getArguments is non-null.
     */
    public static CurrentDownloadFragment newInstance() {
        CurrentDownloadFragment instance = new CurrentDownloadFragment();
        instance.setArguments(new Bundle());
        return instance;
    }

    public void onEventMainThread(final OnStartDownloadEvent event) {
        mAdapter.addRequest(event.getDownloadRequest());
        // Adding one item is enough to hide the empty view; addRequest ignores a request that is
        // already present.
        mEmptyView.setVisibility(View.GONE);
    }

    public void onEventMainThread(final OnCompleteDownloadEvent event) {
        mAdapter.removeRequest(event.getDownloadRequest());
        // removeRequest also posts ShowEmptyViewEvent when the list empties, so the empty view can
        // be made visible twice, with the same result.
        if (mAdapter.getItemCount() == 0) {
            showEmptyView();
        }
    }

    public void onEventMainThread(final OnProgressDownloadEvent event) {
        mAdapter.updateRequest(event.getDownloadRequest());
    }

    public void onEventMainThread(final OnErrorDownloadEvent event) {
        mAdapter.markRequestFailed(event.getDownloadRequest());
    }

    public void onEventMainThread(final ShowEmptyViewEvent event) {
        if (mAdapter.getItemCount() == 0) {
            showEmptyView();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps its injected fields across activity recreation, but
        // onCreateView still runs again and builds a new adapter.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_current_downloads, container, false);
        // View binding has to come before setupRecyclerView, which uses recyclerView.
        ButterKnife.inject(this, root);
        setupRecyclerView();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume opens a new query subscription whose emissions refill the grid.
        subscribeToDownloads();
    }

    @Override
    public void onDestroyView() {
        // Guards the case where the view is destroyed before any resume has subscribed.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the column count again from resources so the grid follows the new configuration;
        // layoutManager is set in setupRecyclerView.
        layoutManager.setSpanCount(getResources().getInteger(R.integer.download_columns));
    }

    private void setupRecyclerView() {
        // A fresh adapter starts empty, so cells appear only after the next emission or start
        // event.
        this.mAdapter = new GridAdapter(getActivity(), recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLongClickable(true);
        layoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.download_columns));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
    }

    private void subscribeToDownloads() {
        // The selection string filters out completed downloads; the Subscriber is raw, so onNext
        // casts each emission to a list of requests.
        subscription = downloadManager.observeDownloads("status!='status_complete'", null, null).subscribe(new Subscriber() {
            @Override
            public void onNext(final Object data) {
                showRequests((List<DownloadRequest>) data);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged, and showRequests is not called, so the progress bar
                // stays visible.
                Timber.d("Error retreiving data from database: " + e.toString());
            }
        });
    }

    private void showEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Any emission hides the progress bar. A non-empty list replaces the adapter data, while a
     * null or empty one shows the empty view and leaves the adapter as it is.
     */
    public void showRequests(List<DownloadRequest> requests) {
        progressBar.setVisibility(View.GONE);
        if (requests != null && requests.size() > 0) {
            mAdapter.setDownloadRequests(requests);
            mEmptyView.setVisibility(View.GONE);
        }
        else {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }
}
