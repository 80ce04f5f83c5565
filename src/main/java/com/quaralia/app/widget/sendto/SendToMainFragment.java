/*
 * Adds a "my computer" row to the picker's main tab when ImChannel reports Ccim or Qim. The row is
 * inserted at the top of ll_root, carries its label as tag, and uses this fragment as click
 * listener. onClick recognises the row by that tag, adds a UserBean whose userguid is
 * send_to_my_computer to the chosen users, and calls reloadData on the activity, which looks for
 * that marker.
 */
package com.quaralia.app.widget.sendto;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.view.fragment.ChooseMainFragment;
import com.quaralia.mobileframenew.mshield.shandong.R;

import app.helper.ImChannel;

import java.util.LinkedHashSet;

public class SendToMainFragment extends ChooseMainFragment {
    @BindView(R.id.ll_root)
    public LinearLayout root;

    @Override
    public void bindActivity() {
        super.bindActivity();
        if (ImChannel.getInstance().isCcim() || ImChannel.getInstance().isQim()) {
            // Index 0 places the row above whatever the base fragment already put in ll_root.
            root.addView(createItemView(getString(R.string.org_mypc), this), 0);
        }
    }

    public LinearLayout createItemView(String name, View.OnClickListener listener) {
        LinearLayout item = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.wpl_sendto_item, null);

        TextView nameV = item.findViewById(R.id.tv_send_itemname);
        nameV.setText(name);

        item.setOnClickListener(listener);
        // onClick identifies the row by this tag, so the tag must stay equal to the org_mypc
        // string.
        item.setTag(name);
        return item;
    }

    @Override
    public void onClick(View view) {
        // The base handler runs first for every click, including clicks on this row.
        super.onClick(view);

        Object tag = view.getTag();
        if (tag instanceof String) {
            if (TextUtils.equals((String) tag, getString(R.string.org_mypc))) {
                LinkedHashSet<UserBean> users = getChoosedUsers();
                if (chooseActivity != null) {
                    UserBean myPC = new UserBean();
                    myPC.userguid = "send_to_my_computer";
                    if (users != null) {
                        if (getConfig() != null && getConfig().isShowRecent()) {
                            // With recents shown, the set is emptied so the marker becomes the
                            // first entry, which SendToActivity.reloadData checks. Otherwise it is
                            // appended after earlier choices.
                            users.clear();
                        }
                        users.add(myPC);
                    }

                    // reloadData runs even when users is null; in that case no marker is added.
                    chooseActivity.reloadData();
                }
            }
        }
    }
}
