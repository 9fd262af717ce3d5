/*
 * Robolectric tests that drive MainActivity through its navigation drawer. Each test builds the
 * activity and idles the main looper, then taps list rows or the home button. It then checks the
 * drawer state, the checked row, the content fragment's class, the action bar and any started
 * intent. Every tap is followed by settle so that drawer slides finish before the assertions run.
 * Tests that start several activities depend on state kept between starts, because the drawer
 * opens by itself only until the user has opened it by hand.
 */
package com.melledex.api.android.darthcrap.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.joanzapata.android.iconify.Iconify;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup() runs create, start and resume. The idle then runs main-looper tasks posted during
     * those steps, so the drawer and the content fragment are in place before a test inspects
     * them.
     */
    private static MainActivity startMainActivity() {
        MainActivity aActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return aActivity;
    }

    private static ListView getNavigationList(MainActivity aActivity) {
        // The fragment manager gives the drawer fragment's root, the list, the <fragment> tag's id.
        return (ListView)aActivity.findViewById(R.id.drawer_layout_drawer);
    }

    private static boolean isDrawerOpen(MainActivity aActivity) {
        // isDrawerOpen takes the drawer view itself, so the drawer fragment's list is looked up
        // and passed in.
        return ((DrawerLayout)aActivity.findViewById(R.id.drawer_layout)).isDrawerOpen(aActivity.findViewById(R.id.drawer_layout_drawer));
    }

    private static Fragment getContentFragment(MainActivity aActivity) {
        return aActivity.getSupportFragmentManager().findFragmentById(R.id.drawer_layout_content);
    }

    /**
     * Lets a drawer slide finish: DrawerLayout settles only in computeScroll, which Robolectric
     * does not call by itself.
     */
    private static void settle(MainActivity aActivity) {
        DrawerLayout dlDrawer = (DrawerLayout)aActivity.findViewById(R.id.drawer_layout);
        // Fifty steps of 20 ms advance one second of looper time, with computeScroll after each
        // step so the slide can progress. A slide that takes longer than that would leave the
        // drawer part-way open when the test asserts.
        for (int intStep = 0; intStep < 50; intStep++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            dlDrawer.computeScroll();
        }
    }

    private static void tapRow(MainActivity aActivity, int intItemIndex) {
        ListView vList = getNavigationList(aActivity);
        // The index is passed as both position and id. getChildAt(index) is the row at that index
        // only while every row is on screen, which holds for the two rows here.
        vList.performItemClick(vList.getChildAt(intItemIndex), intItemIndex, intItemIndex);
        settle(aActivity);
    }

    private static void tapHome(MainActivity aActivity) {
        // Sends android.R.id.home through the activity's options-item handling, the same path the
        // action bar's home button takes.
        shadowOf(aActivity).clickMenuItem(android.R.id.home);
        settle(aActivity);
    }

    @Test
    public void startsWithTheDrawerOpenAndImportantInformationShown() {
        MainActivity aActivity = startMainActivity();

        ListView vList = getNavigationList(aActivity);
        assertEquals(2, vList.getCount());
        String[] arrTexts = {"Important information", "Settings"};
        Iconify.IconValue[] arrIcons = {Iconify.IconValue.fa_info_circle, Iconify.IconValue.fa_cog};
        for (int intItemIndex = 0; intItemIndex < 2; intItemIndex++) {
            View vRow = vList.getChildAt(intItemIndex);
            assertEquals(arrTexts[intItemIndex], ((TextView)vRow.findViewById(R.id.lblItemText)).getText().toString());
            // The icon label holds the glyph's single character, so the test compares it as a
            // one-character String.
            assertEquals(String.valueOf(arrIcons[intItemIndex].character()), ((TextView)vRow.findViewById(R.id.lblItemIcon)).getText().toString());
        }
        assertTrue(isDrawerOpen(aActivity));
        assertTrue(getContentFragment(aActivity) instanceof ImportantInformationFragment);
    }

    @Test
    public void choosingARowChecksItClosesTheDrawerAndShowsANewScreenOfItsClass() {
        MainActivity aActivity = startMainActivity();
        // Kept so that the check at 106 can prove that going back to row 0 builds a new fragment
        // rather than reusing the first one.
        Fragment fragFirst = getContentFragment(aActivity);

        tapRow(aActivity, 1);
        assertEquals(1, getNavigationList(aActivity).getCheckedItemPosition());
        assertFalse(isDrawerOpen(aActivity));
        assertTrue(getContentFragment(aActivity) instanceof SettingsFragment);

        tapRow(aActivity, 0);
        assertEquals(0, getNavigationList(aActivity).getCheckedItemPosition());
        assertTrue(getContentFragment(aActivity) instanceof ImportantInformationFragment);
        assertNotSame(fragFirst, getContentFragment(aActivity));
    }

    @Test
    public void homeButtonClosesAnOpenDrawerAndOpensAClosedOne() {
        MainActivity aActivity = startMainActivity();
        // The drawer starts open on a first run, so the first tap closes it and the second opens
        // it.
        tapHome(aActivity);
        assertFalse(isDrawerOpen(aActivity));
        tapHome(aActivity);
        assertTrue(isDrawerOpen(aActivity));
    }

    @Test
    public void openingTheDrawerShowsTheAppNameInTheActionBar() {
        MainActivity aActivity = startMainActivity();
        tapHome(aActivity);
        ActionBar abActionBar = aActivity.getSupportActionBar();
        // Title and title flag are changed while the drawer is closed, so the checks below show
        // that opening the drawer resets both.
        abActionBar.setTitle("Screen");
        abActionBar.setDisplayShowTitleEnabled(false);

        tapHome(aActivity);
        assertEquals(aActivity.getString(R.string.app_name), String.valueOf(abActionBar.getTitle()));
        assertTrue((abActionBar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE) != 0);
    }

    @Test
    public void drawerOpensByItselfUntilTheUserHasOpenedItByHand() {
        // Closing the drawer that opened by itself teaches nothing: the next start opens it again.
        tapRow(startMainActivity(), 1);
        // The row tap only closed a drawer that opened by itself, so this start still opens it.
        MainActivity aSecond = startMainActivity();
        assertTrue(isDrawerOpen(aSecond));

        tapHome(aSecond);
        // This second tap opens the drawer by hand, and that is what stops it opening by itself on
        // the next start.
        tapHome(aSecond);
        assertFalse(isDrawerOpen(startMainActivity()));
    }

    @Test
    public void recreationKeepsTheChosenScreenWithoutReopeningTheDrawer() {
        ActivityController<MainActivity> acController = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        tapRow(acController.get(), 1);

        // recreate destroys and rebuilds the activity from saved state. The checked row and the
        // fragment must come back from that state, and the drawer must stay closed.
        acController.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity aActivity = acController.get();
        assertEquals(1, getNavigationList(aActivity).getCheckedItemPosition());
        assertTrue(getContentFragment(aActivity) instanceof SettingsFragment);
        assertFalse(isDrawerOpen(aActivity));
    }

    @Test
    public void uninstallButtonAsksTheSystemToDeleteThisPackage() {
        MainActivity aActivity = startMainActivity();
        tapRow(aActivity, 1);
        aActivity.findViewById(R.id.btnUninstall).performClick();

        // Returns the intent the button started. Its data must be a package: URI for this app's
        // package.
        Intent iIntent = shadowOf(aActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, iIntent.getAction());
        assertEquals("package:com.melledex.api.android.darthcrap.v3", iIntent.getDataString());
    }

    @Test
    public void drawerInAnActivityWithoutTheListenerFailsToAttach() {
        FragmentActivity aActivity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        try {
            // commitNow attaches the fragment at once, so the attach failure is thrown inside the
            // try. fail() catches the case where no exception is thrown.
            aActivity.getSupportFragmentManager().beginTransaction().add(new NavigationDrawerFragment(), null).commitNow();
            fail();
        } catch (IllegalStateException exISE) {
            assertEquals("Parent activity must implement FragmentInteractionListener.", exISE.getMessage());
        }
    }
}
