/*
 * Builds a PreferenceManager through its hidden (Activity, int) constructor in onCreate, inflates
 * XML preferences into one screen kept by the fragment, binds that screen to a new ListView
 * whenever the view is built, and forwards activity results to the manager.
 * addPreferencesFromResource and findPreference need onCreate to have run first, or
 * preferenceManager is still null.
 */
package com.lanriza.saveit.ui.fragments.compat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * A support-library Fragment that shows an android.preference screen in a ListView. The
 * PreferenceManager members it needs are hidden from apps, so they are reached by reflection.
 */
public class PreferenceFragment extends Fragment {

    private PreferenceManager preferenceManager;
    private PreferenceScreen preferenceScreen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Constructor<PreferenceManager> constructor = PreferenceManager.class.getDeclaredConstructor(Activity.class, int.class);
            constructor.setAccessible(true);
            // 100 is the first request code the manager hands out to its preferences.
            preferenceManager = constructor.newInstance(getActivity(), 100);
        } catch (Exception e) {
            // Any reflection failure is rethrown unchecked, so the fragment never runs without a
            // manager.
            throw new RuntimeException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setId(android.R.id.list);
        // With no resource added yet, an empty list is returned, and a screen added later is not
        // bound to it.
        if (preferenceScreen != null) {
            preferenceScreen.bind(listView);
        }
        return listView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the manager pass results back to preferences that started activities.
        invoke("dispatchActivityResult", new Class[]{int.class, int.class, Intent.class}, requestCode, resultCode, data);
    }

    public void addPreferencesFromResource(int preferencesResId) {
        // The current screen is passed as the root, so another resource adds to it instead of
        // replacing it.
        preferenceScreen = preferenceManager.inflateFromResource(getActivity(), preferencesResId, preferenceScreen);
        // onCreateView binds the screen, so this is called from onCreate.
        invoke("setPreferences", new Class[]{PreferenceScreen.class}, preferenceScreen);
    }

    public Preference findPreference(CharSequence key) {
        return preferenceManager.findPreference(key);
    }

    private void invoke(String name, Class<?>[] parameterTypes, Object... args) {
        try {
            // Finds only members declared on PreferenceManager with exactly these parameter types,
            // and setAccessible allows calling hidden ones.
            Method method = PreferenceManager.class.getDeclaredMethod(name, parameterTypes);
            method.setAccessible(true);
            method.invoke(preferenceManager, args);
        } catch (Exception e) {
            // Lookup failures and exceptions thrown by the invoked method both surface as a
            // RuntimeException.
            throw new RuntimeException(e);
        }
    }
}
