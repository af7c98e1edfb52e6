package com.lanriza.saveit.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Plays a GIF file frame by frame: each draw shows the frame for the time since the GIF was set
 * and asks for the next draw.
 */
public class AnimatedGifImageView extends ImageView {

    /** How the frames are fitted into the view. */
    public enum TYPE {
        FIT_CENTER
    }

    private Movie movie;
    private long movieStart;

    public AnimatedGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimatedGif(String path, TYPE type) throws FileNotFoundException {
        BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(path), 16 * 1024);
        // Movie needs a stream that supports mark and reset, which the buffered stream does.
        movie = Movie.decodeStream(inputStream);
        try {
            inputStream.close();
        } catch (IOException e) {
            // Nothing to do: the frames are already decoded.
        }
        movieStart = 0;
        // Movie draws only on a software canvas.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null || movie.width() == 0 || movie.height() == 0) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        // A GIF without a duration is shown as its first frame.
        int duration = movie.duration();
        movie.setTime(duration > 0 ? (int) ((now - movieStart) % duration) : 0);

        // FIT_CENTER: scale the whole frame into the view and centre it.
        float scale = Math.min((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        canvas.save();
        canvas.translate((getWidth() - movie.width() * scale) / 2, (getHeight() - movie.height() * scale) / 2);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        invalidate();
    }
}
