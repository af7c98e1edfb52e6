/*
 * Receives each media list from the query subscribed in loadMedia. It fills the adapter and shows
 * the grid, or shows the empty view when the list is null or empty.
 */
package com.lanriza.saveit.ui.fragments;

import com.lanriza.saveit.data.model.Media;

import java.util.List;

import rx.Subscriber;

class MediaListSubscriber extends Subscriber 
{
	final GalleryFragment fragment;

	MediaListSubscriber(GalleryFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onNext(Object object) 
	{
		this.handleMediaList((List<Media>)object);
	}

	@Override
	public void onCompleted() 
	{
		
	}

	@Override
	public void onError(Throwable throwable) 
	{
		// Showing the grid hides the progress bar and leaves whatever the adapter already holds.
		this.fragment.showContent();
	}
	
	public void handleMediaList(List<Media> mediaList)
	{
		if ((mediaList == null) || (mediaList.size() == 0))
	    {
	      this.fragment.showEmptyView();
	    }
	    else
	    {
	      this.fragment.adapter.setMedia(mediaList);
	      this.fragment.showContent();
	    }
	}

}
