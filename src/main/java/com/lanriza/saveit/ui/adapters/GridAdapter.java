/*
 * Adapter that shows download requests as grid cells. It takes whole lists through
 * setDownloadRequests and single changes through addRequest, updateRequest, markRequestFailed and
 * removeRequest. Each single change finds its item with indexOf, so it matches by equals, and then
 * notifies only that position. The adapter itself is the click listener for every cell, and it
 * reads the clicked request back from the view tag set during binding. When a removal leaves the
 * list empty, it posts ShowEmptyViewEvent on the injected bus.
 */
package com.lanriza.saveit.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanriza.saveit.R;
import com.lanriza.saveit.SaveItApplication;
import com.lanriza.saveit.download.DownloadRequest;
import com.lanriza.saveit.events.ShowEmptyViewEvent;
import com.lanriza.saveit.ui.views.DownloadRequestView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * setDownloadRequests stores the caller's list by reference, so later add and remove calls
     * change that same list.
     */
    protected List<DownloadRequest> downloadRequests = new ArrayList<>();
    protected OnRecyclerViewItemClickListener onItemClickListener;

    @Inject
    EventBus eventBus;

    protected final Context context;
    protected final RecyclerView recyclerView;

    public GridAdapter(final Activity activity, final RecyclerView recyclerView) {
        context = activity;
        this.recyclerView = recyclerView;
        // eventBus is null until this injection runs, and removeRequest depends on it.
        SaveItApplication.from(context).inject(this);
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // The layout root must be a DownloadRequestView or this cast fails; every cell shares this
        // adapter as its click listener.
        DownloadRequestView view = (DownloadRequestView) LayoutInflater.from(context).inflate(
                R.layout.item_download_request, parent, false);
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items instead of throwing.
        return downloadRequests != null ? downloadRequests.size() : 0;
    }

    public void setDownloadRequests(List<DownloadRequest> list) {
        downloadRequests = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        DownloadRequestView view = holder.getRequestView();
        view.bindTo(this, downloadRequests.get(position).getMedia());
        view.updateView(downloadRequests.get(position));
        // The tag is the only way onClick recovers which request a cell shows.
        holder.itemView.setTag(downloadRequests.get(position));
    }

    @Override
    public void onClick(final View view) {
        if (onItemClickListener != null) {
            final DownloadRequest downloadRequest = (DownloadRequest) view.getTag();
            // The position comes from indexOf, so it is -1 if the tagged request is no longer in
            // the list.
            onItemClickListener.onItemClick(view, downloadRequest, downloadRequests.indexOf(downloadRequest));
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        DownloadRequestView requestView;

        public ViewHolder(DownloadRequestView itemView) {
            super(itemView);
            requestView = itemView;
        }

        DownloadRequestView getRequestView() {
            return requestView;
        }
    }

    public void updateRequest(DownloadRequest request) {
        int pos = downloadRequests.indexOf(request);
        if (pos != -1) {
            // Swaps in the incoming object, which is equal to the stored one, so the cell rebinds
            // with the newer state.
            downloadRequests.set(pos, request);
            notifyItemChanged(pos);
        }
    }

    public void removeRequest(DownloadRequest request) {
        int pos = downloadRequests.indexOf(request);
        if (pos != -1) {
            downloadRequests.remove(pos);
            notifyItemRemoved(pos);
        }
        // This check runs even when the request was not found, so removing from an empty list
        // posts the event again.
        if (downloadRequests.isEmpty()) {
            eventBus.post(new ShowEmptyViewEvent());
        }
    }

    public void markRequestFailed(DownloadRequest request) {
        int pos = downloadRequests.indexOf(request);
        if (pos != -1) {
            downloadRequests.set(pos, request);
            notifyItemChanged(pos);
        }
    }

    public void addRequest(DownloadRequest request) {
        if (!downloadRequests.contains(request)) {
            int pos;
            if (downloadRequests.isEmpty()) {
                pos = 0;
                downloadRequests.add(request);
                notifyItemInserted(pos);
            } else {
                // New items go at the end: with 3 items, pos is 3 before the add, which matches
                // the index the item receives.
                pos = downloadRequests.size();
                downloadRequests.add(request);
                notifyItemInserted(pos);
            }
        }
    }
}
