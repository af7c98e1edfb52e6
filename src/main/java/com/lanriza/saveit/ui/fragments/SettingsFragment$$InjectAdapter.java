package com.lanriza.saveit.ui.fragments;

import com.lanriza.saveit.data.db.DatabaseHelper;
import com.lanriza.saveit.ui.fragments.compat.PreferenceFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<SettingsFragment>} implementation which satisfies
 * Dagger's infrastructure requirements:
 * <ul>
 * <li>Injects the annotated fields</li>
 * <li>Notifies the superclass binding</li>
 * </ul>
 */
public final class SettingsFragment$$InjectAdapter extends Binding<SettingsFragment>
    implements MembersInjector<SettingsFragment>, Provider<SettingsFragment> {
  private Binding<DatabaseHelper> databaseHelper;
  private Binding<PreferenceFragment> supertype;

  public SettingsFragment$$InjectAdapter() {
    // Takes the provider key, the members key, false for unscoped (each get() builds a new
    // instance), and the class that requires it.
    super("com.lanriza.saveit.ui.fragments.SettingsFragment", "members/com.lanriza.saveit.ui.fragments.SettingsFragment", false, SettingsFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override public void attach(Linker linker) {
    databaseHelper = (Binding<DatabaseHelper>) linker.requestBinding("com.lanriza.saveit.data.db.DatabaseHelper", SettingsFragment.class, getClass().getClassLoader());
    // The members binding of PreferenceFragment, so fields declared in the superclass are injected
    // too.
    supertype = (Binding<PreferenceFragment>) linker.requestBinding("members/com.lanriza.saveit.ui.fragments.compat.PreferenceFragment", SettingsFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to collect dependencies for the object graph.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(databaseHelper);
    injectMembersBindings.add(supertype);
  }

  /**
   * Called by Dagger in order to create instances of {@code SettingsFragment} for which Dagger
   * controls construction.
   */
  @Override public SettingsFragment get() {
    // Built with the no-arg constructor, then filled by injectMembers.
    SettingsFragment result = new SettingsFragment();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(SettingsFragment object) {
    // The subclass field is set first, then the superclass binding injects its own members.
    object.databaseHelper = databaseHelper.get();
    supertype.injectMembers(object);
  }
}
