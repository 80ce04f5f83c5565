/*
 * Message history screen that swaps in MessageHistory2Presenter and reloads the list from page 1
 * on each resume and on event type 16640. EventBus registration starts in onActivityCreated and
 * ends in onDestroyView, so events are handled only while the view exists.
 */
package app.home.ui;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.quaralia.app.presenter.MessageHistory2Presenter;
import lib.frame.core.event.EventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageHistoryFragment extends MessageHistoryListFragment {


    public static MessageHistoryFragment newInstance(int type, String typeName, String typeid) {
        MessageHistoryFragment fragment = new MessageHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("typename", typeName);
        bundle.putString("typeid", typeid);
        fragment.setArguments(bundle);
        return fragment;
    }

    public MessageHistoryFragment() {


    }

    @Override
    public void loadHistory() {
        refreshLayout.setRefreshing(true);
        // The parent's onActivityCreated calls loadHistory, so this override runs there and the
        // parent's presenter is never built for this screen.
        presenter = new MessageHistory2Presenter(frmActivity, this);
        presenter.start();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // super runs first because it sets the layout and installs the placeholder nav bar that
        // the next line hides.
        EventBus.getDefault().register(this);
        frmActivity.getNavBar().hide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage eventMessage) {
        // Any other event type is ignored.
        if (16640 == eventMessage.type) {
            if (eventMessage.data != null) {
                // String.valueOf makes both the string "1" and an Integer 1 match, but a Double
                // 1.0 becomes "1.0" and does not. Without init=1 the list updates at its current
                // page.
                if (TextUtils.equals("1", String.valueOf(eventMessage.data.get("init")))) {
                    presenter.setPageIndex(1);
                }
            }
            presenter.updateList();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The presenter exists here because onActivityCreated runs before the first onResume.
        presenter.setPageIndex(1);
        presenter.updateList();
    }


}
