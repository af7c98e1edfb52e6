/*
 * Receives the result of the database delete started in GalleryFragment and removes the media from
 * the grid. It switches to the empty view once no items remain; completion and errors are only
 * logged.
 */
package com.lanriza.saveit.ui.fragments;

import com.lanriza.saveit.events.MediaRemovedEvent;

import rx.Observer;

import timber.log.Timber;

class MediaDeletedObserver implements Observer<Boolean> {
	
	final GalleryFragment fragment;
	
	final MediaRemovedEvent event;
	
	MediaDeletedObserver(GalleryFragment fragment, MediaRemovedEvent event)
	{
		this.fragment = fragment;
		this.event = event;
	}

	@Override
	public void onNext(Boolean removed) 
	{
		this.removeMediaFromAdapter(removed);
	}

	@Override
	public void onCompleted() 
	{
		Timber.d("Media removed.");
	}

	@Override
	public void onError(Throwable throwable) 
	{
		Timber.d("Media not removed: " + throwable);
	}
	
	public void removeMediaFromAdapter(Boolean b)
	{
		this.fragment.adapter.removeMedia(this.event.getMedia());
	    // Checked after the removal, so deleting the last item shows the empty view.
	    if (this.fragment.adapter.getItemCount() == 0)
	      this.fragment.showEmptyView();
	}
}
