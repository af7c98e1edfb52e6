/*
 * Dagger binding that creates and field-injects FullScreenGallery. The constructor registers its
 * provide key and its members key. The linker then calls attach, which resolves the
 * RxDatabaseHelper and Picasso bindings. getDependencies reports those two bindings for graph
 * validation. get() and injectMembers read from the resolved bindings, so attach must have run
 * before either is called.
 */
package com.lanriza.saveit.ui.activities;

import com.lanriza.saveit.data.db.RxDatabaseHelper;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code javax.inject.Provider}-binding for {@link com.lanriza.saveit.ui.activities.FullScreenGallery}.
 */
public final class FullScreenGallery$$InjectAdapter extends Binding<FullScreenGallery>
        implements MembersInjector<FullScreenGallery>, Provider<FullScreenGallery> {

    private Binding<RxDatabaseHelper> rxDatabaseHelper;
    private Binding<Picasso> picasso;
    public FullScreenGallery$$InjectAdapter() {
        // The arguments are the provide key, the members-injection key, singleton set to false so
        // each get() builds a new instance, and the class that requires the binding.
        super("com.lanriza.saveit.ui.activities.FullScreenGallery",
                "members/com.lanriza.saveit.ui.activities.FullScreenGallery",
                false, FullScreenGallery.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        rxDatabaseHelper = (Binding<RxDatabaseHelper>) linker.requestBinding("com.lanriza.saveit.data.db.RxDatabaseHelper",
                FullScreenGallery.class, getClass().getClassLoader());
        picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso",
                FullScreenGallery.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both dependencies go into the members set and not the get set, because they are reached
        // only through field assignment and never through a constructor argument.
        injectMembersBindings.add(rxDatabaseHelper);
        injectMembersBindings.add(picasso);
    }

    @Override
    public FullScreenGallery get() {
        FullScreenGallery result = new FullScreenGallery();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(FullScreenGallery object) {
        object.rxDatabaseHelper = rxDatabaseHelper.get();
        object.picasso = picasso.get();
    }

}
