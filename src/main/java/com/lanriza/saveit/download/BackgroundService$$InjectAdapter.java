/*
 * Dagger binding that creates BackgroundService instances and fills their three injected fields.
 * attach must run first: it asks the Linker for the DownloadManager, RxDatabaseHelper and Tracker
 * bindings. getDependencies then reports them so the graph can link them. get builds a new service
 * and injectMembers fills one the system already made, and both go through injectFields.
 */
package com.lanriza.saveit.download;

import com.google.android.gms.analytics.Tracker;
import com.lanriza.saveit.data.db.RxDatabaseHelper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class BackgroundService$$InjectAdapter extends Binding implements MembersInjector, Provider {
  private Binding<Tracker> trackerBinding;
  private Binding<DownloadManager> downloadManagerBinding;
  private Binding<RxDatabaseHelper> databaseHelperBinding;

  @Override
  public Object get() {
    return createInstance();
  }

  @Override
  public void injectMembers(Object o) {
    injectFields((BackgroundService)o);
  }

  public BackgroundService$$InjectAdapter() {
    // The first key provides the type and the second is its members-injection key; false marks the
    // binding as not a singleton, so each get returns a new service.
    super("com.lanriza.saveit.download.BackgroundService", "members/com.lanriza.saveit.download.BackgroundService", false, com.lanriza.saveit.download.BackgroundService.class);
  }

  @Override
  public void attach(Linker linker) {
    downloadManagerBinding = (Binding<DownloadManager>) linker.requestBinding("com.lanriza.saveit.download.DownloadManager", com.lanriza.saveit.download.BackgroundService.class, getClass().getClassLoader());
    databaseHelperBinding = (Binding<RxDatabaseHelper>) linker.requestBinding("com.lanriza.saveit.data.db.RxDatabaseHelper", com.lanriza.saveit.download.BackgroundService.class, getClass().getClassLoader());
    trackerBinding = (Binding<Tracker>) linker.requestBinding("com.google.android.gms.analytics.Tracker", com.lanriza.saveit.download.BackgroundService.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set getBindings, Set injectableBindings) {
    // The three bindings go into the members-injection set because they feed fields, not
    // constructor arguments.
    injectableBindings.add(downloadManagerBinding);
    injectableBindings.add(databaseHelperBinding);
    injectableBindings.add(trackerBinding);
  }

  public BackgroundService createInstance() {
    BackgroundService result = new BackgroundService();
    injectFields(result);
    return result;
  }

  public void injectFields(BackgroundService object) {
    // The binding fields stay null until attach has run, so calling this before linking throws a
    // NullPointerException.
    object.downloadManager = downloadManagerBinding.get();
    object.databaseHelper = databaseHelperBinding.get();
    object.tracker = trackerBinding.get();
  }
}
