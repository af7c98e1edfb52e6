/*
 * Shows one download request as a card: the media title, a progress ring with a percentage,
 * downloaded and total bytes, speed, and play/pause and remove buttons that send download intents.
 * onFinishInflate binds the child views and builds three ring drawables. bindTo must run before
 * updateView, because updateView reads mMedia, and the remove action uses mAdapter. Each
 * updateView call refreshes the texts and click listeners. While no bitmap has been kept yet, it
 * also starts a background image load, and once the image loads, colours from its palette are
 * animated onto the title, rings and button texts.
 */
package com.lanriza.saveit.ui.views;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.graphics.Palette;
import android.support.v7.graphics.Palette.Swatch;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lanriza.saveit.R;
import com.lanriza.saveit.data.model.Media;
import com.lanriza.saveit.download.DownloadIntents;
import com.lanriza.saveit.download.DownloadRequest;
import com.lanriza.saveit.ui.adapters.GridAdapter;
import com.lanriza.saveit.utils.PaletteTransformation;
import com.lanriza.saveit.utils.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

public class DownloadRequestView extends FrameLayout {

    /**
     * ButterKnife fills these views in onFinishInflate, so they are null until inflation has
     * finished.
     */
    @InjectView(R.id.photoTitle) TextView    photoTitle;
    @InjectView(R.id.currentProgress) TextView   currentProgress;
    @InjectView(R.id.backgroundImage) ImageView  backgroundImage;
    @InjectView(R.id.progressImage) ImageView    progressImage;
    @InjectView(R.id.playButton) Button      playButton;
    @InjectView(R.id.removeButton) Button      removeButton;
    @InjectView(R.id.speed) TextView    speed;
    @InjectView(R.id.stats) TextView stats;

    /**
     * Holds the first background image that loaded successfully; once it is set, updateView starts
     * no more image loads for this view.
     */
    Bitmap      mBitmap;
    /**
     * Set by bindTo; updateView dereferences it without a null check, so bindTo has to be called
     * first.
     */
    Media mMedia;
    GridAdapter mAdapter;
    /**
     * progressDrawable is shown in progressImage; playDrawable and removeDrawable become the
     * backgrounds of the two buttons.
     */
    CircularProgressDrawable progressDrawable;
    CircularProgressDrawable playDrawable;
    CircularProgressDrawable removeDrawable;

    /**
     * Starting colours for the tint animations: the title background fades from color_primary and
     * the texts fade from white.
     */
    int titleBackgroundColor;
    int textColorBase;

