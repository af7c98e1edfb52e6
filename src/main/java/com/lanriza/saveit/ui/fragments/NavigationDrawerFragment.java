/*
 * Builds a navigation drawer from two parallel resource tables and turns taps on its entries into
 * fragment swaps in the activity's content area or into actions outside it. Every entry is
 * addressed by its position in the tables, so one integer drives the title, the icon, the click
 * branch in selectItem and the highlight. The host must call setUp after the view exists; it wires
 * the DrawerLayout and toggle, shows the last selected screen and opens the drawer on first use. A
 * preference flag remembers whether the user has opened the drawer once, and the saved state
 * bundle keeps the selected position.
 */
package com.lanriza.saveit.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.appflood.AppFlood;
import com.lanriza.saveit.R;
import com.lanriza.saveit.data.model.ServiceType;
import com.lanriza.saveit.events.SelectNavigationDrawerItemEvent;
import com.lanriza.saveit.ui.fragments.base.BaseFragment;
import com.lanriza.saveit.utils.TypefaceSpan;

import java.util.ArrayList;

/**
 * Entries are not a ListView; each row is inflated on its own, and the lists itemIds and itemViews
 * map row index to table position.
 */
public class NavigationDrawerFragment extends BaseFragment {

    // Title string resources, indexed by navigation item position
    private static final int[] titleResIds = new int[]
            {
                    R.string.navigation_download,
                    R.string.navigation_current_downloads,
                    R.string.navigation_header_gallery,
                    R.string.navigation_photos,
                    R.string.navigation_videos,
                    R.string.navigation_web,
                    R.string.navigation_vine,
                    R.string.navigation_pinterest,
                    R.string.navigation_weheartit,
                    R.string.navigation_header_more,
                    R.string.navigation_settings,
                    R.string.navigation_rate,
                    R.string.navigation_more_apps,
            };
    // Icon drawable resources, indexed by navigation item position
    private static final int[] iconResIds = new int[]
            {
                    R.drawable.ic_drawer_download,
                    R.drawable.ic_drawer_current_downloads,
                    0,  // header
                    R.drawable.ic_drawer_photos,
                    R.drawable.ic_drawer_videos,
                    R.drawable.ic_drawer_web,
                    R.drawable.ic_drawer_vine,
                    R.drawable.ic_drawer_pinterest,
                    R.drawable.ic_drawer_weheartit,
                    0,  // header
                    R.drawable.ic_drawer_settings,
                    R.drawable.ic_drawer_rate,
            };

    /**
     * Created in setUp; onOptionsItemSelected and DrawerListener both use it, so setUp must run
     * before any menu item or drawer callback reaches them.
     */
    ActionBarDrawerToggle drawerToggle;
    /**
     * True once the drawer has been opened at least once, read from and written to the default
     * shared preferences under the same key.
     */
    boolean drawerLearned;
    ActionBar actionBar;
    private View drawerContainer;
    private DrawerLayout mDrawerLayout;
    private ViewGroup itemContainer;
    /**
     * Table position of the last recorded selection; it defaults to 0, the download screen, and
     * changes only for entries that stay in the app.
     */
    private int selectedPosition;
    /**
     * Set when onCreate receives a saved bundle, so a recreated screen does not pop the drawer
     * open again.
     */
    private boolean restoredFromState;
    /**
     * Table positions of the rows actually shown, in display order; row i shows position
     * itemIds.get(i).
     */
    private ArrayList<Integer> itemIds = new ArrayList<>();
    /**
     * Row views in the same order as itemIds; null until populateContainer finds the list
     * container.
     */
    private View[] itemViews = null;

