package com.quaralia.app.project.view;

import com.quaralia.app.view.MainWindowTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