    public DownloadRequestView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this);
        // All three rings get the same width and colours, but each view gets its own drawable
        // instance so each can be drawn and recoloured where it is attached.
        progressDrawable = new CircularProgressDrawable.Builder()
                .setRingWidth(getResources().getDimensionPixelSize(R.dimen.dashboard_progress_ring_width))
                .setOutlineColor(getResources().getColor(android.R.color.white))
                .setRingColor(getResources().getColor(android.R.color.holo_green_light))
                .setCenterColor(getResources().getColor(android.R.color.holo_blue_dark))
                .create();
        progressDrawable.setIndeterminate(false);
        progressDrawable.setCircleScale(1);

        playDrawable = new CircularProgressDrawable.Builder()
                .setRingWidth(getResources().getDimensionPixelSize(R.dimen.dashboard_progress_ring_width))
                .setOutlineColor(getResources().getColor(android.R.color.white))
                .setRingColor(getResources().getColor(android.R.color.holo_green_light))
                .setCenterColor(getResources().getColor(android.R.color.holo_blue_dark))
                .create();
        playDrawable.setIndeterminate(false);
        playDrawable.setCircleScale(1);

        removeDrawable = new CircularProgressDrawable.Builder()
                .setRingWidth(getResources().getDimensionPixelSize(R.dimen.dashboard_progress_ring_width))
                .setOutlineColor(getResources().getColor(android.R.color.white))
                .setRingColor(getResources().getColor(android.R.color.holo_green_light))
                .setCenterColor(getResources().getColor(android.R.color.holo_blue_dark))
                .create();
        removeDrawable.setIndeterminate(false);
        removeDrawable.setCircleScale(1);

        titleBackgroundColor = getContext().getResources().getColor(R.color.color_primary);
        textColorBase = getContext().getResources().getColor(android.R.color.white);

        // Because the buttons use ring drawables as backgrounds, the centre-colour animations
        // later recolour the buttons too.
        playButton.setBackgroundDrawable(playDrawable);
        removeButton.setBackgroundDrawable(removeDrawable);
        progressImage.setImageDrawable(progressDrawable);
    }

    /**
     * Only stores references; nothing is redrawn until updateView is called.
     */
    public void bindTo(GridAdapter adapter, Media media) {
        mMedia = media;
        mAdapter = adapter;
    }

    /**
     * Each call sets new click listeners that capture this request, so clicks always act on the
     * most recently shown request.
     */
    public void updateView(final DownloadRequest request) {
        photoTitle.setText(request.getMedia().getTitle());

        // A status of "status_start" means the download is running, so the button offers pause;
        // any other status offers start.
        if (request.getDownloadStatus().equals("status_start")) {
            playButton.setText(R.string.action_download_pause);
        } else {
            playButton.setText(R.string.action_download_start);
        }

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is read again at click time, and the label flips at once without
                // waiting for the download side to report the change.
                if (request.getDownloadStatus().equals("status_start")) {
                    playButton.setText(R.string.action_download_start);
                    DownloadIntents.sendPauseDownload(getContext(), request);
                } else {
                    playButton.setText(R.string.action_download_pause);
                    DownloadIntents.sendResumeDownload(getContext(), request);
                }
            }
        });

        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting needs confirmation; the dialog gets a title, a message, and confirm and
                // cancel labels.
                MaterialDialog materialDialog = new MaterialDialog(getContext(),
                        getContext().getString(R.string.download_delete_warning_title),
                        getContext().getString(R.string.download_delete_warning_text),
                        getContext().getString(R.string.delete),
                        getContext().getString(R.string.cancel));

                materialDialog.setClickListener(new MaterialDialog.ClickListener() {
                    @Override
                    public void onConfirmClick() {
                        // The row is removed from the adapter before the remove intent is sent;
                        // cancelling the dialog leaves everything unchanged.
                        mAdapter.removeRequest(request);
                        DownloadIntents.sendRemoveDownload(getContext(), request);
                    }

                    @Override
                    public void onCancelClick() {
                    }
                });

                materialDialog.show();
            }
        });

        progressDrawable.setProgress(request.getProgress());
        // Progress is a fraction shown with one decimal, so 0.4567 becomes 45.67 and is shown as
        // "45.7%"; String.format uses the default locale, so the decimal separator can be a comma.
        currentProgress.setText(String.format("%.1f", request.getProgress() * 100) + "%");

        // A remote photoUrl takes priority, then the downloaded local file; if neither exists,
        // requestCreator stays null and no image is loaded.
        RequestCreator requestCreator = null;

        if (mMedia.photo.photoUrl == null) {
            if (mMedia.downloadData.downloadedPhotoFilePath != null) {
                requestCreator = Picasso.with(getContext())
                        .load(new File(mMedia.downloadData.downloadedPhotoFilePath));
            }
        } else {
            requestCreator = Picasso.with(getContext())
                    .load(mMedia.photo.photoUrl);
        }

        // For media with a video the byte counts come from the video download, otherwise from the
        // photo download.
        if (mMedia.video.isVideoAvailable()) {
            stats.setText(Utils.formatBytes(request.getDownloadVideoSize(), true) + " / "
                    + Utils.formatBytes(request.getTotalVideoSize(), true));
        } else {
            stats.setText(Utils.formatBytes(request.getDownloadPhotoSize(), true) + " / "
                    + Utils.formatBytes(request.getTotalPhotoSize(), true));
        }

        // formatSpeed gives the amount and "/s" is added, giving a per-second rate.
        speed.setText(Utils.formatSpeed(request.getSpeed(), true) + "/s");

        // The image is scaled to fill backgroundImage and cropped at the centre;
        // PaletteTransformation runs during the load so the palette can be looked up by bitmap in
        // onSuccess.
        if (mBitmap == null && requestCreator != null) {
            requestCreator
                    .fit().centerCrop()
                    .transform(PaletteTransformation.getInstance())
                    .into(backgroundImage, new Callback.EmptyCallback() {
                        @Override
                        public void onSuccess() {
                            // Keeping the bitmap here also stops later updateView calls from
                            // loading the image again.
                            mBitmap = ((BitmapDrawable) backgroundImage.getDrawable()).getBitmap();

                            Palette palette = PaletteTransformation.getPalette(mBitmap);

                            // Tint the title and the controls with colours taken from the loaded image
                            if (palette.getVibrantSwatch() != null
                                    && palette.getDarkVibrantSwatch() != null) {

                                // The title background fades from color_primary to the vibrant
                                // colour, and its text fades to that swatch's title text colour.
                                Swatch vibrantSwatch = palette.getVibrantSwatch();
                                animateColorChange(photoTitle, titleBackgroundColor, vibrantSwatch.getRgb());
                                animateTextColorChange(photoTitle, textColorBase, vibrantSwatch.getTitleTextColor());

                                // Each ring centre fades from its current centre colour to the
                                // dark vibrant colour; the percentage text, button labels and
                                // progress ring fade from white to that swatch's body text colour.
                                Swatch darkVibrantSwatch = palette.getDarkVibrantSwatch();
                                animateProgressDrawableColorChange(progressDrawable, progressDrawable.getCenterColor(), darkVibrantSwatch.getRgb());
                                animateProgressDrawableColorChange(playDrawable, playDrawable.getCenterColor(), darkVibrantSwatch.getRgb());
                                animateProgressDrawableColorChange(removeDrawable, removeDrawable.getCenterColor(), darkVibrantSwatch.getRgb());
                                animateTextColorChange(currentProgress, textColorBase, darkVibrantSwatch.getBodyTextColor());

                                animateTextColorChange(playButton, textColorBase, darkVibrantSwatch.getBodyTextColor());
                                animateTextColorChange(removeButton, textColorBase, darkVibrantSwatch.getBodyTextColor());
                                animateProgressLineDrawableColorChange(textColorBase, darkVibrantSwatch.getBodyTextColor());
                            }
                        }
                    });
        }
    }

    /**
     * ArgbEvaluator blends the alpha, red, green and blue channels separately, and every animation
     * frame sets the blended colour as the view's background.
     */
    final void animateColorChange(final View target, int start, int end) {
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), start, end);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                target.setBackgroundColor((Integer) animator.getAnimatedValue());
            }
        });
        colorAnimation.start();
    }

    /**
     * Works like animateColorChange, but sets the text colour instead of the background.
     */
    final void animateTextColorChange(final TextView target, int start, int end) {
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), start, end);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                target.setTextColor((Integer) animator.getAnimatedValue());
            }
        });
        colorAnimation.start();
    }

    /**
     * Only the centre colour of the given ring changes; its ring and outline colours stay as
     * built.
     */
    final void animateProgressDrawableColorChange(final CircularProgressDrawable target, int start, int end) {
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), start, end);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                target.setCenterColor((Integer) animator.getAnimatedValue());
            }
        });
        colorAnimation.start();
    }

    /**
     * Unlike the other helpers, this one always recolours the ring of progressDrawable and takes
     * no target.
     */
    final void animateProgressLineDrawableColorChange(int start, int end) {
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), start, end);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                progressDrawable.setRingColor((Integer) animator.getAnimatedValue());
            }
        });
        colorAnimation.start();
    }

}
