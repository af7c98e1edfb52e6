/*
 * Binding that can both construct CurrentDownloadFragment and inject its members. get builds the
 * fragment with its no-argument constructor and then runs the same field injection that
 * injectMembers uses. Injection sets downloadManager and dbHelper from their own bindings and then
 * hands the object to BaseFragment's members binding. The parent's fields are therefore filled
 * after the subclass's. attach must run before get or injectMembers, since it resolves all three
 * bindings.
 */
package com.lanriza.saveit.ui.fragments;

import com.lanriza.saveit.data.db.RxDatabaseHelper;
import com.lanriza.saveit.download.DownloadManager;
import com.lanriza.saveit.ui.fragments.base.BaseFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class CurrentDownloadFragment$$InjectAdapter extends Binding<CurrentDownloadFragment> implements Provider<CurrentDownloadFragment>, MembersInjector<CurrentDownloadFragment> {
  private Binding<DownloadManager> downloadManager;
  private Binding<RxDatabaseHelper> dbHelper;
  private Binding<BaseFragment> supertype;

  public CurrentDownloadFragment$$InjectAdapter() {
    // The non-null first key lets this binding serve requests for the fragment itself, not only
    // for its members.
    super("com.lanriza.saveit.ui.fragments.CurrentDownloadFragment", "members/com.lanriza.saveit.ui.fragments.CurrentDownloadFragment", false, CurrentDownloadFragment.class);
  }

  @Override public void attach(Linker linker) {
    downloadManager = (Binding<DownloadManager>) linker.requestBinding("com.lanriza.saveit.download.DownloadManager", CurrentDownloadFragment.class, getClass().getClassLoader());
    dbHelper = (Binding<RxDatabaseHelper>) linker.requestBinding("com.lanriza.saveit.data.db.RxDatabaseHelper", CurrentDownloadFragment.class, getClass().getClassLoader());
    // The "members/" key asks only for field injection of the parent type, not for a way to
    // construct one.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.lanriza.saveit.ui.fragments.base.BaseFragment", CurrentDownloadFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(downloadManager);
    injectMembersBindings.add(dbHelper);
    // All three are listed as member dependencies, including the parent binding, so the linker
    // resolves them before injection.
    injectMembersBindings.add(supertype);
  }

  @Override public CurrentDownloadFragment get() {
    CurrentDownloadFragment result = new CurrentDownloadFragment();
    injectFields(result);
    return result;
  }

  @Override public void injectMembers(CurrentDownloadFragment object) {
    injectFields(object);
  }

  public void injectFields(CurrentDownloadFragment object) {
    object.downloadManager = downloadManager.get();
    object.dbHelper = dbHelper.get();
    // The parent's fields are injected after this class's own fields.
    supertype.injectMembers(object);
  }

}
