/*
 * Lets the dependency graph build an HttpDownloaderImpl and fill its eventBus field. attach must
 * run first to resolve the EventBus binding; get then constructs the object and calls
 * injectMembers, which copies the bus from that binding.
 */
package com.lanriza.saveit.download;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

public final class HttpDownloaderImpl$$InjectAdapter extends Binding<HttpDownloaderImpl> implements MembersInjector<HttpDownloaderImpl>, Provider<HttpDownloaderImpl> {
  private Binding<EventBus> eventBus;

  public HttpDownloaderImpl$$InjectAdapter() {
    super("com.lanriza.saveit.download.HttpDownloaderImpl", "members/com.lanriza.saveit.download.HttpDownloaderImpl", false, HttpDownloaderImpl.class);
  }

  @Override
  public void attach(Linker linker) {
    // Until this runs, eventBus stays null and injectMembers would throw a NullPointerException.
    eventBus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", HttpDownloaderImpl.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Listed only as a member dependency, since the constructor takes no arguments.
    injectMembersBindings.add(eventBus);
  }

  @Override
  public HttpDownloaderImpl get() {
    HttpDownloaderImpl result = new HttpDownloaderImpl();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(HttpDownloaderImpl object) {
    object.eventBus = eventBus.get();
  }
}
