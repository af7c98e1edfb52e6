/*
 * Builds every shared object from the application context held by the single SaveItModule that
 * SaveItApplication creates. Methods marked @Singleton run at most once per object graph, while
 * provideClipboardManager runs on each injection. provideRxDatabaseHelper takes its DatabaseHelper
 * as a parameter, so Dagger resolves that binding first and passes its instance in.
 */
package com.lanriza.saveit;

import android.content.ClipboardManager;
import android.content.Context;

import com.google.android.gms.analytics.Tracker;
import com.lanriza.saveit.data.db.DatabaseHelper;
import com.lanriza.saveit.data.db.MediaRxDatabaseHelper;
import com.lanriza.saveit.data.db.MediaSQLiteOpenHelper;
import com.lanriza.saveit.data.db.RxDatabaseHelper;
import com.lanriza.saveit.download.BackgroundService;
import com.lanriza.saveit.download.DownloadManager;
import com.lanriza.saveit.download.HttpDownloaderImpl;
import com.lanriza.saveit.service.ClipboardService;
import com.lanriza.saveit.ui.activities.FullScreenGallery;
import com.lanriza.saveit.ui.activities.PlayerActivity;
import com.lanriza.saveit.ui.activities.SaveItActivity;
import com.lanriza.saveit.ui.activities.SetPinActivity;
import com.lanriza.saveit.ui.adapters.GridAdapter;
import com.lanriza.saveit.ui.fragments.CurrentDownloadFragment;
import com.lanriza.saveit.ui.fragments.GalleryFragment;
import com.lanriza.saveit.ui.fragments.NavigationDrawerFragment;
import com.lanriza.saveit.ui.fragments.SaveItDownloadFragment;
import com.lanriza.saveit.ui.fragments.SettingsFragment;
import com.lanriza.saveit.ui.fragments.VideoPlayerFragment;
import com.lanriza.saveit.ui.views.AutoResizeImageView;
import com.squareup.picasso.Picasso;

import dagger.Module;
import dagger.Provides;

import de.greenrobot.event.EventBus;

import javax.inject.Singleton;

/**
 * The app's bindings. Dagger reads them through SaveItModule$$ModuleAdapter, which must list the
 * same injects and provides.
 */
@Module(
        injects = {
                SaveItActivity.class,
                SetPinActivity.class,
                PlayerActivity.class,
                FullScreenGallery.class,
                NavigationDrawerFragment.class,
                SaveItDownloadFragment.class,
                CurrentDownloadFragment.class,
                GalleryFragment.class,
                VideoPlayerFragment.class,
                SettingsFragment.class,
                GridAdapter.class,
                AutoResizeImageView.class,
                HttpDownloaderImpl.class,
                BackgroundService.class,
                ClipboardService.class
        }
)
public class SaveItModule {

    // Used as the Context by every provider that needs one; as the Application, it lives as long
    // as the process.
    private final SaveItApplication application;

    public SaveItModule(SaveItApplication application) {
        this.application = application;
    }

    /**
     * The process-wide bus, so the downloader and the screens always share one.
     */
    @Provides @Singleton EventBus provideEventBus() {
        return EventBus.getDefault();
    }

    @Provides @Singleton Tracker provideTracker() {
        // Built with new, so only the @Singleton scope keeps the app to one Tracker per graph.
        return new Tracker();
    }

    @Provides @Singleton DownloadManager provideDownloadManager() {
        // Dagger caches whatever getInstance returns for the rest of the graph's life.
        return DownloadManager.getInstance(application);
    }

    @Provides @Singleton DatabaseHelper provideDatabaseHelper() {
        // Binds the interface to the SQLite implementation, so code that injects DatabaseHelper
        // never sees MediaSQLiteOpenHelper.
        return new MediaSQLiteOpenHelper(application);
    }

    @Provides @Singleton RxDatabaseHelper provideRxDatabaseHelper(DatabaseHelper databaseHelper) {
        return new MediaRxDatabaseHelper(databaseHelper);
    }

    @Provides @Singleton Picasso providePicasso() {
        // Picasso.with returns the library's shared instance, so the @Singleton scope adds no
        // second cache.
        return Picasso.with(application);
    }

    @Provides ClipboardManager provideClipboardManager() {
        // The cast relies on CLIPBOARD_SERVICE returning android.content.ClipboardManager. Adding
        // @Singleton here would also require changing the adapter's NOT_SINGLETON flag.
        return (ClipboardManager) application.getSystemService(Context.CLIPBOARD_SERVICE);
    }
}
