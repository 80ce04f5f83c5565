/*
 * Runs a keyword search over contacts and lets the user pick people from the results, then hands
 * the picked set back to the launching screen. start packs the config, the already-picked users
 * and the disabled user guids into the intent, and onCreate reads them back, filling in defaults
 * for any that are missing. Each search sends one bridge request. A reply is used only if its
 * keyword still matches the current search text. Picks update choosedUsers, and the cancel button,
 * the back key and every finish() write that set into the result intent with RESULT_OK.
 */
package com.quaralia.app.widget.chooseperson.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.quaralia.app.widget.chooseperson.adapter.ChooseBaseAdapter;
import com.quaralia.app.widget.chooseperson.adapter.ChoosePersonAdapter;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.baidumap.R;
import com.quaralia.ui.component.search.CommonSearchActivity;
import com.quaralia.ui.widget.NbTextView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import client.platform.core.callback.ResponseCallback;
import app.core.util.ToastUtils;
import app.choose.contract.ChooseConfig;
import app.chooseperson.sort.SelectionUtils;
import app.bridge.dispatch.BridgeDispatcher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class ChoosePersonSearchActivity extends CommonSearchActivity implements ChooseBaseAdapter.OnItemSelectListener {
    /**
     * Parses the "infolist" JSON array of a search reply into a list of UserBean.
     */
    public Gson gson = new Gson();
    public ChooseConfig builder;
    /**
     * The selection shared with the caller: it arrives in the intent and goes back in the result.
     * Membership checks depend on UserBean equality, and the LinkedHashSet keeps picks in the
     * order they were added.
     */
    public LinkedHashSet<UserBean> choosedUsers;
    /**
     * Guids of users shown but not pickable; updateSelectionState turns membership here into
     * canSelect = false.
     */
    public List<String> unableUserguids;
    /**
     * Holds only the current search results in its userlist; the adapter renders this object.
     */
    public OUBean ouBean;
    public ChoosePersonAdapter adapter;


    /**
     * The extra keys set here must match the ones onCreate reads. The result comes back through
     * onActivityResult under requestCode, with the updated set under "choosedUser".
     */
    public static void start(Activity activity, ChooseConfig config, LinkedHashSet<UserBean> choosedUser, ArrayList<String> unableUserGuids, int requestCode) {
        Intent intent = new Intent(activity, ChoosePersonSearchActivity.class);
        intent.putExtra("builder", config);
        intent.putExtra("choosedUser", choosedUser);
        intent.putExtra("unableUserguids", unableUserGuids);
        intent.putExtra("searchType", "");
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first right-hand nav text starts as "cancel". In non-group mode it becomes "confirm"
        // after the first pick, but either label returns the current set.
        NbTextView tvNbRight = getNbViewHolder().rightTexts[0];
        tvNbRight.setText(getString(R.string.cancel));
        tvNbRight.setVisibility(View.VISIBLE);
        tvNbRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResult();
                finish();
            }
        });
        // A bad cast or unreadable extra is caught and shown as a toast. The affected fields stay
        // null and are given defaults below, so the screen still opens.
        try {
            Intent intent = getIntent();
            if (intent.hasExtra("builder")) {
                builder = (ChooseConfig) intent.getSerializableExtra("builder");
            }
            if (intent.hasExtra("choosedUser")) {
                choosedUsers = (LinkedHashSet<UserBean>) intent.getSerializableExtra("choosedUser");
            }
            if (intent.hasExtra("unableUserguids")) {
                unableUserguids = (List<String>) intent.getSerializableExtra("unableUserguids");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showLongToast(e.getMessage());
        }
        if (builder == null) {
            builder = ChoosePersonActivity.ConfigProvider.getConfig(this);
        }
        if (choosedUsers == null) {
            choosedUsers = new LinkedHashSet<>();
        }
        if (unableUserguids == null) {
            unableUserguids = new ArrayList<>();
        }
        // The adapter starts on an empty OUBean; each search refills that same object rather than
        // replacing it.
        ouBean = new OUBean();
        adapter = new ChoosePersonAdapter(this, ouBean, "{ouname}");
        adapter.setOuOnly(builder.isShowChatGroup());
        adapter.setShowRecent(builder.isShowRecent());
        // isShowGroup also decides in onItemSelected whether a single pick ends the screen at
        // once.
        adapter.setSelectMode(builder.isShowGroup());
        resultRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        resultRecyclerView.setAdapter(adapter);
        adapter.setOnItemSelectListener(this);
        pageControl.finishInit();
    }

    @Override
    public void onNbSearch(final String keyword) {
        // While the request runs, the footer stays visible as the pending indicator, and both the
        // result list and the history list are hidden.
        super.onNbSearch(keyword);
        pageControl.getStatusPage().hideStatus();
        footer.setVisibility(View.VISIBLE);
        resultRecyclerView.setVisibility(View.GONE);
        searchRecordView.setVisibility(View.GONE);
        // Only page 1 with a page size of 50 is requested, and no further pages are fetched.
        Map<String, String> param = new HashMap<String, String>();
        param.put("method", "searchContactsWithKeyword");
        param.put("currentpageindex", "1");
        param.put("pagesize", "50");
        param.put("keyword", keyword);
        BridgeDispatcher.getInstance().invokeByName(getContext(), "contact.provider.serverOperation",
                param,
                new ResponseCallback<JsonObject>() {

                    @Override
                    public void onResponse(JsonObject data) {
                        // Drops stale replies. For example, if the user searches "li" and then
                        // "lin", a late reply for "li" no longer equals searchText and is ignored.
                        if (TextUtils.equals(keyword, searchText)) {
                            resultRecyclerView.setVisibility(View.VISIBLE);
                            footer.setVisibility(View.GONE);
                            List<UserBean> results = gson.fromJson(data.getAsJsonArray("infolist"), new TypeToken<List<UserBean>>() {
                            }.getType());
                            // A reply without a usable "infolist" is sent down the failure path
                            // with code -1.
                            if (results == null) {
                                onFailure(-1, "数据错误!", null);
                                return;
                            }
                            // Flags are set before the list is swapped in, so users picked earlier
                            // or disabled show correctly on the first draw.
                            updateSelectionState(results);
                            ouBean.userlist.clear();
                            ouBean.userlist.addAll(results);
                            adapter.refreshData(ouBean);
                            adapter.notifyDataSetChanged();
                            if (ouBean.userlist.isEmpty()) {
                                pageControl.getStatusPage().showStatus(R.mipmap.img_person_none_bg, getString(R.string.search_no_result));
                            } else {
                                pageControl.getStatusPage().hideStatus();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, JsonObject ext) {
                        // Failures are filtered by keyword too, so an old request cannot replace
                        // the results of a newer one.
                        if (TextUtils.equals(keyword, searchText)) {
                            footer.setVisibility(View.GONE);
                            pageControl.getStatusPage().showStatus(R.mipmap.img_person_none_bg, getString(R.string.search_no_result));
                            toast(errorMsg);
                        }
                    }
                }
        );
    }

    @Override
    public void onNbSearchClear() {
        // Empties the shared result list in place, so the adapter, which holds ouBean, shows
        // nothing.
        super.onNbSearchClear();
        footer.setVisibility(View.GONE);
        ouBean.userlist.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemSelected(int position, int type, boolean isSelect) {
        // Any pick saves the current search text to the search history. The position indexes
        // ouBean.userlist, which is the list the adapter was last given.
        searchRecordView.addRecord(searchText);
        UserBean user = ouBean.userlist.get(position);
        user.selected = isSelect;
        // In group mode the user is added whatever isSelect is, and the screen returns right away.
        if (builder.isShowGroup()) {
            choosedUsers.add(user);
            showLoading();
            returnResult();
            finish();
        } else {
            getNbViewHolder().rightTexts[0].setText(R.string.confirm);
            // Rows with an empty userguid only get their flag changed; the shared set is not
            // touched.
            if (!TextUtils.isEmpty(user.userguid)) {
                if (builder.isShowRecent()) {
                    // When recents are shown, the set goes through SelectionUtils.removeSelectable
                    // before this pick is applied.
                    SelectionUtils.removeSelectable(choosedUsers);
                }
                if (isSelect) {
                    choosedUsers.add(user);
                } else {
                    choosedUsers.remove(user);
                }
                // Flags are recomputed over the adapter's current list, so every row reflects the
                // updated set, not just the tapped one.
                updateSelectionState(adapter.getCurrentOu().userlist);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onNbRight(View v, int menuId) {
        // finish() writes the result, so the nav action needs no separate returnResult call.
        super.onNbRight(v, menuId);
        finish();
    }

    @Override
    public void finish() {
        // Every exit through finish() reports RESULT_OK with the current set, including cancel.
        returnResult();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        returnResult();
        super.onBackPressed();
    }

    /**
     * Reuses the launching intent, so the original extras go back along with the overwritten
     * "choosedUser".
     */
    public void returnResult() {
        Intent intent = getIntent();
        intent.putExtra("choosedUser", choosedUsers);
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * For each user, selected means being in choosedUsers, and canSelect means the guid is not in
     * unableUserguids. For example, a guid on the disabled list gives canSelect false even if that
     * user is also selected.
     */
    public void updateSelectionState(Collection<UserBean> items) {
        for (UserBean user : items) {
            user.selected = choosedUsers.contains(user);
            user.canSelect = !unableUserguids.contains(user.userguid);
        }
    }
}
