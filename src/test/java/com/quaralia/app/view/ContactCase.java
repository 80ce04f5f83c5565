package com.quaralia.app.view;

import com.quaralia.app.project.view.SignInCase;

import static org.junit.Assert.assertEquals;

/** Signed in on the stand-in, the contact tab's organisation open. */
public abstract class ContactCase extends SignInCase {

    boolean shown(String text) {
        try {
            phone.find(text);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** Signed in; a second test of the class signs in at this test's stand-in and starts on the main window. */
    void openOrg() throws Exception {
        mainWindow();
        tap("通讯录");
        tap("cl_contact_org");
        settle(1000);
        assertEquals(ContactActivity.class, phone.current().getClass());
    }
}
