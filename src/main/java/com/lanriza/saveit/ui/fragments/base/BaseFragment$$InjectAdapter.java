package com.lanriza.saveit.ui.fragments.base;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

/**
 * A <code>{@link dagger.internal.Binding}</code> implementation which injects dependencies into a
 * <code>{@link BaseFragment}</code> instance.
 */
public final class BaseFragment$$InjectAdapter extends Binding implements MembersInjector, Provider {
  private Binding<EventBus> eventBusBinding;

  public BaseFragment$$InjectAdapter() {
    // The first key provides new BaseFragment instances and the "members/" key injects existing
    // ones. false means not a singleton, so each get() builds a fresh fragment.
    super("com.lanriza.saveit.ui.fragments.base.BaseFragment", "members/com.lanriza.saveit.ui.fragments.base.BaseFragment", false, BaseFragment.class);
  }

  /**
   * The binding is "attached" to the object graph. If this binding depends on other bindings, this
   * is the method to request those bindings from the object graph and save the request.
   */
  @Override
  public void attach(Linker linker) {
    // Must run before injectFields, otherwise eventBusBinding is still null when a fragment is
    // injected.
    eventBusBinding = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", BaseFragment.class, getClass().getClassLoader());
  }

  /**
   * Adds the bindings this binding depends on to the second set.
   */
  @Override
  public void getDependencies(Set injectableBindings, Set dependencies) {
    dependencies.add(eventBusBinding);
  }

  /**
   * Returns a new instance of the injectable type with its dependencies injected.
   */
  @Override
  public Object get() {
    return createInstance();
  }

  /**
   * Injects dependencies into {@code object}'s annotated fields.
   */
  @Override
  public void injectMembers(Object object) {
    injectFields((BaseFragment) object);
  }

  public BaseFragment createInstance() {
    BaseFragment result = new BaseFragment();
    injectFields(result);
    return result;
  }

  public void injectFields(BaseFragment object) {
    // The field is protected, so this assignment only compiles while this class stays in
    // BaseFragment's package.
    object.eventBus = eventBusBinding.get();
  }
}
