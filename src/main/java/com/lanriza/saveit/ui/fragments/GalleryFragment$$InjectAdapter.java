/*
 * Supplies GalleryFragment with its Picasso and RxDatabaseHelper through Dagger's runtime linker.
 * attach must run first to resolve the three bindings, and getDependencies reports them for graph
 * checks. injectMembers then fills the two fields and hands the object to the BaseFragment members
 * binding, so inherited injected fields are set too. get builds a fresh fragment with the
 * no-argument constructor and injects it the same way.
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

/**
 * Injecting members of this Fragment.
 */
public final class GalleryFragment$$InjectAdapter extends Binding<GalleryFragment>
    implements MembersInjector<GalleryFragment>, Provider<GalleryFragment> {
  private Binding<Picasso> picassoBinding;
  private Binding<RxDatabaseHelper> databaseHelperBinding;
  private Binding<BaseFragment> baseFragmentBinding;

  public GalleryFragment$$InjectAdapter() {
    // The first key is the provider key and the second the members-injection key; false marks the
    // binding as not a singleton.
    super("com.lanriza.saveit.ui.fragments.GalleryFragment",
            "members/com.lanriza.saveit.ui.fragments.GalleryFragment",
            false,
            GalleryFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    picassoBinding = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso",
            GalleryFragment.class,
            getClass().getClassLoader());
    databaseHelperBinding = (Binding<RxDatabaseHelper>) linker.requestBinding("com.lanriza.saveit.data.db.RxDatabaseHelper",
            GalleryFragment.class,
            getClass().getClassLoader());
    // The members/ key asks only for field injection of the superclass, and false lets it resolve
    // even if BaseFragment declares no injected members.
    baseFragmentBinding = (Binding<BaseFragment>) linker.requestBinding("members/com.lanriza.saveit.ui.fragments.base.BaseFragment",
            GalleryFragment.class,
            getClass().getClassLoader(),
            false,
            true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(picassoBinding);
    injectMembersBindings.add(databaseHelperBinding);
    injectMembersBindings.add(baseFragmentBinding);
  }

  @Override
  public GalleryFragment get() {
    GalleryFragment result = new GalleryFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(GalleryFragment object) {
    object.picasso = picassoBinding.get();
    object.databaseHelper = databaseHelperBinding.get();
    // All three bindings come from attach, so this only works after linking; superclass fields are
    // filled after this class's own.
    baseFragmentBinding.injectMembers(object);
  }

}
