/*
 * Main screen that turns incoming intents into downloads. onCreate opens the tutorial on first
 * run, sets up the toolbar and drawer, then sends the launch intent to handleIntent. onNewIntent
 * sends later intents there too. handleIntent reduces share and view intents to a text or URI, and
 * handleText pulls a URL from it. The first service name found in that URL picks the
 * SaveItDownloadFragment placed in fragment_content. showInterstitial is set in onCreate and read
 * by handleIntent, so it must be decided before the first intent is handled. Back presses go first
 * to a WebView fragment found by tag.
 */
package com.lanriza.saveit.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lanriza.saveit.R;
import com.lanriza.saveit.data.model.ServiceType;
import com.lanriza.saveit.data.rx.DownloadUtils;
import com.lanriza.saveit.download.DownloadIntents;
import com.lanriza.saveit.service.ClipboardService;
import com.lanriza.saveit.ui.activities.base.BaseActivity;
import com.lanriza.saveit.ui.fragments.NavigationDrawerFragment;
import com.lanriza.saveit.ui.fragments.SaveItDownloadFragment;
import com.lanriza.saveit.ui.fragments.WebViewSaveItFragment;
import com.lanriza.saveit.utils.GAUtils;
import com.lanriza.saveit.utils.PrefUtils;
import com.lanriza.saveit.utils.Utils;

import fr.nicolaspomepuy.discreetapprate.AppRate;

import java.util.ArrayList;
import java.util.Date;

import timber.log.Timber;

public class SaveItActivity extends BaseActivity {

    /**
     * Set by the view injector during ButterKnife.inject. It stays package-private so the injector
     * can assign it, and setupToolbar depends on it being filled first.
     */
    Toolbar mToolbar;
    private NavigationDrawerFragment mNavigationDrawerFragment;
    InterstitialAd interstitialAd;

    /**
     * Read only when an ACTION_MAIN intent is handled. It is cleared on first run, so a launch
     * that opens the tutorial does not also load an interstitial.
     */
    private boolean showInterstitial = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Has to follow setContentView, because the toolbar lookup searches the layout that was
        // just inflated.
        ButterKnife.inject(this);
        if(PrefUtils.isFirstRun(this)) {
            startActivity(new Intent(this, TutorialActivity.class));
            showInterstitial = false;
        }
        // The flag is cleared right after the check, so the tutorial is opened automatically only
        // on the first creation.
        PrefUtils.setFirstRun(this, false);

        setupToolbar();
        setupNavigationDrawer();

        // Runs after the toolbar and drawer are ready, because handleText replaces the fragment in
        // fragment_content and logs through the tracker.
        handleIntent(getIntent());

        AppRate.with(this).checkAndShow();

        // The service runs while auto-download is on (started only when no instance is already
        // running) and is stopped when it is off.
        if(PrefUtils.isAutoDownloadMedia(this)) {
            if (!Utils.isServiceRunning(this, ClipboardService.class)) {
                startService(new Intent(this, ClipboardService.class));
            }
        } else {
            stopService(new Intent(this, ClipboardService.class));
        }
        DownloadIntents.sendResumeAll(this);

