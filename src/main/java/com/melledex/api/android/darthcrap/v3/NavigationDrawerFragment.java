package com.melledex.api.android.darthcrap.v3;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.joanzapata.android.iconify.Iconify;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public interface FragmentInteractionListener {
        /**
         * Called when an item in the navigation drawer is selected.
         */
        void onNavigationDrawerItemSelected(Fragment fragNewFragment);
    }

    /**
     * The preference key to check if the user has manually opened the drawer.
     */
    private static final String PREF_KEY_HAS_USER_LEARNED_NAVIGATION_DRAWER = "has_user_learned+navigation_drawer";

    /**
     * The saved state key for the index of the currently selected navigation drawer item.
     */
    private static final String STATE_KEY_SELECTED_NAVIGATION_DRAWER_ITEM_INDEX = "selected_navigation_drawer_item_index";

    /**
     * Drawer entries in display order. Clicked positions, the saved index and the default index
     * all index into this array, so an out-of-range index throws in selectItem.
     */
    public static final Item[] ITEM_LIST = {
        new BasicItem(Iconify.IconValue.fa_info_circle, R.string.fragment_important_information_title) {
            @Override
            public Fragment createFragment() {
                return new ImportantInformationFragment();
            }
        },
        new BasicItem(Iconify.IconValue.fa_cog, R.string.fragment_settings_title) {
            @Override
            public Fragment createFragment() {
                return new SettingsFragment();
            }
        }
    };

    /**
     * The zero-based index of the navigation drawer item that should be selected by default.
     */
    private static final int DEFAULT_SELECTED_NAVIGATION_DRAWER_ITEM_INDEX = 0;

    /**
     * The drawer's root view inside the activity layout, found in setUp. DrawerLayout opens and
     * closes this view.
     */
    private View vActivityFragment;
    private ListView vNavigationDrawerList;

    /**
     * True when restored from saved state, which suppresses the first-run auto-open in setUp.
     */
    private boolean boolFromSavedInstanceState;
    private boolean boolHasUserLearnedNavigationDrawer;
    private int intSelectedNavigationDrawerItemIndex = DEFAULT_SELECTED_NAVIGATION_DRAWER_ITEM_INDEX;

    private FragmentInteractionListener filListener;

    /**
     * Reads whether the user has opened the drawer before and restores the selected item.
     */
    @Override
    public void onCreate(Bundle bSavedInstanceState) {
        super.onCreate(bSavedInstanceState);

        // Read here because setUp uses this flag to decide whether to open the drawer.
        boolHasUserLearnedNavigationDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(PREF_KEY_HAS_USER_LEARNED_NAVIGATION_DRAWER, false);

        // On restore, keep the previous selection; otherwise the default stays. Either way,
        // selectItem below runs while the list and drawer are still null, so it only records the
        // index and notifies the listener set in onAttach.
        if (bSavedInstanceState != null) {
            // getInt gives 0 when the key is absent, which equals the default index.
            intSelectedNavigationDrawerItemIndex = bSavedInstanceState.getInt(STATE_KEY_SELECTED_NAVIGATION_DRAWER_ITEM_INDEX);
            boolFromSavedInstanceState = true;
        }

        // Select either the default item (0) or the last selected item.
        selectItem(intSelectedNavigationDrawerItemIndex);
    }

    @Override
    public void onActivityCreated(Bundle bSavedInstanceState) {
        super.onActivityCreated(bSavedInstanceState);
        // Indicate that this fragment would like to influence the set of actions in the action
        // bar.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater liInflater, ViewGroup vgContainer, Bundle bSavedInstanceState) {
        vNavigationDrawer = liInflater.inflate(R.layout.fragment_navigation_drawer, vgContainer, false);
        vNavigationDrawerList = (ListView)vNavigationDrawer.findViewById(R.id.lstNavigation);
        vNavigationDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> avParent, View vView, int intItemIndex, long lngID) {
                selectItem(intItemIndex);
            }
        });
        // The host must be an ActionBarActivity. The themed context styles the rows to match the
        // action bar.
        vNavigationDrawerList.setAdapter(new ArrayAdapter<Item>(getActionBar().getThemedContext(), R.layout.listitem_navigation, ITEM_LIST) {

            @Override
            public View getView(int intItemIndex, View vConvert, ViewGroup vgParent) {
                View vRow = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listitem_navigation, vgParent, false);

                Item iItem = getItem(intItemIndex);
                TextView tvIcon = (TextView)vRow.findViewById(R.id.lblItemIcon);
                TextView tvText = (TextView)vRow.findViewById(R.id.lblItemText);

                Iconify.setIcon(tvIcon, iItem.getIconValue());
                tvText.setText(iItem.getTextStringID());

                return vRow;
            }
        });
        // Restores the check mark for a selection made in onCreate, before the list existed.
        vNavigationDrawerList.setItemChecked(intSelectedNavigationDrawerItemIndex, true);

        return vNavigationDrawer;
    }

    /**
     * Returns true if the navigation drawer is currently revealed.
     */
    public boolean isDrawerOpen() {
        // False until setUp has supplied the DrawerLayout.
        return dlActivity != null && dlActivity.isDrawerOpen(vActivityFragment);
    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param intActivityFragmentId The android:id of this fragment in its activity's layout.
     * @param dlActivityDrawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int intActivityFragmentId, DrawerLayout dlActivityDrawerLayout) {
        // Call only after the activity has set its content view, because the drawer view is looked
        // up there.
        vActivityFragment = getActivity().findViewById(intActivityFragmentId);
        dlActivity = dlActivityDrawerLayout;

        // set a custom shadow that overlays the main content when the drawer opens
        dlActivity.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        // Home-as-up makes the app icon the drawer toggle, handled in onOptionsItemSelected.
        ActionBar abActionBar = getActionBar();
        abActionBar.setDisplayHomeAsUpEnabled(true);
        abActionBar.setHomeButtonEnabled(true);
        abActionBar.setCustomView(R.layout.actionbar_custom_view);
        abActionBar.setDisplayShowCustomEnabled(true);

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the navigation drawer and the action bar app icon.
        abdtDrawerToggle = new ActionBarDrawerToggle(
                getActivity(),                    /* host Activity */
                dlActivity,                    /* DrawerLayout object */
                R.string.navigation_drawer_open,  /* "open drawer" description for accessibility */
                R.string.navigation_drawer_close  /* "close drawer" description for accessibility */
        ) {
            @Override
            public void onDrawerClosed(View vDrawer) {
                super.onDrawerClosed(vDrawer);
                // The drawer can finish animating after this fragment is detached, when
                // getActivity would return null.
                if (!isAdded()) {
                    return;
                }

                getActivity().supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerOpened(View vDrawer) {
                super.onDrawerOpened(vDrawer);
                if (!isAdded()) {
                    return;
                }

                // Only the first manual open is stored; apply writes in the background so the UI
                // thread does not wait.
                if (!boolHasUserLearnedNavigationDrawer) {
                    // The user manually opened the drawer; store this flag to prevent auto-showing
                    // the navigation drawer automatically in the future.
                    boolHasUserLearnedNavigationDrawer = true;
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean(PREF_KEY_HAS_USER_LEARNED_NAVIGATION_DRAWER, true).apply();
                }

                getActivity().supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }

        };

        // If the user hasn't 'learned' about the drawer, open it to introduce them to the feature.
        // If the user has opened the drawer before, don't auto-expand it.
        if (!boolHasUserLearnedNavigationDrawer && !boolFromSavedInstanceState) {
            // Auto-open only on a fresh start for a user who has never opened it, so a rotation
            // does not reopen it.
            dlActivity.openDrawer(vActivityFragment);
        }

        // Defer code dependent on restoration of previous instance state.
        dlActivity.post(new Runnable() {

            @Override
            public void run() {
                // Runs after the layout pass, once DrawerLayout has restored its open or closed
                // state, so the indicator matches it.
                abdtDrawerToggle.syncState();
            }
        });

        // The toggle now receives open and close events, driving the indicator and the callbacks
        // above.
        dlActivity.setDrawerListener(abdtDrawerToggle);
    }

    /**
     * Records the index, checks it in the list and closes the drawer when those exist, then asks
     * the listener to show the item's fragment. Every call creates a new fragment, even for the
     * item already shown.
     */
    private void selectItem(int intItemIndex) {
        intSelectedNavigationDrawerItemIndex = intItemIndex;
        if (vNavigationDrawerList != null) {
            vNavigationDrawerList.setItemChecked(intItemIndex, true);
        }
        if (dlActivity != null) {
            dlActivity.closeDrawer(vActivityFragment);
        }
        if (filListener != null) {
            filListener.onNavigationDrawerItemSelected(ITEM_LIST[intItemIndex].createFragment());
        }
    }

    @Override
    public void onAttach(Activity aParentActivity) {
        super.onAttach(aParentActivity);
        try {
            // Fails at attach time with a clear message when the host does not implement the
            // callback interface.
            filListener = (FragmentInteractionListener)aParentActivity;
        } catch (ClassCastException exCCE) {
            throw new IllegalStateException("Parent activity must implement " + FragmentInteractionListener.class.getSimpleName() + ".", exCCE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so selectItem does not notify an activity that has gone.
        filListener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle bNewInstanceState) {
        super.onSaveInstanceState(bNewInstanceState);
        // Read back in onCreate so the same item stays selected after recreation.
        bNewInstanceState.putInt(STATE_KEY_SELECTED_NAVIGATION_DRAWER_ITEM_INDEX, intSelectedNavigationDrawerItemIndex);
    }

    @Override
    public void onConfigurationChanged(Configuration cNew) {
        super.onConfigurationChanged(cNew);
        // Forward the new configuration the drawer toggle component.
        abdtDrawerToggle.onConfigurationChanged(cNew);
    }

    /** Updates the action bar to show the global app 'context', rather than just what's in the
      * current screen.
      */
    private void showGlobalContextActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.app_name);
    }

    private ActionBar getActionBar() {
        // The cast throws if the host is not an ActionBarActivity.
        return ((ActionBarActivity) getActivity()).getSupportActionBar();
    }

    @Override
    public void onPrepareOptionsMenu(Menu mMenu) {
        // While the drawer is open, the action bar shows the app rather than the current screen.
        if (isDrawerOpen()) {
            showGlobalContextActionBar();
        }
        super.onPrepareOptionsMenu(mMenu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem miItem) {
        // Let the drawer toggle handle the action bar app icon first.
        if (abdtDrawerToggle.onOptionsItemSelected(miItem)) {
            // The toggle consumed the tap on the app icon.
            return true;
        }

        return super.onOptionsItemSelected(miItem);
    }

    /**
     * The drawer layout of the containing activity.
     */
    private DrawerLayout dlActivity;

    /**
     * Used to manage the interactions between the navigation drawer and action bar app icon.
     */
    private ActionBarDrawerToggle abdtDrawerToggle;

    /**
     * The navigation drawer.
     */
    private View vNavigationDrawer;

    /**
     * A drawer entry: its icon, its label string resource and a factory for the fragment it opens.
     */
    private static interface Item {
        Iconify.IconValue getIconValue();

        int getTextStringID();

        Fragment createFragment();
    }

    /**
     * Holds the icon and label; each entry supplies its own createFragment.
     */
    private static abstract class BasicItem implements Item {
        private Iconify.IconValue ivIcon;

        private int intTextStringID;

        private BasicItem(Iconify.IconValue ivIcon, int intTextStringID) {
            this.ivIcon = ivIcon;
            this.intTextStringID = intTextStringID;
        }

        @Override
        public Iconify.IconValue getIconValue() {
            return ivIcon;
        }

        @Override
        public int getTextStringID() {
            return intTextStringID;
        }
    }
}
