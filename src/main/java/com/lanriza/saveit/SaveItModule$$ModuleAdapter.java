/*
 * Tells Dagger what SaveItModule offers: the classes it may inject, and one binding for each
 * @Provides method. ObjectGraph.create calls getBindings with the module instance built in
 * SaveItApplication, and each binding keeps that instance and forwards get() to the matching
 * provide method. The string keys and the singleton flags must be kept matching SaveItModule's
 * annotations by hand, because nothing in these classes reads them from the module.
 */
package com.lanriza.saveit;

import android.content.ClipboardManager;

import com.google.android.gms.analytics.Tracker;
import com.lanriza.saveit.data.db.DatabaseHelper;
import com.lanriza.saveit.data.db.RxDatabaseHelper;
import com.lanriza.saveit.download.DownloadManager;
import com.squareup.picasso.Picasso;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manager of SaveItModule's injects and provides adapters. The module has no no-arg
 * constructor, so the graph is always created from a module instance.
 */
public final class SaveItModule$$ModuleAdapter extends ModuleAdapter<SaveItModule> {
    /**
     * Keys with the members/ prefix name the classes whose fields ObjectGraph.inject may fill.
     * Calling SaveItApplication.inject with a class not listed here fails at run time, so a newly
     * injected screen or service must be added both here and to the module's injects.
     */
    private static final String[] INJECTS = {
            "members/com.lanriza.saveit.ui.activities.SaveItActivity",
            "members/com.lanriza.saveit.ui.activities.SetPinActivity",
            "members/com.lanriza.saveit.ui.activities.PlayerActivity",
            "members/com.lanriza.saveit.ui.activities.FullScreenGallery",
            "members/com.lanriza.saveit.ui.fragments.NavigationDrawerFragment",
            "members/com.lanriza.saveit.ui.fragments.SaveItDownloadFragment",
            "members/com.lanriza.saveit.ui.fragments.CurrentDownloadFragment",
            "members/com.lanriza.saveit.ui.fragments.GalleryFragment",
            "members/com.lanriza.saveit.ui.fragments.VideoPlayerFragment",
            "members/com.lanriza.saveit.ui.fragments.SettingsFragment",
            "members/com.lanriza.saveit.ui.adapters.GridAdapter",
            "members/com.lanriza.saveit.ui.views.AutoResizeImageView",
            "members/com.lanriza.saveit.download.HttpDownloaderImpl",
            "members/com.lanriza.saveit.download.BackgroundService",
            "members/com.lanriza.saveit.service.ClipboardService",
    };
    /**
     * The module injects no static fields and includes no other modules, so every binding the
     * graph needs must come from getBindings below.
     */
    private static final Class<?>[] STATIC_INJECTIONS = { };
    private static final Class<?>[] INCLUDES = { };

    public SaveItModule$$ModuleAdapter() {
        // complete is true, so graph validation reports any dependency this module does not itself
        // provide; here RxDatabaseHelper's DatabaseHelper is the only one. overrides is false, so
        // these bindings may not replace others bound to the same key.
        super(SaveItModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, true /*complete*/, false /*library*/);
    }

