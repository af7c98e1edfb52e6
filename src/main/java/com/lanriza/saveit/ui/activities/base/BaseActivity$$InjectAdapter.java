/*
 * Dagger members-injection binding for BaseActivity. attach resolves a binding for Tracker and the
 * members binding for ProtectedActivity, and getDependencies reports both so the linker can check
 * the graph. injectMembers fills the tracker field, then hands the same instance to the
 * ProtectedActivity binding. attach must run before injectMembers, since both binding fields stay
 * null until then.
 */
package com.lanriza.saveit.ui.activities.base;

import com.google.android.gms.analytics.Tracker;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class BaseActivity$$InjectAdapter extends Binding<BaseActivity>
        implements MembersInjector<BaseActivity> {
    private Binding<ProtectedActivity> protectedActivityBinding;
    private Binding<Tracker> trackerBinding;

    public BaseActivity$$InjectAdapter() {
        // Passes no provide key, the members key for BaseActivity and false for singleton.
        super(null, "members/com.lanriza.saveit.ui.activities.base.BaseActivity",
                false, BaseActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        this.trackerBinding = (Binding<Tracker>) linker.requestBinding("com.google.android.gms.analytics.Tracker",
                BaseActivity.class, this.getClass().getClassLoader());
        this.protectedActivityBinding = (Binding<ProtectedActivity>) linker.requestBinding("members/com.lanriza.saveit.ui.activities.base.ProtectedActivity",
                BaseActivity.class, this.getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set dependencies, Set memberDependencies) {
        memberDependencies.add(this.trackerBinding);
        memberDependencies.add(this.protectedActivityBinding);
    }

    @Override
    public void injectMembers(BaseActivity activity) {
        activity.tracker = this.trackerBinding.get();
        this.protectedActivityBinding.injectMembers(activity);
    }
}
