package com.lanriza.saveit;

import android.app.Application;
import android.content.Context;

import com.lanriza.saveit.lock.LockManager;

import dagger.ObjectGraph;

import timber.log.Timber;

/**
 * Holds the object graph that every screen and service injects itself from, and starts the lock
 * and the log tree.
 */
public class SaveItApplication extends Application {

    private static SaveItApplication instance;

    private ObjectGraph objectGraph;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Timber.plant(new Timber.DebugTree());
        objectGraph = ObjectGraph.create(new SaveItModule(this));
        LockManager.getInstance().init(this);
    }

    public static Context getContext() {
        return instance;
    }

    public static SaveItApplication from(Context context) {
        return (SaveItApplication) context.getApplicationContext();
    }

    public void inject(Object object) {
        objectGraph.inject(object);
    }

    public ObjectGraph getObjectGraph() {
        return objectGraph;
    }
}