    @Override
    public void getBindings(BindingsGroup bindings, SaveItModule module) {
        // Each key is the fully qualified name of the type a field is injected as, so renaming or
        // moving a provided type means changing its key both here and in that adapter's super
        // call.
        bindings.contributeProvidesBinding("de.greenrobot.event.EventBus", new ProvideEventBusProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.google.android.gms.analytics.Tracker", new ProvideTrackerProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.lanriza.saveit.download.DownloadManager", new ProvideDownloadManagerProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.lanriza.saveit.data.db.DatabaseHelper", new ProvideDatabaseHelperProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.lanriza.saveit.data.db.RxDatabaseHelper", new ProvideRxDatabaseHelperProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.squareup.picasso.Picasso", new ProvidePicassoProvidesAdapter(module));
        bindings.contributeProvidesBinding("android.content.ClipboardManager", new ProvideClipboardManagerProvidesAdapter(module));
    }

    /**
     * Every adapter below has this shape: the constructor passes the key, the scope, the module
     * class and the method name to ProvidesBinding, and get() calls the module method without
     * caching anything itself.
     */
    public static final class ProvideEventBusProvidesAdapter extends ProvidesBinding<EventBus>
            implements Provider<EventBus> {
        private final SaveItModule module;

        public ProvideEventBusProvidesAdapter(SaveItModule module) {
            // IS_SINGLETON makes the graph wrap this binding so that get() runs once per
            // ObjectGraph; since SaveItApplication builds one graph, all injectees share one
            // EventBus.
            super("de.greenrobot.event.EventBus", IS_SINGLETON, "com.lanriza.saveit.SaveItModule", "provideEventBus");
            this.module = module;
            setLibrary(false);
        }

        @Override
        public EventBus get() {
            return module.provideEventBus();
        }
    }

    public static final class ProvideTrackerProvidesAdapter extends ProvidesBinding<Tracker>
            implements Provider<Tracker> {
        private final SaveItModule module;

        public ProvideTrackerProvidesAdapter(SaveItModule module) {
            super("com.google.android.gms.analytics.Tracker", IS_SINGLETON, "com.lanriza.saveit.SaveItModule", "provideTracker");
            this.module = module;
            setLibrary(false);
        }

        @Override
        public Tracker get() {
            return module.provideTracker();
        }
    }

    public static final class ProvideDownloadManagerProvidesAdapter extends ProvidesBinding<DownloadManager>
            implements Provider<DownloadManager> {
        private final SaveItModule module;

        public ProvideDownloadManagerProvidesAdapter(SaveItModule module) {
            super("com.lanriza.saveit.download.DownloadManager", IS_SINGLETON, "com.lanriza.saveit.SaveItModule", "provideDownloadManager");
            this.module = module;
            setLibrary(false);
        }

        @Override
        public DownloadManager get() {
            return module.provideDownloadManager();
        }
    }

    public static final class ProvideDatabaseHelperProvidesAdapter extends ProvidesBinding<DatabaseHelper>
            implements Provider<DatabaseHelper> {
        private final SaveItModule module;

        public ProvideDatabaseHelperProvidesAdapter(SaveItModule module) {
            super("com.lanriza.saveit.data.db.DatabaseHelper", IS_SINGLETON, "com.lanriza.saveit.SaveItModule", "provideDatabaseHelper");
            this.module = module;
            setLibrary(false);
        }

        @Override
        public DatabaseHelper get() {
            return module.provideDatabaseHelper();
        }
    }

    /**
     * Depends on the DatabaseHelper binding, so both helpers share one MediaSQLiteOpenHelper.
     */
    public static final class ProvideRxDatabaseHelperProvidesAdapter extends ProvidesBinding<RxDatabaseHelper>
            implements Provider<RxDatabaseHelper> {
        private final SaveItModule module;
        /**
         * Filled by attach during linking and null until then, so get() must not run before the
         * graph has linked this binding.
         */
        private Binding<DatabaseHelper> databaseHelper;

        public ProvideRxDatabaseHelperProvidesAdapter(SaveItModule module) {
            super("com.lanriza.saveit.data.db.RxDatabaseHelper", IS_SINGLETON, "com.lanriza.saveit.SaveItModule", "provideRxDatabaseHelper");
            this.module = module;
            setLibrary(false);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void attach(Linker linker) {
            // Looks the dependency up by the same key that getBindings registers DatabaseHelper
            // under; a mismatched key would leave the binding unresolved and make linking fail.
            databaseHelper = (Binding<DatabaseHelper>) linker.requestBinding("com.lanriza.saveit.data.db.DatabaseHelper",
                    SaveItModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            // Reporting the dependency lets graph validation check that DatabaseHelper is bound
            // and detect cycles that run through it.
            getBindings.add(databaseHelper);
        }

        @Override
        public RxDatabaseHelper get() {
            // databaseHelper.get() goes through the singleton wrapper of the DatabaseHelper
            // binding, so the helper passed in is the graph's cached instance and not a new one
            // for each call.
            return module.provideRxDatabaseHelper(databaseHelper.get());
        }
    }

    public static final class ProvidePicassoProvidesAdapter extends ProvidesBinding<Picasso>
            implements Provider<Picasso> {
        private final SaveItModule module;

        public ProvidePicassoProvidesAdapter(SaveItModule module) {
            super("com.squareup.picasso.Picasso", IS_SINGLETON, "com.lanriza.saveit.SaveItModule", "providePicasso");
            this.module = module;
            setLibrary(false);
        }

        @Override
        public Picasso get() {
            return module.providePicasso();
        }
    }

    public static final class ProvideClipboardManagerProvidesAdapter extends ProvidesBinding<ClipboardManager>
            implements Provider<ClipboardManager> {
        private final SaveItModule module;

        public ProvideClipboardManagerProvidesAdapter(SaveItModule module) {
            // NOT_SINGLETON matches the missing @Singleton on provideClipboardManager, so every
            // injection calls get() and asks the system service again.
            super("android.content.ClipboardManager", NOT_SINGLETON, "com.lanriza.saveit.SaveItModule", "provideClipboardManager");
            this.module = module;
            setLibrary(false);
        }

        @Override
        public ClipboardManager get() {
            return module.provideClipboardManager();
        }
    }
}
