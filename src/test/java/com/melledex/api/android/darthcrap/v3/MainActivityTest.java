package com.melledex.api.android.darthcrap.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.joanzapata.android.iconify.Iconify;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity startMainActivity() {
        MainActivity aActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return aActivity;
    }

    @Test
    public void startsWithTheDrawerOpenAndImportantInformationShown() {
        MainActivity aActivity = startMainActivity();

        // The fragment manager gives the drawer fragment's root, the list, the <fragment> tag's id.
        ListView vList = (ListView)aActivity.findViewById(R.id.drawer_layout_drawer);
        assertEquals(2, vList.getCount());
        String[] arrTexts = {"Important information", "Settings"};
        Iconify.IconValue[] arrIcons = {Iconify.IconValue.fa_info_circle, Iconify.IconValue.fa_cog};
        for (int intItemIndex = 0; intItemIndex < 2; intItemIndex++) {
            android.view.View vRow = vList.getChildAt(intItemIndex);
            assertEquals(arrTexts[intItemIndex], ((TextView)vRow.findViewById(R.id.lblItemText)).getText().toString());
            assertEquals(String.valueOf(arrIcons[intItemIndex].character()), ((TextView)vRow.findViewById(R.id.lblItemIcon)).getText().toString());
        }
        assertTrue(((DrawerLayout)aActivity.findViewById(R.id.drawer_layout)).isDrawerOpen(aActivity.findViewById(R.id.drawer_layout_drawer)));
        assertTrue(aActivity.getSupportFragmentManager().findFragmentById(R.id.drawer_layout_content) instanceof ImportantInformationFragment);
    }
}
