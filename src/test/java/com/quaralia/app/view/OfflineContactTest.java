package com.quaralia.app.view;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonArray;
import com.quaralia.contact.db.ContactStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.config.ConfigManager;
import lib.frame.core.event.EventMessage;

import org.greenrobot.eventbus.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** C3: offline contacts. */
@RunWith(RobolectricTestRunner.class)
public class OfflineContactTest extends ContactCase {

    /** C3: the offline page syncs the whole organisation into the device copy and shows it (event 16641). */
    @Test
    public void offlineContactsSyncAndBrowseTheDeviceCopy() throws Exception {
        openOrg();
        phone.run("back");
        assertEquals("", ConfigManager.getConfigValue("key_lastSynTime"));
        tap("nbRightIv1");
        settle(1000);
        tap("button1");
        settle(2000);
        assertFalse(ConfigManager.getConfigValue("key_lastSynTime").isEmpty());
        assertTrue(shown("示范单位"));
        assertEquals(2, ContactStore.getInstance().getOuAndUserList("ou-0001").getAsJsonArray("userlist").size());
    }

    /** C3: with the IM on, the group and device tabs follow the two org tabs; the shown page's tab is the blue one. */
    @Test
    public void offlineGroupAndDeviceTabsMarkTheirPages() throws Exception {
        OfflineContactFragment page = openSyncedOffline();
        EventBus.getDefault().post(new EventMessage(24577));
        settle(500);
        assertEquals(4f, page.llSlide.getWeightSum(), 0f);
        page.pagerContainer.setCurrentItem(2, false);
        settle(500);
        assertEquals(ContextCompat.getColor(phone.current(), com.quaralia.baidumap.R.color.text_blue), page.tvGroup.getCurrentTextColor());
        tap("tv_device");
        settle(500);
        assertEquals(3, page.pagerContainer.getCurrentItem());
        tap("tv_group");
        assertEquals(2, page.pagerContainer.getCurrentItem());
    }

    /** C3: a view built again for the same page (detached while a sync runs, then attached) holds the two org pages, as its tab strip shows. */
    @Test
    public void offlineViewBuiltAgainKeepsTwoPages() throws Exception {
        OfflineContactFragment page = openSyncedOffline();
        FragmentManager fm = ((FragmentActivity) phone.current()).getSupportFragmentManager();
        page.syncOrganization();
        fm.beginTransaction().detach(page).commitNow();
        settle(2000);
        fm.beginTransaction().attach(page).commitNow();
        settle(500);
        assertEquals(2, page.pagerContainer.getAdapter().getCount());
    }

    /** The offline contacts page, synced once. */
    private OfflineContactFragment openSyncedOffline() throws Exception {
        openOrg();
        phone.run("back");
        tap("nbRightIv1");
        settle(1000);
        tap("button1");
        settle(2000);
        return (OfflineContactFragment) ((FragmentActivity) phone.current()).getSupportFragmentManager().getFragments().get(0);
    }
}
