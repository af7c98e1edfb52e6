/*
 * Image view that loads a photo with Picasso, sets its own height from the photo's aspect ratio,
 * and posts success or failure events to the EventBus. If the photo's size is known, the download
 * methods keep the request and ask for layout, and onMeasure then resizes the request to the
 * measured width and height before starting it. Otherwise the load starts at once with
 * centerInside.
 */
package com.lanriza.saveit.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanriza.saveit.SaveItApplication;
import com.lanriza.saveit.data.model.Photo;
import com.lanriza.saveit.events.ImageDownloadFailureEvent;
import com.lanriza.saveit.events.ImageDownloadedEvent;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.greenrobot.event.EventBus;

import java.io.File;

import javax.inject.Inject;

public class AutoResizeImageView extends ImageView
{

    private RequestCreator request;
    private float aspectRatio = 1.0f;

    @Inject EventBus mBus;

    public AutoResizeImageView(final Context context, AttributeSet attrs)
    {
        super(context, attrs);
        SaveItApplication.from(context).inject(this);
    }

    public void downloadImage(final Photo photo, final String url, final Picasso picasso)
    {

        // A value that starts with "/" is loaded as a local file; anything else goes to Picasso as
        // a URL string.
        if (url.startsWith("/"))
        {
            request = picasso.load(new File(url));
        }
        else
        {
            request = picasso.load(url);
        }

        if ((photo.width > 0) && (photo.height > 0))
        {
            // For example, 800 by 400 gives 2.0, so a view 600 pixels wide is measured 300 high.
            aspectRatio = (1.0f * photo.width) / photo.height;
            requestLayout();
        }
        else
        {
            request.centerInside().into(this, mCallback);
        }
    }

    public void downloadFileImage(final Photo photo, final File file, final Picasso picasso)
    {

        request = picasso.load(file);

        if ((photo.width > 0) && (photo.height > 0))
        {
            aspectRatio = (1.0f * photo.width) / photo.height;
            requestLayout();
        }
        else
        {
            request.centerInside().into(this, mCallback);
        }
    }

    private Callback mCallback = new Callback()
    {

        @Override public void onSuccess()
        {
            mBus.post(new ImageDownloadedEvent());
        }

        @Override public void onError()
        {
            mBus.post(new ImageDownloadFailureEvent());
        }
    };

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY)
        {
            throw new IllegalStateException("layout_width must be match_parent");
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is the width divided by the aspect ratio, capped at twice the width: with aspect
        // 0.25 and width 400 this gives 1600, which is capped to 800.
        int height = Math.min((int) (width / aspectRatio), width * 2);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        if (request != null)
        {
            request.resize(width, height).centerInside().into(this, mCallback);
            // Clearing the request keeps later measure passes from starting the same load again.
            request = null;
        }
    }
}