    /**
     * Only repaints the highlight for the given table position; it neither switches content nor
     * changes selectedPosition.
     */
    public void onEventMainThread(SelectNavigationDrawerItemEvent event){
        highlightSelected(event.getNavigationItem());
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance and its fields across configuration changes instead of recreating
        // it.
        setRetainInstance(true);

        drawerLearned = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getBoolean("navigation_drawer_learned", false);

        // The bundle is present only on recreation; its stored position is what setUp later passes
        // to selectItem.
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
            restoredFromState = true;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        initItems(view);
        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // Assumes the host is an ActionBarActivity; any other host fails this cast.
        ActionBar supportActionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setHomeButtonEnabled(true);
    }


    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selected_navigation_drawer_position", selectedPosition);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toggle gets the first chance, so the home button opens and closes the drawer;
        // anything it does not consume falls through to the default handling.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Must be called once the activity exists, because it looks up the container in the activity's
     * view tree, and before any drawer or menu events arrive.
     */
    public void setUp(final int containerViewId, final DrawerLayout drawerLayout, final ActionBar actionBar) {
        this.actionBar = actionBar;
        drawerContainer = getActivity().findViewById(containerViewId);
        mDrawerLayout = drawerLayout;
        mDrawerLayout.setDrawerShadow(R.drawable.ic_drawer, GravityCompat.START);
        drawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Shows the screen for the current position; this needs mDrawerLayout set above, since
        // selectItem ends by closing the drawer.
        selectItem(selectedPosition);
        // Opens the drawer only for a first-time user on a fresh start, not after recreation.
        if (!drawerLearned && !restoredFromState)
            mDrawerLayout.openDrawer(drawerContainer);
        // Posting defers syncState until after the current message, once the layout has settled
        // into its open or closed state, so the toggle icon matches it.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
        // The inner listener forwards every event to the toggle besides doing its own work.
        mDrawerLayout.setDrawerListener(new DrawerListener());
    }

    private void initItems(final View view) {
        // Positions of the entries shown in the drawer (2 and 9 are section headers)
        itemIds.clear();
        // Positions 2 and 9 are headers; 5 to 8 and 12 exist in the tables and in selectItem but
        // get no row here, so no tap in this drawer selects them.
        itemIds.add(0);
        itemIds.add(1);
        itemIds.add(2);
        itemIds.add(3);
        itemIds.add(4);
        itemIds.add(9);
        itemIds.add(10);
        itemIds.add(11);
        populateContainer(view);
    }

    private void populateContainer(final View view) {
        itemContainer = (ViewGroup) view.findViewById(R.id.list_container);
        if (itemContainer != null) {
            // One slot per shown position; for example, eight entries give rows 0 to 7, with
            // position 9 landing at row 5.
            itemViews = new View[itemIds.size()];
            // Clearing first keeps rows from piling up when onCreateView runs again.
            itemContainer.removeAllViews();
            int i = 0;
            for (int itemId : itemIds) {
                itemViews[i] = createItemView(itemId, itemContainer);
                itemContainer.addView(itemViews[i]);
                ++i;
            }
        }
    }

    /**
     * Compares each row's table position, not its row index, with the given position; for example,
     * position 10 highlights row 6 and clears all the others.
     */
    private void highlightSelected(final int position) {
        if (itemViews != null) {
            for (int i = 0; i < itemViews.length; ++i) {
                // Guards against itemViews and itemIds differing in length, as happens if itemIds
                // changes after the rows were built.
                if (i < itemIds.size()) {
                    int itemId = itemIds.get(i);
                    setItemHighlighted(itemViews[i], position == itemId);
                }
            }
        }
    }

