package com.quaralia.app.project.view;

import android.view.View;
import android.widget.TextView;

import com.quaralia.app.view.MainWindowTest;
import com.quaralia.mobileframenew.mshield.shandong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

/** L7: choosing the platform from the key-app home tab, the phone standing in Qingdao. */
@RunWith(RobolectricTestRunner.class)
public class ChoosePlatformTest extends HomeCase {

    /** L7: the side list puts the nearest platforms first, search narrows it, a pick rebuilds the tabs on it. */
    @Test
    public void choosePlatformListsNearestFirstAndSwitches() throws Exception {
        MainWindowTest.signedInStart(phone, backend);
        BztModuleFragment first = home();
        first.openChoosePlatform();
        for (int i = 0; i < 4; i++) {
            phone.settle(500);
        }
        BztChoosePlatformActivity choose = (BztChoosePlatformActivity) phone.current();
        assertEquals("青岛市政务平台", choose.platforms.get(0).getPlatformname());
        assertEquals("荐", choose.platforms.get(0).getSortLetters());
        assertEquals(4, choose.platforms.size());
        // each group shows its heading, the portal's letter one the side bar finds
        List<String> headings = new ArrayList<>();
        for (int i = 0; i < choose.binding.recyclerView.getChildCount(); i++) {
            TextView catalog = choose.binding.recyclerView.getChildAt(i).findViewById(R.id.catalog);
            if (catalog.getVisibility() == View.VISIBLE) {
                headings.add(catalog.getText().toString());
            }
        }
        assertEquals(Arrays.asList("最近使用", "S"), headings);
        assertEquals(2, choose.adapter.getPositionForSection('S'));
        choose.filterPlatforms("济南");
        assertEquals(1, choose.platforms.size());
        choose.filterPlatforms("");
        phone.run("tap 青岛市政务平台");
        for (int i = 0; i < 6; i++) {
            phone.settle(500);
        }
        assertNotSame(first, home());
        assertEquals("青岛市政务平台", home().tvPlatform.getText().toString());
        // The old tabs' late answers reach no screen: no error toast.
        for (android.widget.Toast toast : org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getShownToasts()) {
            String text = org.robolectric.util.ReflectionHelpers.getField(org.robolectric.Shadows.shadowOf(toast), "text");
            assertEquals(text, -1, text.indexOf("null"));
        }
    }
}
