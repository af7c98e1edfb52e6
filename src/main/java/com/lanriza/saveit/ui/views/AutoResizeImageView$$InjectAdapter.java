/*
 * Dagger binding that fills the mBus field of AutoResizeImageView with the graph's EventBus. It
 * only does members injection and never builds the view, since its provider key is null. attach
 * must run before injectMembers because it looks up the binding that injectMembers reads.
 */
package com.lanriza.saveit.ui.views;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

public final class AutoResizeImageView$$InjectAdapter extends Binding<AutoResizeImageView> implements MembersInjector<AutoResizeImageView> {
  private Binding<EventBus> busBinding;

  public AutoResizeImageView$$InjectAdapter() {
    super(null, "members/com.lanriza.saveit.ui.views.AutoResizeImageView", false, AutoResizeImageView.class);
  }

  @Override
  public void attach(Linker linker) {
    busBinding = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", AutoResizeImageView.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The EventBus is only needed for members injection, so it goes in the second set.
    injectMembersBindings.add(busBinding);
  }

  @Override
  public void injectMembers(AutoResizeImageView object) {
    object.mBus = busBinding.get();
  }

}
