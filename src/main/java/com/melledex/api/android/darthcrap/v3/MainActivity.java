/*
 * Hosts the navigation drawer and shows whichever screen it selects in the content area. The
 * drawer fragment is declared in the activity layout. setUp links it to the DrawerLayout. The
 * drawer then calls onNavigationDrawerItemSelected with a fresh fragment for each selection.
 */
package com.melledex.api.android.darthcrap.v3;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;

public class MainActivity extends ActionBarActivity
        implements NavigationDrawerFragment.FragmentInteractionListener {

    private NavigationDrawerFragment fragNavigationDrawer;

    @Override
    protected void onCreate(Bundle bSavedInstanceState) {
        super.onCreate(bSavedInstanceState);
        setContentView(R.layout.activity_main);

        // This lookup must follow setContentView, because the drawer fragment only exists once the
        // layout is inflated.
        fragNavigationDrawer = (NavigationDrawerFragment)getSupportFragmentManager().findFragmentById(R.id.drawer_layout_drawer);
        // Set up the drawer.
        fragNavigationDrawer.setUp(R.id.drawer_layout_drawer, (DrawerLayout)findViewById(R.id.drawer_layout));
    }

    @Override
    public void onNavigationDrawerItemSelected(Fragment fragNewFragment) {
        if (fragNewFragment != null) {
            // replace swaps out whatever fragment the content container held, so one screen shows
            // at a time; re-selecting an item still builds a new fragment.
            getSupportFragmentManager().beginTransaction().replace(R.id.drawer_layout_content, fragNewFragment).commit();
        }
    }
}
