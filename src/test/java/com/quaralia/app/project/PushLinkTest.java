package com.quaralia.app.project;

import android.content.Intent;
import android.net.Uri;

import com.quaralia.app.project.view.SignInCase;
import com.quaralia.ejs.bean.EJSBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** C17: opening a push's target. */
@RunWith(RobolectricTestRunner.class)
public class PushLinkTest extends SignInCase {

    /** C17: a tapped push link (the app's own scheme) opens its page over the running main window. */
    @Test
    public void pushLinkOpensItsPage() throws Exception {
        signedIn("13800000001", "Passw0rd!");
        phone.start(new Intent(Intent.ACTION_VIEW, Uri.parse(
                "com.quaralia.mobileframenew.mshield.shandong://push?urltype=custom&url=http%3A%2F%2F127.0.0.1%3A18080%2Fnotice.html")));
        settle(1500);
        EJSBean page = (EJSBean) phone.current().getIntent().getSerializableExtra("bean");
        assertEquals("http://127.0.0.1:18080/notice.html", page.pageUrl);
    }
}
