/*
 * Deletes a removed media item's downloaded files as a side step of the database delete stream in
 * GalleryFragment. It runs for each emitted result, before MediaDeletedObserver updates the list.
 */
package com.lanriza.saveit.ui.fragments;

import com.lanriza.saveit.events.MediaRemovedEvent;

import java.io.File;

import rx.functions.Action1;

import timber.log.Timber;

class DeleteMediaFilesAction implements Action1 
{
	final GalleryFragment fragment;
	
	final MediaRemovedEvent event;
	
	DeleteMediaFilesAction(GalleryFragment fragment, MediaRemovedEvent event)
	{
		this.fragment = fragment;
		this.event = event;
	}

	@Override
	public void call(Object object) 
	{
		this.deleteMediaFiles((Boolean) object);
	}
	
	public void deleteMediaFiles(Boolean b)
	{
		// The photo file is always deleted; the result only decides whether the success line is
		// logged.
		boolean photoDeleted = new File(this.event.getMedia().downloadData.downloadedPhotoFilePath).delete();
		// The video file is deleted only when the media reports a video.
		if (this.event.getMedia().video.isVideoAvailable())
		{
			new File(this.event.getMedia().downloadData.downloadedVideoFilePath).delete();
		}
		if (photoDeleted)
		{
			Timber.d(this.event.getMedia().downloadData.downloadedPhotoFilePath + " removed.");
		}
	}
}
