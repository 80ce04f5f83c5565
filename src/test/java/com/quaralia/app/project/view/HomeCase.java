/*
 * Base for home-tab tests. Before each case it grants location permissions and sets a last-known
 * GPS fix, and its helpers reach the main window's first page fragment and collect the non-empty
 * texts on its cards. Both helpers cast the current activity to MainActivity, so they work only
 * once the main window is current.
 */
package com.quaralia.app.project.view;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.quaralia.app.view.MainActivity;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import console.BackendCase;

import static org.robolectric.Shadows.shadowOf;

/** A signed-in start on the key-app home tab, the phone standing in Qingdao. */
public abstract class HomeCase extends BackendCase {

    @Before
    public void standInQingdao() {
        // The phone stands in Qingdao; the user last worked on the Jinan platform.
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted so the app may read the fix set below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // 36.1, 120.3 is set as the GPS fix; HomeTabTest and ChoosePlatformTest expect the Qingdao
        // platform to be offered for it.
        fix.setLatitude(36.1);
        fix.setLongitude(120.3);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    BztModuleFragment home() {
        // Index 0 of the pager's fragments is taken as the key-app home tab; the cast fails if
        // another screen is current.
        return (BztModuleFragment) ((MainActivity) phone.current()).pagerAdapter.getFragments().get(0);
    }

    List<String> cardTexts() {
        List<View> views = new ArrayList<>();
        // collect gathers the card container's views into the list; empty TextViews are then
        // dropped, so assertions see only labels.
        phone.collect(home().binding.llCardContainer, views);
        List<String> texts = new ArrayList<>();
        for (View v : views) {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                texts.add(((TextView) v).getText().toString());
            }
        }
        return texts;
    }
}
