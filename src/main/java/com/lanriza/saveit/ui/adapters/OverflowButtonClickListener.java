/*
 * Builds and shows a fresh popup menu anchored to a gallery item's overflow button each time it is
 * tapped. It chooses the menu by the item's service type and adjusts the entries to whether the
 * media has a video.
 */
package com.lanriza.saveit.ui.adapters;

import android.view.View;
import android.widget.PopupMenu;

import com.lanriza.saveit.R;
import com.lanriza.saveit.data.model.Media;

class OverflowButtonClickListener implements View.OnClickListener {
        final GalleryAdapter adapter;
        final SimpleViewHolder holder;
        final Media media;

        OverflowButtonClickListener(GalleryAdapter adapter, SimpleViewHolder holder, Media media) {
            this.adapter = adapter;
            this.holder = holder;
            this.media = media;
        }

        @Override
        public void onClick(View view) {
            PopupMenu overflowMenu = new PopupMenu(holder.overflow.getContext(), holder.overflow);
            // Each service type gets its own menu resource from getOverflowMenuRes.
            overflowMenu.getMenuInflater().inflate(adapter.getOverflowMenuRes(media.serviceType), overflowMenu.getMenu());
            overflowMenu.setOnMenuItemClickListener(new OnMediaOverflowMenuItemClickListener(this.adapter, this.media));
            // findItem results are used without null checks, so every menu resource from
            // getOverflowMenuRes needs a share_open item and, for media without a video, a
            // share_video item.
            if (!media.video.isVideoAvailable()) {
                overflowMenu.getMenu().findItem(R.id.share_video).setVisible(false);
                overflowMenu.getMenu().findItem(R.id.share_open).setTitle(R.string.action_open_image);
            } else {
                overflowMenu.getMenu().findItem(R.id.share_open).setTitle(R.string.action_open_video);
            }

            overflowMenu.show();
        }
    }
