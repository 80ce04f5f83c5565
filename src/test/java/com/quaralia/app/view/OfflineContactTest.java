package com.quaralia.app.view;

import com.google.gson.JsonArray;
import com.quaralia.contact.db.ContactStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.config.ConfigManager;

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
}
