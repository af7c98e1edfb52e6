/*
 * Lets Dagger build a SaveItDownloadFragment or fill an existing one with its Picasso and
 * RxDatabaseHelper dependencies. attach must run first to resolve the three bindings by their key
 * strings. getDependencies then reports them, and get or injectMembers reads them. Filling a
 * fragment sets its own two fields and then hands it to the BaseFragment members binding, so
 * inherited injected fields are filled too.
 */
package com.lanriza.saveit.ui.fragments;

import com.lanriza.saveit.data.db.RxDatabaseHelper;
import com.lanriza.saveit.ui.fragments.base.BaseFragment;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SaveItDownloadFragment$$InjectAdapter extends Binding<SaveItDownloadFragment> implements Provider<SaveItDownloadFragment>, MembersInjector<SaveItDownloadFragment> {
  private Binding<Picasso> picasso;
  private Binding<RxDatabaseHelper> rxDatabaseHelper;
  private Binding<BaseFragment> supertype;

  public SaveItDownloadFragment$$InjectAdapter() {
    // Registers under both the plain class key and the members/ key, so one adapter serves
    // requests to create a fragment and requests to inject into one that already exists.
    super("com.lanriza.saveit.ui.fragments.SaveItDownloadFragment", "members/com.lanriza.saveit.ui.fragments.SaveItDownloadFragment", false, SaveItDownloadFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", SaveItDownloadFragment.class, getClass().getClassLoader());
    rxDatabaseHelper = (Binding<RxDatabaseHelper>) linker.requestBinding("com.lanriza.saveit.data.db.RxDatabaseHelper", SaveItDownloadFragment.class, getClass().getClassLoader());
    // The members/ key asks for BaseFragment's field injector rather than a way to construct a
    // BaseFragment.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.lanriza.saveit.ui.fragments.base.BaseFragment", SaveItDownloadFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three go into the members set and none into the get set, because the fragment is built
    // with a no-argument constructor that takes nothing from the graph.
    injectMembersBindings.add(picasso);
    injectMembersBindings.add(rxDatabaseHelper);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SaveItDownloadFragment get() {
    SaveItDownloadFragment result = new SaveItDownloadFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SaveItDownloadFragment object) {
    // The bindings are null until attach has run, so calling this earlier fails on the first
    // get().
    object.picasso = picasso.get();
    object.rxDatabaseHelper = rxDatabaseHelper.get();
    supertype.injectMembers(object);
  }

}
