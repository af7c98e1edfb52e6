/*
 * Acts on a choice from a gallery item's overflow menu for one Media. Sharing and opening go
 * through ShareUtils, and deletion is posted on the adapter's event bus as a MediaRemovedEvent.
 * The open-in entries hand the media's orginalMediaPath to an ACTION_VIEW intent.
 */
package com.lanriza.saveit.ui.adapters;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.lanriza.saveit.R;
import com.lanriza.saveit.data.model.Media;
import com.lanriza.saveit.events.MediaRemovedEvent;
import com.lanriza.saveit.utils.ShareUtils;

public class OnMediaOverflowMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final GalleryAdapter adapter;
    Media mMedia;

    public OnMediaOverflowMenuItemClickListener(GalleryAdapter adapter, Media media)
    {
        this.adapter = adapter;
        this.mMedia = media;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        // Returns true for the ids listed below and false for any other id, telling the popup
        // whether the click was consumed.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.share_image:
                ShareUtils.shareImage(this.mMedia, this.adapter.activity);
                break;
            case R.id.share_video:
                ShareUtils.shareVideo(this.mMedia, this.adapter.activity);
                break;
            case R.id.share_text:
                ShareUtils.shareText(this.mMedia, this.adapter.activity);
                break;
            case R.id.share_open:
                ShareUtils.openMedia(this.mMedia, this.adapter.activity);
                break;
            case R.id.share_delete:
                // The adapter's list is not touched here; removing the row is left to whichever
                // subscriber receives the event.
                this.adapter.eventBus.post(new MediaRemovedEvent(this.mMedia));
                break;
            case R.id.open_in_browser:
                this.adapter.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.mMedia.orginalMediaPath)));
                break;
            case R.id.open_in_instagram:
                // Only this entry wraps the view intent in a chooser titled with open_with so the
                // user picks the app; the other open-in entries start the intent directly.
                this.adapter.activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(this.mMedia.orginalMediaPath)), this.adapter.activity.getString(R.string.open_with)));
                break;
            case R.id.open_in_pinterest:
                this.adapter.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.mMedia.orginalMediaPath)));
                break;
            case R.id.open_in_weheartit:
                this.adapter.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.mMedia.orginalMediaPath)));
                break;
            default:
                handled = false;
        }
        return handled;
    }
}
