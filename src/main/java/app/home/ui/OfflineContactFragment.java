/*
 * Contact-list variant that uses OfflineContactPresenter. Its first data load runs right after
 * start, and it reloads whenever event type 16641 arrives. A tap on the parent organization list,
 * or on an organization row, moves into that organization through the presenter. A tap on a
 * contact row opens its detail page.
 */
package app.home.ui;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.adapter.OuAndUserAdapter;
import com.quaralia.app.presenter.OfflineContactPresenter;
import com.quaralia.app.view.ContactDetailActivity;
import com.quaralia.app.view.ContactFragment;
import lib.frame.core.event.EventMessage;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OfflineContactFragment extends ContactFragment {

    public static OfflineContactFragment newInstance(int type) {
        OfflineContactFragment offlineContactFragment = new OfflineContactFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageStyle", -1);
        bundle.putInt("type", type);
        offlineContactFragment.setArguments(bundle);
        return offlineContactFragment;
    }


    @Override
    public void onItemClick(RecyclerView.Adapter recyclerAdapter, View view, int position) {
        // The adapters are compared by identity to tell the parent organization list apart from
        // the mixed organization and user list.
        if (recyclerAdapter == parentOuAdapter) {
            Map<String, String> stringStringMap = parentOuAdapter.getItem(position);
            if (stringStringMap != null) {
                presenter.locate2OU(stringStringMap);
            }
        } else {
            Map<String, String> stringStringMap = ((OuAndUserAdapter) recyclerAdapter).getItem(position);
            if (recyclerAdapter.getItemViewType(position) == 1) {
                //联系人
                ContactDetailActivity.go(getContext(), stringStringMap.get("userguid"), null, 1);
            } else {
                //组织
                if (stringStringMap != null) {
                    presenter.locate2OU(stringStringMap);
                }
            }
        }
    }

    @Override
    public void startPresenter() {
        presenter = new OfflineContactPresenter(frmActivity, this);
        presenter.start();
        // Asks for data right after start, so the list fills without waiting for an event.
        presenter.updateData();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveOffLineMsg(EventMessage eventMessage) {
        // Any other event type is ignored.
        if (16641 == eventMessage.type) {
            presenter.updateData();
        }
    }

}
