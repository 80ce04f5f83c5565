package com.quaralia.app.view;

import android.content.ClipboardManager;
import android.content.Context;

import com.google.gson.JsonArray;
import com.quaralia.contact.db.ContactStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** C2: the contact card. */
@RunWith(RobolectricTestRunner.class)
public class ContactCardTest extends ContactCase {

    /** C2: the card shows the server record; call dials, SMS writes, copy copies, both record a recent contact, which the contact tab lists on return; chat opens the IM chat. */
    @Test
    public void contactCardCallsCopiesAndRecordsRecent() throws Exception {
        openOrg();
        tap("示范单位");
        settle(500);
        tap("办公室");
        settle(500);
        tap("李华");
        settle(1500);
        assertEquals(ContactDetailActivity.class, phone.current().getClass());
        assertTrue(shown("lihua@example.com"));
        assertTrue(shown("办公室—科员"));

        // the first tap of each asks for its permission (allowed), the second acts
        tap("电话");
        tap("电话");
        assertTrue(console.toString().contains("act=android.intent.action.DIAL"));
        tap("短信");
        tap("短信");
        assertTrue(console.toString().contains("act=android.intent.action.SENDTO"));
        JsonArray recent = ContactStore.getInstance().getRecentContacts();
        assertEquals("user-0002", recent.get(0).getAsJsonObject().get("userguid").getAsString());

        tap("13800000002");
        tap("复制");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("13800000002", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        tap("聊天");
        assertEquals(com.quaralia.ccim.ui.ChatActivity.class, phone.current().getClass());
        assertTrue(shown("李华 (单聊)"));

        // back on the contact tab, which reloads its recent contacts as it resumes
        while (phone.current() instanceof ContactDetailActivity || phone.current() instanceof ContactActivity || phone.current() instanceof com.quaralia.ccim.ui.ChatActivity) {
            phone.run("back");
            settle(500);
        }
        java.util.List<android.view.View> recentRows = new java.util.ArrayList<>();
        phone.collect(phone.find("contact_recent_user"), recentRows);
        assertTrue(recentRows.stream().anyMatch(v -> v instanceof android.widget.TextView && "李华".contentEquals(((android.widget.TextView) v).getText()) && v.getHeight() > 0));
    }
}
