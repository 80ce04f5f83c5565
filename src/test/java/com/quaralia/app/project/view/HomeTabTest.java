package com.quaralia.app.project.view;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaralia.app.view.MainActivity;
import com.quaralia.app.view.MainWindowTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import console.AppConsole;
import stubs.backend.PlatformBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The key-app home tab: platform by location, the portal's cards, switching to the nearest platform. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    PlatformBackend backend;
    AppConsole phone = new AppConsole();

    @Before
    public void startBackend() throws Exception {
        backend = PlatformBackend.load(new File("stubs/backend/platform.json")).start(PlatformBackend.DEFAULT_PORT);
        // The phone stands in Qingdao; the user last worked on the Jinan platform.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.1);
        fix.setLongitude(120.3);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    BztModuleFragment home() {
        return (BztModuleFragment) ((MainActivity) phone.current()).pagerAdapter.getFragments().get(0);
    }

    List<String> cardTexts() {
        List<View> views = new ArrayList<>();
        phone.collect(home().binding.llCardContainer, views);
        List<String> texts = new ArrayList<>();
        for (View v : views) {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                texts.add(((TextView) v).getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void homeShowsLastPlatformCardsAndSwitchesToTheNearest() {
        MainWindowTest.signedInStart(phone);
        BztModuleFragment first = home();
        assertEquals("济南市政务平台", first.tvPlatform.getText().toString());
        List<String> texts = cardTexts();
        assertTrue(texts.toString(), texts.containsAll(List.of("常用应用", "证书申请", "电子印章", "更多", "通知公告")));

        first.binding.btnCutTo.performClick();
        for (int i = 0; i < 6; i++) {
            phone.settle(500);
        }
        // The switch rebuilds the tabs (event 1114119); the new home page loads the chosen platform.
        assertNotSame(first, home());
        assertEquals("青岛市政务平台", home().tvPlatform.getText().toString());
        assertTrue(cardTexts().toString(), cardTexts().containsAll(List.of("青岛应用", "税务办理")));
    }
}
