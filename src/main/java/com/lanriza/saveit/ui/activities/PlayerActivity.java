/*
 * Full-screen host for VideoPlayerFragment showing one video. It reads the file path and Media
 * from the extras that FullScreenGallery's play button sets, and uses a transparent action bar
 * with an up arrow.
 */
package com.lanriza.saveit.ui.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;

import com.lanriza.saveit.R;
import com.lanriza.saveit.data.model.Media;
import com.lanriza.saveit.ui.activities.base.BaseActivity;
import com.lanriza.saveit.ui.fragments.VideoPlayerFragment;

public class PlayerActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		if(getIntent() != null)
		{
			uri = getIntent().getStringExtra("arg_uri");
			mMedia = (Media)getIntent().getSerializableExtra("arg_media");
		}
		// The fragment is replaced into the container on every onCreate and receives the parsed
		// path, a zero argument, the Media and true.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, VideoPlayerFragment.newInstance(Uri.parse(uri), 0, mMedia, true)).commit();
	}

	/**
	 * Assigned only in onCreate from the intent extras.
	 */
	String uri;
	Media mMedia;
}
