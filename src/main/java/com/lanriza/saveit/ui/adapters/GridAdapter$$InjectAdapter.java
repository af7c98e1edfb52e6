/*
 * Member injector that fills GridAdapter's eventBus field. attach must run first: it looks up the
 * EventBus binding by class name through the linker. getDependencies reports that binding as a
 * field dependency, and injectMembers copies its current instance into the adapter. The null first
 * constructor argument means no instances are built here; only members are injected.
 */
package com.lanriza.saveit.ui.adapters;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

public final class GridAdapter$$InjectAdapter extends Binding<GridAdapter> implements MembersInjector<GridAdapter> {
  private Binding<EventBus> eventBus;

  public GridAdapter$$InjectAdapter() {
    super(null, "members/com.lanriza.saveit.ui.adapters.GridAdapter", false, GridAdapter.class);
  }

  @Override public void attach(Linker linker) {
    eventBus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", GridAdapter.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(eventBus);
  }

  @Override public void injectMembers(GridAdapter object) {
    injectFields(object);
  }

  public void injectFields(GridAdapter object) {
    object.eventBus = eventBus.get();
  }

}
