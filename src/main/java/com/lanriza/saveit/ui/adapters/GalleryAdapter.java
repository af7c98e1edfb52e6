/*
 * Feeds a RecyclerView with Media items, each shown as an image with an optional title, an
 * overflow button and a cloud overlay that wiggles until the item is downloaded. onBindViewHolder
 * stores each Media in its item view's tag. The adapter is the click listener of every item view
 * and reads that tag back to report the item and its index. Each bind also attaches a fresh
 * OverflowButtonClickListener, whose menu uses this adapter's activity and eventBus.
 */
package com.lanriza.saveit.ui.adapters;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanriza.saveit.R;
import com.lanriza.saveit.data.model.DownloadState;
import com.lanriza.saveit.data.model.Media;
import com.lanriza.saveit.data.model.ServiceType;
import com.lanriza.saveit.download.DownloadRequest;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<SimpleViewHolder> implements View.OnClickListener {

    final Activity activity;
    private final Picasso picasso;

    private List<Media> mediaList = new ArrayList<>();
    private OnRecyclerViewItemClickListener<Media> itemClickListener;

    private boolean titlesVisible = false;
    private int currentPosition = -1;
    private boolean isSelectionMode = false;
    private boolean isEnabled = true;

    int titleBackgroundColor;
    int textColorBase;

    EventBus eventBus;

    public GalleryAdapter(Activity activity, Picasso picasso, EventBus eventBus) {
        this.activity = activity;
        this.picasso = picasso;
        this.eventBus = eventBus;
        titleBackgroundColor = this.activity.getResources().getColor(R.color.gallery_title_background);
        textColorBase = this.activity.getResources().getColor(android.R.color.white);

    }

    /**
     * Keeps the given list itself, not a copy, and redraws everything; later removeMedia and
     * updateMedia calls change that same list.
     */
    public void setMedia(List<Media> mediaList) {
        this.mediaList = mediaList;
        notifyDataSetChanged();
    }

    public void removeMedia(Media media) {
        // The index is taken before removal, since afterwards indexOf no longer finds the item;
        // with [A, B, C], removing B notifies position 1. An absent item makes remove return
        // false, and nothing is notified.
        final int position = mediaList.indexOf(media);
        if (mediaList.remove(media)) {
            notifyItemRemoved(position);
        }
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(activity).inflate(R.layout.item_gallery, parent, false);
        view.setOnClickListener(this);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, int position) {
        final Media media = mediaList.get(position);

        // Wiggle the cloud icon while the media is not downloaded yet.
        if (media.downloadData.state != DownloadState.Downloaded) {
            holder.overlay.setVisibility(View.VISIBLE);
            // The animator lives in the cloud view's tag, so a recycled holder restarts its own
            // animator instead of starting a second one on the same view.
            ObjectAnimator anim = (ObjectAnimator) holder.cloud.getTag();
            if (anim == null) {
                // Rotation keyframes in degrees swing ±10, ±6, ±3 and back to 0; with reverse
                // repeat, each one-second pass plays forward, then backward, without end.
                anim = ObjectAnimator.ofFloat(holder.cloud, "rotation", 0f, 10f, -10f, 6f, -6f, 3f, -3f, 0f);
            }
            anim.setDuration(1000);
            anim.setRepeatCount(ObjectAnimator.INFINITE);
            anim.setRepeatMode(ObjectAnimator.REVERSE);
            anim.start();
            holder.cloud.setTag(anim);
        } else {
            // A holder recycled from an undownloaded item may still carry a running animator, so
            // it is cancelled and dropped.
            ObjectAnimator anim = (ObjectAnimator) holder.cloud.getTag();
            if (anim != null) {
                anim.cancel();
                holder.cloud.setTag(null);
            }
            holder.overlay.setVisibility(View.GONE);
        }

        // A downloaded photo file wins; otherwise a video gets a placeholder.
        if (media.downloadData.downloadedPhotoFilePath != null) {
            holder.image.downloadFileImage(media.photo,
                    new File(media.downloadData.downloadedPhotoFilePath),
                    picasso);
        } else if (media.video.isVideoAvailable()) {
            holder.image.setImageResource(R.drawable.video_placeholder);
        } else {
            // A recycled holder must not keep the previous media's picture.
            holder.image.setImageDrawable(null);
        }

        // Replaced on every bind so the menu acts on the media shown now, not one that a recycled
        // holder showed before.
        holder.overflow.setOnClickListener(new OverflowButtonClickListener(this, holder, media));

        if (titlesVisible) {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(media.getTitle());
        } else {
            holder.title.setVisibility(View.GONE);
        }
        holder.itemView.setTag(media);
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

    @Override
    public void onViewAttachedToWindow(SimpleViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(SimpleViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onClick(final View v) {
        if (itemClickListener != null) {
            final Media media = (Media) v.getTag();
            // The index comes from the current list, so it is -1 if the item was removed after
            // binding.
            itemClickListener.onItemClick(v, media, mediaList.indexOf(media));
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener<Media> onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    int getOverflowMenuRes(ServiceType serviceType) {
        int menuRes = 0;
        switch (serviceType) {
            case Instagram:
                menuRes = R.menu.menu_media_instagram;
                break;
            case WeHeartIt:
                menuRes = R.menu.menu_media_weheartit;
                break;
            case Pinterest:
                menuRes = R.menu.menu_media_pinterest;
                break;
            case Vine:
                menuRes = R.menu.menu_media_vine;
                break;
            case Other:
                menuRes = R.menu.menu_media_other;
                break;
        }
        return menuRes;
    }

    public void toggleTitles() {
        titlesVisible = !titlesVisible;
        // Rebinds every row so onBindViewHolder applies the new title visibility; with three
        // items, positions 0, 1 and 2 are each notified.
        for (int i = 0; i < mediaList.size(); i++) {
            notifyItemChanged(i);
        }
    }

    public void updateMedia(DownloadRequest downloadRequest) {
        // Looks the media up by equals. A match is replaced with the request's instance and only
        // that row is rebound; an unknown media is ignored.
        int position = mediaList.indexOf(downloadRequest.getMedia());
        if (position != -1) {
            mediaList.set(position, downloadRequest.getMedia());
            notifyItemChanged(position);
        }
    }
}
