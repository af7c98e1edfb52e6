/*
 * Lets the user enter or paste a link to a post, looks up its media and previews it, and then
 * hands it to the download service. A link comes from the arguments, the clipboard or the text
 * field. It is checked against the saved media list that the database keeps emitting, its service
 * is detected, and createMediaObservable picks the lookup whose result goes to handleMedia.
 * mMediaUri, mServiceType, media and mediaList are shared by the click handlers and the
 * subscribers, and they persist across view rebuilds because the instance is retained.
 * onDestroyView cancels the lookups and the list query and starts a fresh subscriptions container.
 */
package com.lanriza.saveit.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dd.processbutton.iml.ActionProcessButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.lanriza.saveit.R;
import com.lanriza.saveit.data.db.RxDatabaseHelper;
import com.lanriza.saveit.data.model.Media;
import com.lanriza.saveit.data.model.ServiceType;
import com.lanriza.saveit.data.rx.DownloadUtils;
import com.lanriza.saveit.download.DownloadIntents;
import com.lanriza.saveit.download.DownloadRequest;
import com.lanriza.saveit.events.ImageDownloadFailureEvent;
import com.lanriza.saveit.events.ImageDownloadedEvent;
import com.lanriza.saveit.events.SelectNavigationDrawerItemEvent;
import com.lanriza.saveit.exceptions.ServiceNotSupportedException;
import com.lanriza.saveit.ui.fragments.base.BaseFragment;
import com.lanriza.saveit.ui.views.AutoResizeImageView;
import com.lanriza.saveit.utils.ClipboardUtil;
import com.lanriza.saveit.utils.SocialMediaUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class SaveItDownloadFragment extends BaseFragment {

    /**
     * Holds the running lookup and media list query so onDestroyView can cancel them before the
     * views they update are cleared.
     */
    CompositeSubscription subscriptions = new CompositeSubscription();

    @InjectView(R.id.mDownloadUriEditText)
    EditText mDownloadUriEditText;
    @InjectView(R.id.mDownloadButton)
    ActionProcessButton mDownloadButton;

    @InjectView(R.id.mImageView)
    AutoResizeImageView mImageView;
    @InjectView(R.id.mTypeIndicator)
    ImageView mTypeIndicator;
    @InjectView(R.id.imageHolder)
    View imageHolder;
    @InjectView(R.id.mSaveItButton)
    ActionProcessButton mSaveItButton;

    @InjectView(R.id.mAdContainer)
    View mAdContainer;
    @InjectView(R.id.mAdMobContainer)
    FrameLayout mAdMobContainer;

    @InjectView(R.id.mProgressBar)
    ProgressBar mProgressBar;

    @Inject
    Picasso picasso;
    @Inject
    RxDatabaseHelper rxDatabaseHelper;

    /**
     * Link being handled, from the arguments, the clipboard or the text field.
     */
    String mMediaUri;
    ServiceType mServiceType;
    /**
     * Last media returned by a lookup, which the Save It button sends for download.
     */
    Media media;
    /**
     * Latest saved media list from the database. It stays null until the first emission, and the
     * duplicate checks skip it while it is null.
     */
    List<Media> mediaList;
    /**
     * Created anew by setupAdView for each view and destroyed in onDestroyView.
     */
    AdView adView;

    public static SaveItDownloadFragment newInstance(ServiceType serviceType, String mediaUri) {
        SaveItDownloadFragment f = new SaveItDownloadFragment();

        Bundle args = new Bundle();
        // These keys must match the ones onCreate reads back.
        args.putString("mMediaUri", mediaUri);
        args.putSerializable("mServiceType", serviceType);
        f.setArguments(args);

        return f;
    }

    /**
     * Without arguments mMediaUri stays null, so initViews may take the link from the clipboard
     * instead.
     */
    public static SaveItDownloadFragment createEmpty() {
        return new SaveItDownloadFragment();
    }

    @OnClick(R.id.mDownloadButton)
    public void onDownloadMediaButtonClicked() {
        if (mDownloadUriEditText.getText() == null) {
            Toast.makeText(getActivity(), getString(R.string.media_uri_empty), Toast.LENGTH_SHORT).show();
            return;
        }

        // Typing replaces any link from the arguments or the clipboard.
        mMediaUri = mDownloadUriEditText.getText().toString();
        if (mMediaUri == null || mMediaUri.length() == 0) {
            Toast.makeText(getActivity(), getString(R.string.media_uri_empty), Toast.LENGTH_SHORT).show();
            return;
        }

        // A Media built from the link alone is compared with the saved entries, so whether it
        // matches depends on Media's equality.
        if (mediaList != null && mediaList.contains(new Media(mMediaUri))) {
            Toast.makeText(getActivity(), getString(R.string.media_already_downloaded), Toast.LENGTH_SHORT).show();

        } else {
            mServiceType = SocialMediaUtils.detectServiceType(mMediaUri);
            if (mServiceType == ServiceType.NotSupported) {
                Toast.makeText(getActivity(), getString(R.string.unsupported_media_service), Toast.LENGTH_LONG).show();
                return;
            }

            // In ENDLESS mode a progress of 50 shows the button as busy. It stays disabled until
            // handleMedia or onMediaError enables it again.
            mDownloadButton.setProgress(50);
            mDownloadButton.setEnabled(false);
            startMediaRequest();
        }
    }

    @OnClick(R.id.mSaveItButton)
    public void onSaveItButtonClicked() {
        // media is whatever the last lookup returned through handleMedia.
        if (mediaList != null && mediaList.contains(media)) {
            Toast.makeText(getActivity(), getString(R.string.media_already_downloaded), Toast.LENGTH_SHORT).show();

        } else {
            DownloadIntents.sendStartDownload(getActivity(), new DownloadRequest(media));
            // Moves the drawer selection to item 1 so it matches the CurrentDownloadFragment that
            // replaces this one.
            eventBus.post(new SelectNavigationDrawerItemEvent(1));
            getFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).replace(R.id.fragment_content, CurrentDownloadFragment.newInstance()).commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with media and the link, across configuration changes, so initViews
        // can redraw the preview from the retained media.
        setRetainInstance(true);

        // Instances made by createEmpty have no arguments.
        if (getArguments() != null) {
            mMediaUri = getArguments().getString("mMediaUri");
            mServiceType = (ServiceType) getArguments().getSerializable("mServiceType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_save_it_download, container, false);
        // Fills the @InjectView fields and attaches the click listeners, so the views are usable
        // from onViewCreated onward.
        ButterKnife.inject(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // adView is null until the first view has been set up.
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        ButterKnife.reset(this);
        // Cancels the lookups and the list query so their callbacks don't touch views that have
        // just been cleared.
        subscriptions.unsubscribe();
        // The fragment is retained, so a fresh container is needed for the next view
        subscriptions = new CompositeSubscription();

        if (adView != null) {
            adView.destroy();
        }

        super.onDestroyView();
        ButterKnife.reset(this);
    }

    public void onEventMainThread(ImageDownloadedEvent event) {
        // Hides the preview spinner once the image has loaded.
        mProgressBar.setVisibility(View.GONE);
    }

    public void onEventMainThread(ImageDownloadFailureEvent event) {
        // Hides the spinner on failure as well, so it never stays spinning.
        mProgressBar.setVisibility(View.GONE);
    }

    @SuppressWarnings("ConstantConditions")
    private void initViews() {
        // Starts the list query, whose handler may start a lookup for a link that is already
        // known.
        loadMediaList();
        setupAdView();

        String clipboardData = ClipboardUtil.getClipboardText(getActivity());
        // The clipboard is used only when no link came from the arguments. The URL is extracted
        // from the clipboard text, but the service is detected from the whole text.
        if (mMediaUri == null && clipboardData != null && clipboardData.length() > 0) {
            mMediaUri = DownloadUtils.extractUrl(clipboardData);
            mServiceType = SocialMediaUtils.detectServiceType(clipboardData);
        }

        mDownloadUriEditText.setTextSize(12);
        mDownloadUriEditText.setHint(getString(R.string.media_uri_hint));
        mDownloadButton.setMode(ActionProcessButton.Mode.ENDLESS);
        mSaveItButton.setMode(ActionProcessButton.Mode.PROGRESS);

        // media is set only after an earlier lookup, which happens when the retained instance
        // rebuilds its view.
        if (media != null) {
            imageHolder.setVisibility(View.VISIBLE);

            // A video that has no photo URL has no thumbnail to load, so a placeholder is shown
            // and the spinner hidden at once.
            if (media.video.isVideoAvailable() && media.photo.photoUrl == null) {
                mImageView.setImageResource(R.drawable.video_placeholder);
                mProgressBar.setVisibility(View.GONE);
            } else {
                mImageView.downloadImage(media.photo, media.photo.photoUrl, picasso);
            }
        }
    }

    /**
     * Every emission replaces mediaList and may start a lookup through handleMediaList. The
     * subscription is added so onDestroyView can cancel it.
     */
    private void loadMediaList() {
        subscriptions.add(rxDatabaseHelper.observeAllMedia()
                .subscribe(new Subscriber<List<Media>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<Media> mediaList) {
                        handleMediaList(mediaList);
                    }
                }));
    }

    /**
     * Runs on every emission, so each new list that still lacks the link starts another lookup.
     */
    private void handleMediaList(List<Media> mediaList) {
        this.mediaList = mediaList;

        if (mMediaUri != null && mServiceType != ServiceType.NotSupported) {
            if (this.mediaList == null || !this.mediaList.contains(new Media(mMediaUri))) {
                startMediaRequest();
                mDownloadUriEditText.setText(mMediaUri, TextView.BufferType.EDITABLE);
                mDownloadButton.setEnabled(false);
                mDownloadButton.setProgress(50);
            }
        }
    }

    /**
     * Chooses the lookup for mServiceType. Any type not listed gets an empty observable, which
     * completes without a result, so neither handleMedia nor onMediaError runs.
     */
    private Observable<Media> createMediaObservable() {
        Observable<Media> mediaObservable;

        switch (mServiceType) {
            case Instagram:
                mediaObservable = DownloadUtils.observeInstagram(mMediaUri);
                break;
            case Vine:
                mediaObservable = DownloadUtils.observeVine(mMediaUri);
                break;
            case Pinterest:
                mediaObservable = DownloadUtils.observePinterest(mMediaUri);
                break;
            case WeHeartIt:
                mediaObservable = DownloadUtils.observeWeHeartIt(mMediaUri);
                break;
            case Other:
                mediaObservable = DownloadUtils.observeOther(mMediaUri);
                break;
            default:
                mediaObservable = Observable.empty();
                break;
        }

        return mediaObservable;
    }

    final void startMediaRequest() {
        // Added to subscriptions so that tearing down the view cancels a lookup still in flight.
        subscriptions.add(createMediaObservable()
                .subscribe(new Subscriber<Media>() {
                    @Override
                    public void onNext(Media mediaResult) {
                        handleMedia(mediaResult);
                    }

                    @Override
                    public void onCompleted() {
                        Timber.d("Media data parsed.");
                    }

                    @Override
                    public void onError(final Throwable e) {
                        Timber.d(e.toString());
                        onMediaError(e);
                    }
                }));
    }

    final void onMediaError(Throwable e) {
        // A progress of -1 puts the ActionProcessButton in its error state. Enabling it lets the
        // next tap retry through onDownloadMediaButtonClicked.
        mDownloadButton.setProgress(-1);
        mDownloadButton.setEnabled(true);
        mDownloadButton.setText("Error - tap to retry");

        // e is null when handleMedia got no media, so only a real ServiceNotSupportedException
        // shows the unsupported toast.
        if (e != null && e instanceof ServiceNotSupportedException) {
            Toast.makeText(getActivity(), getString(R.string.unsupported_media_service), Toast.LENGTH_LONG).show();
        }
    }

    public void handleMedia(Media mediaItem) {
        if (mediaItem == null) {
            onMediaError(null);

        } else {
            // The ad space is hidden only when the show_ads resource is false.
            if (!getResources().getBoolean(R.bool.show_ads)) {
                mAdContainer.setVisibility(View.GONE);
            }

            imageHolder.setVisibility(View.VISIBLE);
            // 100 marks the button complete once a result arrives.
            mDownloadButton.setProgress(100);
            this.media = mediaItem;
            mDownloadButton.setEnabled(true);

            if (media.video.isVideoAvailable()) {
                mTypeIndicator.setImageResource(R.drawable.list_media_video);
            } else {
                mTypeIndicator.setImageResource(R.drawable.list_media_picture);
            }

            // Chooses the preview source. A video with no local file and no photo URL gets the
            // placeholder. Otherwise, with no photo URL, the local file path is loaded. In every
            // other case, say any item with a photo URL, the remote URL is loaded.
            if (media.video.isVideoAvailable()
                    && media.downloadData.downloadedPhotoFilePath == null
                    && media.photo.photoUrl == null) {
                mImageView.setImageResource(R.drawable.video_placeholder);
                mProgressBar.setVisibility(View.GONE);
            } else if (mediaItem.photo.photoUrl == null) {
                mImageView.downloadImage(media.photo, media.downloadData.downloadedPhotoFilePath, picasso);
            } else {
                mImageView.downloadImage(media.photo, media.photo.photoUrl, picasso);
            }
        }
    }

    private void setupAdView() {
        // A new AdView is made for each view, since the retained fragment rebuilds its views while
        // onDestroyView destroys the old AdView.
        adView = new AdView(getActivity());
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(getString(R.string.ad_unit_id));
        mAdMobContainer.addView(adView);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();

        adView.loadAd(adRequest);
    }
}
