package com.quaralia.app.view;

import android.view.View;

import com.quaralia.app.presenter.MainMessagePresenter;
import com.quaralia.app.project.view.SignInCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** M13 right after a sign-in: the IM signs in with the main window, and the message tab shows its chats with the notices. */
@RunWith(RobolectricTestRunner.class)
public class MessageTabSignInTest extends SignInCase {

    @Test
    public void afterSignInTheTabShowsImChatsAndNoticesInRows() throws Exception {
        signedIn("13800000001", "Passw0rd!");
        MainActivity main = (MainActivity) phone.current();
        ((View) MainActivity.getTabAdapter(main).getTabHolder(1).tvTab.getParent()).performClick();
        settle(3000);
        MainMessageFragment tab = (MainMessageFragment) main.pagerAdapter.getFragments().get(1);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tab.moduleAdapter.getItemCount(); i++) {
            titles.add(MainMessagePresenter.MessageDataUtil.getTypeName(tab.moduleAdapter.getItem(i)));
        }
        assertTrue(titles.toString(), titles.containsAll(List.of("证书提醒", "系统通知", "李华", "办公室工作群")));
        // The rows are on screen, under the IM and PC state rows.
        assertTrue(tab.rvModule.getChildCount() > 0);
    }
}