        // The custom title view stands in for the title that setupToolbar hides. It needs the
        // action bar that setupToolbar installed, so it must come after it.
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.action_bar_title);
    }

    @Override
    protected void onDestroy() {
        // The app lock is set to locked when this activity is destroyed and unlocked again in
        // onResume. Both calls are skipped when appLock is null.
        if (appLock != null) {
            appLock.setLocked(true);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (appLock != null) {
            appLock.setLocked(false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later intents go through the same routing. showInterstitial keeps the value decided in
        // onCreate.
        handleIntent(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        int id = item.getItemId();
        if (id == R.id.action_about) {
            startActivity(new Intent(this, AboutAppActivity.class));
            result = true;
        } else if(id == R.id.action_tutorial) {
            startActivity(new Intent(this, TutorialActivity.class));
            result = true;
        } else {
            // Any item other than about and tutorial, such as home/up, is left to the base class.
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void handleIntent(Intent intent) {
        if(intent != null) {
            final String action = intent.getAction();
            // Only a launcher-style ACTION_MAIN start can trigger an interstitial; share and view
            // intents never do.
            if (action != null && action.equals(Intent.ACTION_MAIN)) {
                if(showInterstitial) {
                    showInterstitialAd();
                }
            }
            final String type = intent.getType();

            Timber.d("Handling intent, action: " + action + " type: " + type + " URI: "
                            + intent.getData()
            );

            // SEND or SEND_MULTIPLE without a MIME type falls through without doing anything.
            if (Intent.ACTION_SEND.equals(action) && type != null) {
                if ("text/plain".equals(type)) {
                    handleSharedTextIntent(intent);
                } else if (type.startsWith("image/")) {
                    handleImageStreamIntent(intent);
                }
            } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
                if (type.startsWith("image/")) {
                    handleImageStreamsIntent(intent);
                }
            } else if(Intent.ACTION_VIEW.equals(action)) {
                if (type != null && type.startsWith("image/")) {
                    handleImageViewIntent(intent);
                } else if(type != null && type.startsWith("video/")) {
                    handleVideoViewIntent(intent);
                    Timber.d("HANDLING VIDEO!");
                } else {
                    // A VIEW intent with no type, or a non-media type, is treated as a link. Its
                    // EXTRA_TEXT or data URI is used.
                    handleSharedTextIntent(intent);
                }
            }
        }
    }

    /**
     * Viewed images and videos go through the same path as shared text, so the URI is matched by
     * service name.
     */
    private void handleImageViewIntent(Intent intent) {
        Timber.d("HANDLING IMAGE! " + intent.getData());
        handleSharedTextIntent(intent);
    }

    private void handleVideoViewIntent(Intent intent) {
        Timber.d("HANDLING VIDEO! " + intent.getData());
        handleSharedTextIntent(intent);
    }

    void handleImageStreamIntent(Intent intent) {
        // Only logs the EXTRA_STREAM URI when one is present.
        final Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null) {
            Timber.d("HANDLING IMAGE! " + imageUri);
        }
    }

    void handleImageStreamsIntent(Intent intent) {
        // Logs the list of EXTRA_STREAM URIs for SEND_MULTIPLE when present.
        final ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (imageUris != null) {
            Timber.d("HANDLING IMAGE! " + imageUris);
        }
    }

    /**
     * EXTRA_TEXT takes priority over the data URI. When both are null, nothing happens.
     */
    void handleSharedTextIntent(Intent intent) {
        final String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (text != null) {
            Timber.d("shared text: " + text);
            handleText(text);
        } else {
            final Uri data = intent.getData();
            if(data != null) {
                Timber.d("Uri: " + data.toString());
                handleText(data.toString());
            }
        }
    }

    /**
     * Logs the attempt, extracts a URL from the text, and picks a service by plain substring
     * match, checked in order: instagram, vine, pinterest, weheartit, then Other. The first match
     * wins, so a URL containing both "vine" and "pinterest" opens the Vine fragment. Each branch
     * swaps the fragment in fragment_content and logs the chosen service.
     */
    private void handleText(String text) {
        if(text != null) {
            Timber.d("handleText: " + text);
            GAUtils.sendHit(tracker, GAUtils.createTryingDownloadUrlEvent(text));
            final String url = DownloadUtils.extractUrl(text);
            if (url.contains("instagram")) {
                // replace drops whatever fragment is currently in fragment_content, so each
                // handled link replaces the previous download screen.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_content,
                                SaveItDownloadFragment.newInstance(ServiceType.Instagram, url))
                        .commit();
                GAUtils.sendHit(tracker, GAUtils.createServiceEvent(ServiceType.Instagram));
            } else if (url.contains("vine")) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_content,
                                SaveItDownloadFragment.newInstance(ServiceType.Vine, url))
                        .commit();
                GAUtils.sendHit(tracker, GAUtils.createServiceEvent(ServiceType.Vine));
            } else if (url.contains("pinterest")) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_content,
                                SaveItDownloadFragment.newInstance(ServiceType.Pinterest, url))
                        .commit();
                GAUtils.sendHit(tracker, GAUtils.createServiceEvent(ServiceType.Pinterest));
            } else if (url.contains("weheartit")) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_content,
                                SaveItDownloadFragment.newInstance(ServiceType.WeHeartIt, url))
                        .commit();
                GAUtils.sendHit(tracker, GAUtils.createServiceEvent(ServiceType.WeHeartIt));
            } else {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_content,
                                SaveItDownloadFragment.newInstance(ServiceType.Other, url))
                        .commit();
                GAUtils.sendHit(tracker, GAUtils.createServiceEvent(ServiceType.Other));
            }

            // Stores an empty intent so that later getIntent() calls in this instance no longer
            // return the share that was just handled.
            setIntent(new Intent());
        }
    }

    private void setupToolbar() {
        setSupportActionBar(mToolbar);
        // Up is enabled so the drawer fragment, which receives this action bar in setUp, can use
        // the home affordance.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void setupNavigationDrawer() {
        // The drawer fragment must be declared in activity_main under navigation_drawer. setUp
        // needs the action bar, so this runs after setupToolbar.
        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer);
        // Set up the drawer.
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(
                R.id.drawer), getSupportActionBar());
    }

    /**
     * Builds a new InterstitialAd on every call and starts loading it. The listener shows the ad
     * once loading finishes.
     */
    private void showInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The current date is saved to prefs only when the ad is loaded and about to be
                // shown.
                if(interstitialAd.isLoaded()) {
                    PrefUtils.setDate(SaveItActivity.this, new Date());
                    interstitialAd.show();
                }
            }
        });

        final AdRequest request = new AdRequest.Builder().build();
        interstitialAd.loadAd(request);
    }

    @Override
    public void onBackPressed() {
        // The tagged WebView fragment gets the first chance at back. The activity handles back
        // only when there is no such fragment or when handleBack returns true.
        final WebViewSaveItFragment fragment = (WebViewSaveItFragment) getSupportFragmentManager()
                .findFragmentByTag("WebViewSaveItFragment");
        if(fragment == null || fragment.handleBack()) {
            super.onBackPressed();
        }
    }
}