    private View createItemView(final int position, final ViewGroup container) {
        View view;
        // Header rows get a title only, with no icon, no highlight reset and no click listener, so
        // tapping cannot select them.
        if (position == 9 || position == 2) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.navigation_drawer_item_header, container, false);
            TextView text = (TextView) view.findViewById(R.id.text);
            text.setText(titleResIds[position]);

        } else {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.navigation_drawer_item, container, false);
            ImageView iconView = (ImageView) view.findViewById(R.id.icon);
            TextView titleView = (TextView) view.findViewById(R.id.text);

            titleView.setText(titleResIds[position]);
            iconView.setImageResource(iconResIds[position]);

            // Starts every selectable row transparent; highlightSelected later marks the one that
            // is selected.
            setItemHighlighted(view, false);

            // The captured table position, not the row index, is what selectItem receives.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    selectItem(position);
                }
            });
        }
        return view;
    }

    /**
     * Each branch either swaps the fragment in the content container with a fade or launches
     * something outside the current screen; positions 2 and 9 and unknown values hit the default,
     * which changes no content, but they are still recorded.
     */
    final void selectItem(final int position) {
        boolean recordSelection = true;
        switch (position) {
            case 0:
                // The download screen is tagged so that an existing instance is shown again
                // instead of being rebuilt.
                Fragment fragment = getFragmentManager().findFragmentByTag("downloader");
                if (fragment == null) {
                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                            .replace(R.id.fragment_content, SaveItDownloadFragment.createEmpty(), "downloader")
                            .commit();
                } else {
                    getFragmentManager().beginTransaction()
                            .show(fragment)
                            .commit();
                }
                break;
            case 1:
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                        .replace(R.id.fragment_content, CurrentDownloadFragment.newInstance())
                        .commit();
                break;
            case 3:
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                        .replace(R.id.fragment_content, GalleryFragment.newInstance(ServiceType.Photo))
                        .commit();
                break;
            case 4:
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                        .replace(R.id.fragment_content, GalleryFragment.newInstance(ServiceType.Video))
                        .commit();
                break;
            case 5:
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                        .replace(R.id.fragment_content, new WebViewSaveItFragment(), "WebViewSaveItFragment")
                        .commit();
                break;
            case 6:
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                        .replace(R.id.fragment_content, GalleryFragment.newInstance(ServiceType.Vine))
                        .commit();
                break;
            case 7:
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                        .replace(R.id.fragment_content, GalleryFragment.newInstance(ServiceType.Pinterest))
                        .commit();
                break;
            case 8:
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                        .replace(R.id.fragment_content, GalleryFragment.newInstance(ServiceType.WeHeartIt))
                        .commit();
                break;
            case 10:
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                        .replace(R.id.fragment_content, new SettingsFragment())
                        .commit();
                break;
            case 11:
                final String appPackageName = getActivity().getPackageName();
                try {
                    // Tries the store app's scheme first; when no activity handles it, the same
                    // package id is opened as a web link instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                // Outside actions leave the previous selection highlighted and remembered.
                recordSelection = false;
                break;
            case 12:
                AppFlood.a(getActivity(), 2);
                recordSelection = false;
                break;
            default:
                break;
        }

        // Closes the drawer for every position, including headers and outside actions.
        mDrawerLayout.closeDrawer(GravityCompat.START);
        // Highlight and position change together, so the position onSaveInstanceState stores
        // matches the row highlighted here.
        if (recordSelection) {
            highlightSelected(position);
            selectedPosition = position;
        }
    }

    private void setItemHighlighted(final View view, final boolean highlighted) {
        // The selected row uses the app's navigation background colour; the others are transparent
        // so the drawer's own background shows.
        view.setBackgroundColor(highlighted ?
                getResources().getColor(R.color.navigation_item_background) :
                getResources().getColor(android.R.color.transparent));
    }

    /**
     * Each callback first forwards to the toggle so its icon tracks the drawer, then adjusts the
     * action bar.
     */
    private class DrawerListener implements DrawerLayout.DrawerListener {
        @Override
        public void onDrawerOpened(final View drawerView) {
            drawerToggle.onDrawerOpened(drawerView);
            // Writes the preference only on the first open; apply saves it asynchronously.
            if (!drawerLearned) {
                drawerLearned = true;
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                        .putBoolean("navigation_drawer_learned", true)
                        .apply();
            }
            // The subtitle is cleared while the drawer is open.
            actionBar.setSubtitle(null);
        }

        @Override
        public void onDrawerClosed(final View drawerView) {
            drawerToggle.onDrawerClosed(drawerView);
            // On close the title is reset to a fixed text, with a custom font span over its full
            // length.
            SpannableString ss = new SpannableString("save it");
            ss.setSpan(new TypefaceSpan(getActivity(), "JennaSue.ttf"), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            actionBar.setTitle(ss);
        }

        @Override
        public void onDrawerSlide(final View drawerView, final float slideOffset) {
            drawerToggle.onDrawerSlide(drawerView, slideOffset);
        }

        @Override
        public void onDrawerStateChanged(final int newState) {
            drawerToggle.onDrawerStateChanged(newState);
        }
    }
}
