/*
 * Shows the third tutorial page by inflating its fixed layout; the fragment keeps no state and has
 * no logic.
 */
package com.lanriza.saveit.ui.fragments.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanriza.saveit.R;

/**
 * Tutorial page three.
 */
public class StepThreeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false because the fragment manager adds the returned view to the container
        // itself, so attaching it here would give it a parent too early.
        return inflater.inflate(R.layout.fragment_tutorial_step_three, container, false);
    }
}
