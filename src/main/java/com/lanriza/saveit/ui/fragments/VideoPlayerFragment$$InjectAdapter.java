/*
 * Supplies VideoPlayerFragment instances and fills their injected fields for the Dagger object
 * graph. attach must run first: it asks the linker for the RxDatabaseHelper binding and for the
 * members binding of BaseFragment, and getDependencies reports both as members-injection
 * dependencies. get builds a fragment with its no-argument constructor and then injects it, and
 * injectMembers sets dbHelper before handing the object to the superclass injection.
 */
package com.lanriza.saveit.ui.fragments;

import com.lanriza.saveit.data.db.RxDatabaseHelper;
import com.lanriza.saveit.ui.fragments.base.BaseFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class VideoPlayerFragment$$InjectAdapter extends Binding<VideoPlayerFragment>
        implements MembersInjector<VideoPlayerFragment>, Provider<VideoPlayerFragment> {
  private Binding<RxDatabaseHelper> dbHelper;
  private Binding<BaseFragment> supertype;

  public VideoPlayerFragment$$InjectAdapter() {
    // The first key names the provided type and the second its members-injection key; false marks
    // the binding as not a singleton.
    super("com.lanriza.saveit.ui.fragments.VideoPlayerFragment", "members/com.lanriza.saveit.ui.fragments.VideoPlayerFragment", false, VideoPlayerFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    dbHelper = (Binding<RxDatabaseHelper>) linker.requestBinding("com.lanriza.saveit.data.db.RxDatabaseHelper", VideoPlayerFragment.class, getClass().getClassLoader());
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.lanriza.saveit.ui.fragments.base.BaseFragment", VideoPlayerFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(dbHelper);
    injectMembersBindings.add(supertype);
  }

  @Override
  public VideoPlayerFragment get() {
    VideoPlayerFragment result = new VideoPlayerFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(VideoPlayerFragment object) {
    // The field is filled before BaseFragment's own members, so both levels are injected by one
    // call.
    object.dbHelper = dbHelper.get();
    supertype.injectMembers(object);
  }

}
