/*
 * Opens a tapped grid item. In the video tab it plays the video, either through ShareUtils when
 * the media is flagged for an external player or in PlayerActivity. In every other tab it opens
 * FullScreenGallery at the tapped position with the same service type. It reads the fragment's
 * serviceType and starts activities through the fragment.
 */
package com.lanriza.saveit.ui.fragments;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.lanriza.saveit.data.model.Media;
import com.lanriza.saveit.data.model.ServiceType;
import com.lanriza.saveit.ui.activities.FullScreenGallery;
import com.lanriza.saveit.ui.activities.PlayerActivity;
import com.lanriza.saveit.ui.adapters.OnRecyclerViewItemClickListener;
import com.lanriza.saveit.utils.ShareUtils;

class GalleryItemClickListener implements OnRecyclerViewItemClickListener {
	
	final GalleryFragment fragment;
	
	GalleryItemClickListener(GalleryFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(View view, Object item, int position) 
	{
		this.openMedia(view, (Media)item, position);
	}
	
	public void openMedia(View view, Media media, int position)
	{
		if (fragment.serviceType == ServiceType.Video)
		{
			if (media.video.openInExternalPlayer)
			{
				ShareUtils.openMedia(media, fragment.getActivity());
			}
			else
			{
				Intent intent = new Intent(fragment.getActivity(), PlayerActivity.class);
				// PlayerActivity gets the local video path and the whole Media, which putExtra
				// needs to be serializable or parcelable.
				intent.putExtra("arg_uri", media.downloadData.downloadedVideoFilePath);
				intent.putExtra("arg_media", media);
				fragment.startActivity(intent);
			}
		}
		else
		{
			Intent intent = new Intent(fragment.getActivity(), FullScreenGallery.class);
			// Only the type and position are passed, not the media, so the gallery finds the item
			// by its place in its own list for that type.
			intent.putExtra("serviceType", fragment.serviceType);
			intent.putExtra("position", position);

			// From API 16, where makeThumbnailScaleUpAnimation exists, the tapped view's drawing
			// cache becomes the thumbnail that scales up into the new activity.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) 
			{
				view.setDrawingCacheEnabled(true);
			    view.refreshDrawableState();
			    // The offsets 0, 0 start the scale from the view's top-left corner.
			    ActivityOptions options = ActivityOptions.makeThumbnailScaleUpAnimation(view, view.getDrawingCache(), 0, 0);
			    fragment.getActivity().startActivity(intent, options.toBundle());
			}
			else
			{
				fragment.startActivity(intent);
			}
	    }
	}

}
