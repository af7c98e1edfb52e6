/*
 * Full-screen, swipeable viewer for the saved media of one service type, opened at a chosen index.
 * onCreate injects dependencies, binds views and reads the intent extras, then subscribes to a
 * database query for that type. Each emitted list replaces mediaList, installs a fresh
 * ImageAdapter, jumps to the starting index and rebuilds the options menu. The menu and its
 * actions always refer to the page currently shown. Each page shows a GIF in an animated view, or
 * a still through Picasso with pinch-zoom, plus a play button that opens PlayerActivity when a
 * video exists.
 */
package com.lanriza.saveit.ui.activities;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.lanriza.saveit.R;
import com.lanriza.saveit.SaveItApplication;
import com.lanriza.saveit.data.db.RxDatabaseHelper;
import com.lanriza.saveit.data.model.Media;
import com.lanriza.saveit.data.model.ServiceType;
import com.lanriza.saveit.ui.views.AnimatedGifImageView;
import com.lanriza.saveit.utils.ShareUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

import timber.log.Timber;

import uk.co.senab.photoview.PhotoViewAttacher;

public class FullScreenGallery extends ActionBarActivity {

    // Bound by FullScreenGallery$$ViewInjector
    ViewPager viewPager;
    View progressBar;

    /**
     * Stays null until the first emission, which is why the menu code and getCount guard against
     * null and empty.
     */
    List<Media> mediaList;
    ImageAdapter imageAdapter;
    /**
     * Starting page index, read once from the intent and applied again after every emitted list.
     */
    int position;
    ServiceType serviceType;
    /**
     * Kept so onDestroy can cancel the database subscription.
     */
    Subscription subscription;

    @Inject
    RxDatabaseHelper rxDatabaseHelper;
    @Inject
    Picasso picasso;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before ButterKnife looks up views in it, and injection must
        // fill rxDatabaseHelper before loadMedia uses it.
        setContentView(R.layout.activity_full_screen_gallery);
        ((SaveItApplication) getApplication()).inject(this);
        ButterKnife.inject(this);

