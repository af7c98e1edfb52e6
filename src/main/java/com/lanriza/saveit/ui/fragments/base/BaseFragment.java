/*
 * Gives fragments an EventBus that is injected when the fragment attaches to an activity and is
 * subscribed only between onStart and onStop; setRetainInstance keeps the same instance across
 * activity recreation.
 */
package com.lanriza.saveit.ui.fragments.base;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.lanriza.saveit.SaveItApplication;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public class BaseFragment extends Fragment {

    @Inject protected EventBus eventBus;

    public BaseFragment() {
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        injectDependencies(activity);
    }

    @Override public void onStart() {
        super.onStart();
        // onAttach runs before onStart, so eventBus has already been injected here.
        eventBus.register(this);
    }

    @Override public void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }

    private void injectDependencies(Activity activity) {
        SaveItApplication.from(activity).inject(this);
    }
}
