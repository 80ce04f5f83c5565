package com.quaralia.app.view;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** C1: the org tree of the stand-in's organisation. */
@RunWith(RobolectricTestRunner.class)
public class ContactTest extends ContactCase {

    /** C1: down the tree to a department, back climbs one level. */
    @Test
    public void orgTreeOpensDepartmentsAndBackClimbs() throws Exception {
        openOrg();
        tap("示范单位");
        settle(2000);
        assertTrue(shown("办公室"));
        tap("办公室");
        settle(1000);
        assertTrue(shown("李华"));
        phone.run("back");
        settle(2000);
        assertFalse(shown("李华"));
        assertTrue(shown("办公室"));
        assertEquals(ContactActivity.class, phone.current().getClass());
    }
}