        // initActionBar also reads serviceType and position from the intent, so it has to run
        // before loadMedia, which switches on serviceType.
        initActionBar();
        loadMedia();
    }

    @Override
    protected void onDestroy() {
        // A query still running must not reach the destroyed pager.
        subscription.unsubscribe();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.full_screen_gallery, menu);

        // The menu can be created before any data arrives; supportInvalidateOptionsMenu calls this
        // method again after loading and on each page change.
        if (mediaList != null && !mediaList.isEmpty()) {
            Media media = mediaList.get(viewPager.getCurrentItem());
            // For a photo-only item, sharing a link is hidden and the open action is titled for an
            // image instead of a video.
            if (!media.video.isVideoAvailable()) {
                menu.findItem(R.id.action_share_link).setVisible(false);
                menu.findItem(R.id.action_open_media).setTitle(R.string.action_open_image);
            } else {
                menu.findItem(R.id.action_open_media).setTitle(R.string.action_open_video);
            }
            // Wallpaper is hidden for GIFs; for other items the action streams the downloaded
            // photo file into WallpaperManager.
            if (media.photo.isGif()) {
                menu.findItem(R.id.action_set_as_wallpaper).setVisible(false);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Nothing to act on until the media has been loaded
        if (mediaList == null || mediaList.isEmpty()) {
            return super.onOptionsItemSelected(item);
        }
        // This local shadows the field: actions apply to the page on screen, not to the index the
        // activity was opened with.
        int position = viewPager.getCurrentItem();
        Media media = mediaList.get(position);
        switch (item.getItemId()) {
            case R.id.action_set_as_wallpaper:
                WallpaperManager wm = WallpaperManager.getInstance(this);
                // Try-with-resources closes the file stream; a missing file or a failing setStream
                // is only logged, and the item still counts as handled.
                try (FileInputStream in = new FileInputStream(new File(media.downloadData.downloadedPhotoFilePath))) {
                    wm.setStream(in);
                } catch (IOException e) {
                    Timber.e(e, e.toString());
                }
                return true;
            case R.id.action_share_text:
                ShareUtils.shareText(media, this);
                return true;
            case R.id.action_share_image:
                ShareUtils.shareImage(media, this);
                return true;
            case R.id.action_share_link:
                ShareUtils.shareVideo(media, this);
                return true;
            case R.id.action_open_media:
                ShareUtils.openMedia(media, this);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initActionBar() {
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Falls back to the first page when the extra is absent.
        position = getIntent().getIntExtra("position", 0);
        serviceType = (ServiceType) getIntent().getSerializableExtra("serviceType");
    }

    private void loadMedia() {
        Observable<List<Media>> observable;
        // Any service type without its own query, like All, loads every media item.
        switch (serviceType) {
            case Instagram:
                observable = rxDatabaseHelper.observeInstagramMedia();
                break;
            case WeHeartIt:
                observable = rxDatabaseHelper.observeWeHeartItMedia();
                break;
            case Vine:
                observable = rxDatabaseHelper.observeVineMedia();
                break;
            case Pinterest:
                observable = rxDatabaseHelper.observePinterestMedia();
                break;
            case All:
                observable = rxDatabaseHelper.observeAllMedia();
                break;
            case Photo:
                observable = rxDatabaseHelper.observePhotoMedia();
                break;
            case Video:
                observable = rxDatabaseHelper.observeVideoMedia();
                break;
            default:
                observable = rxDatabaseHelper.observeAllMedia();
                break;
        }
        // The progress view stays up until the first list or an error arrives.
        showProgress();
        subscription = observable.subscribe(new Subscriber<List<Media>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // On failure the pager is shown with whatever it already held, which is an empty
                // pager if nothing loaded.
                showContent();
            }

            @Override
            public void onNext(List<Media> mediaList) {
                FullScreenGallery.this.mediaList = mediaList;
                // A new adapter for each emission makes the pager rebuild every page from the new
                // list.
                imageAdapter = new ImageAdapter();
                viewPager.setAdapter(imageAdapter);
                viewPager.setCurrentItem(position);
                // Keeps two pages on each side of the current one alive, so swiping nearby does
                // not reload images; pages are spaced 50 pixels apart.
                viewPager.setOffscreenPageLimit(2);
                viewPager.setPageMargin(50);
                viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i2) {
                    }

                    @Override
                    public void onPageSelected(int i) {
                        // Rebuilds the menu so its items match the newly selected media, for
                        // example hiding the wallpaper item on a GIF.
                        supportInvalidateOptionsMenu();
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {
                    }
                });
                // Needed once here because the menu may have been built while mediaList was still
                // null.
                supportInvalidateOptionsMenu();
                showContent();
            }
        });
    }

    private void showProgress() {
        viewPager.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    final void showContent() {
        viewPager.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Reads the activity's current mediaList directly, so it must be replaced together with the
     * list, as onNext does.
     */
    class ImageAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final Media media = mediaList.get(position);

            View view = getLayoutInflater().inflate(R.layout.pager_item_layout, container, false);
            ImageView imageview = (ImageView) view.findViewById(R.id.imageview);
            AnimatedGifImageView animatedGifImageView = (AnimatedGifImageView) view.findViewById(R.id.animated_image_view);
            Button playButton = (Button) view.findViewById(R.id.play_button);
            // The zoom attacher is created on the still image view even for GIF pages, so
            // destroyItem can always call cleanup on it.
            final PhotoViewAttacher attacher = new PhotoViewAttacher(imageview);
            if (media.photo.isGif()) {
                animatedGifImageView.setVisibility(View.VISIBLE);
                imageview.setVisibility(View.GONE);
                try {
                    animatedGifImageView.setAnimatedGif(media.downloadData.downloadedPhotoFilePath, AnimatedGifImageView.TYPE.FIT_CENTER);
                } catch (FileNotFoundException e) {
                    Timber.e(e.toString());
                }
            } else {
                // Once Picasso finishes, whether it succeeded or failed, the attacher is updated
                // so its zoom matrix fits the drawable now in the view.
                picasso.with(FullScreenGallery.this)
                        .load(new File(media.downloadData.downloadedPhotoFilePath))
                        .into(imageview, new Callback() {
                            @Override
                            public void onSuccess() {
                                attacher.update();
                            }

                            @Override
                            public void onError() {
                                attacher.update();
                            }
                        });
            }
            // The click handler passes the local video path and the whole Media under the keys
            // PlayerActivity reads.
            if (media.video.isVideoAvailable()) {
                playButton.setVisibility(View.VISIBLE);
                playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(FullScreenGallery.this, PlayerActivity.class);
                        intent.putExtra("arg_uri", media.downloadData.downloadedVideoFilePath);
                        intent.putExtra("arg_media", media);
                        startActivity(intent);
                    }
                });
            } else {
                playButton.setVisibility(View.GONE);
            }
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Returns a PagerItem rather than the view, so destroyItem can reach the attacher;
            // isViewFromObject matches pages by comparing its view.
            return new PagerItem(view, attacher);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            PagerItem pagerItem = (PagerItem) object;
            // Detaches the zoom listeners before removing the page, then drops both references.
            pagerItem.attacher.cleanup();
            container.removeView(pagerItem.view);
            pagerItem.clear();
        }

        @Override
        public int getCount() {
            return mediaList != null ? mediaList.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((PagerItem) object).view;
        }
    }

    /**
     * Holds one page's view and its zoom attacher, from instantiateItem until destroyItem.
     */
    static class PagerItem {
        PagerItem(View view, PhotoViewAttacher attacher) {
            this.view = view;
            this.attacher = attacher;
        }

        View view;
        PhotoViewAttacher attacher;

        void clear() {
            view = null;
            attacher = null;
        }
    }
}
