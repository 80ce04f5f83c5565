/*
 * Shows the people, organisational units, chat groups and chat rooms already chosen elsewhere, and
 * lets the user reorder people, deselect items or clear everything before returning. go packs the
 * selections into the intent, and onCreate then runs initData and initView in that order. initData
 * reads the extras into four lists and builds one adapter over each. initView attaches those
 * adapters to the four RecyclerViews, and updateVisibility shows or hides each section by whether
 * its list is empty. saveResult writes the lists back into the same intent as the result, from
 * both finish and onBackPressed.
 */
package com.quaralia.app.widget.chooseperson.view.activity;

import androidx.recyclerview.widget.ItemTouchHelper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.quaralia.app.widget.chooseperson.adapter.ChooseOrderBaseAdapter;
import com.quaralia.app.widget.chooseperson.adapter.ChooseOrderChatGroupAdapter;
import com.quaralia.app.widget.chooseperson.adapter.ChooseOrderOuAdapter;
import com.quaralia.app.widget.chooseperson.adapter.ChooseOrderPersonAdapter;
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import app.helper.ViewLayouts;
import app.choose.contract.ChooseConfig;
import app.chooseperson.sort.ListSortCallback;
import app.chooseperson.sort.SelectionUtils;
import app.core.util.ToastUtils;
import core.frame.ui.widget.recyclerview.DividerItemDecoration;
import lib.frame.ui.widget.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public class ChooseOrderActivity extends FrmBaseActivity {
    @BindView(R.id.choose_order_ou_ll)
    public LinearLayout ouLl;
    @BindView(R.id.choose_order_ou_rv)
    public RecyclerView ouRv;
    @BindView(R.id.ll_chat_room)
    public LinearLayout llChatRoom;
    @BindView(R.id.choose_chat_room_rv)
    public RecyclerView chatRoomRv;
    @BindView(R.id.ll_chat_group)
    public LinearLayout llChatGroup;
    @BindView(R.id.choose_chat_group_rv)
    public RecyclerView chatGroupRv;
    @BindView(R.id.choose_order_person_rv)
    public RecyclerView selectRv;
    @BindView(R.id.tv_remind)
    public TextView tvRemind;
    @BindView(R.id.remind_line)
    public View remindLine;

    public ChooseConfig builder;
    public ArrayList<OUBean> ouList = new ArrayList<>();
    public ArrayList<UserBean> userList = new ArrayList<>();

    public ArrayList<ChatGroupBean> chatGroupList = new ArrayList<>();
    public ArrayList<ChatGroupBean> chatRoomList = new ArrayList<>();

    public ChooseOrderPersonAdapter personAdapter;
    public ChooseOrderOuAdapter ouAdapter;
    public ChooseOrderChatGroupAdapter chatRoomAdapter;
    public ChooseOrderChatGroupAdapter chatGroupAdapter;

    /**
     * The extra keys here, including the odd casing of "choosedCHatGroup", must match the ones
     * initData reads and saveResult writes. The caller gets the edited selection in
     * onActivityResult under requestCode.
     */
    public static void go(Activity activity, ChooseConfig builder, LinkedHashSet<UserBean> choosedUser, LinkedHashSet<OUBean> choosedOu, LinkedHashSet<ChatGroupBean> choosedChatGroup, int requestCode) {
        Intent intent = new Intent(activity, ChooseOrderActivity.class);
        intent.putExtra("builder", builder);
        intent.putExtra("choosedUser", choosedUser);
        intent.putExtra("choosedOu", choosedOu);
        intent.putExtra("choosedCHatGroup", choosedChatGroup);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void finish() {
        //返回前统一保存结果
        saveResult();
        // The result is set before super.finish, so it is already in place when the activity
        // closes. saveResult rebuilds the extras from the current lists on every call, so running
        // it again from onBackPressed gives the same result.
        super.finish();
    }

    /**
     * This uses builder and the four adapters, so initData must run first; onCreate keeps that
     * order.
     */
    public final void initView() {
        if (builder.isShowChatGroup()){
            setTitle(getString(R.string.choose_ou_checked));
        }else {
            setTitle(getString(R.string.choose_person_checked));
        }

        // The first right-hand title bar text becomes the clear action, and its taps arrive in
        // onNbRight.
        TextView tvRight = getNbViewHolder().rightTexts[0];
        tvRight.setText(getString(com.quaralia.baidumap.R.string.clear));
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.login_black_2E3033));
        ViewLayouts.setMarginDp(tvRight, 13, Gravity.END);

        // Vertical scrolling is turned off for each list, so none of the four lists scrolls on its
        // own.
        ouRv.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        ouRv.setAdapter(ouAdapter);

        chatRoomRv.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        chatRoomRv.setAdapter(chatRoomAdapter);

        chatGroupRv.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        chatGroupRv.setAdapter(chatGroupAdapter);

        selectRv.addItemDecoration(new DividerItemDecoration());
        selectRv.setHasFixedSize(true);
        selectRv.setNestedScrollingEnabled(false);
        selectRv.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        selectRv.setAdapter(personAdapter);
        // Dragging rows reorders userList itself, and saveResult returns that list, so the new
        // order reaches the caller.
        ItemTouchHelper sortTouchHelper = new ItemTouchHelper(new ListSortCallback<>(userList, personAdapter));
        sortTouchHelper.attachToRecyclerView(selectRv);


        // This sets the first section visibility from the lists filled in initData.
        updateVisibility();
        pageControl.hideLoading();
    }

    @Override
    public void onBackPressed() {
        saveResult();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_choose_order_activity_new);
        initData();
        initView();
    }

    @Override
    public void onNbRight(View view, int index) {
        super.onNbRight(view, index);
        // Nothing is cleared unless the user confirms the dialog; the null final argument attaches
        // no action to the other choice.
        DialogHelper.showConfirmDialog(this, getString(com.quaralia.baidumap.R.string.confirm), getString(R.string.choose_person_confrim_clear), true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SelectionUtils.clear(userList);
                SelectionUtils.clear(ouList);
                SelectionUtils.clear(chatGroupList);
                SelectionUtils.clear(chatRoomList);
                // This refreshes visibility and all four adapters from the lists' new contents,
                // because each adapter wraps one of these lists.
                updateVisibility();
                getPersonAdapter(ChooseOrderActivity.this).notifyDataSetChanged();
                getOuAdapter(ChooseOrderActivity.this).notifyDataSetChanged();
                getChatRoomAdapter(ChooseOrderActivity.this).notifyDataSetChanged();
                getChatGroupAdapter(ChooseOrderActivity.this).notifyDataSetChanged();
            }
        }, null);
    }


    /**
     * If an extra is missing, its list stays empty. builder falls back to
     * ChoosePersonActivity.ChoosePersonBuilder.fromActivity.
     */
    public final void initData() {
        try {
            Intent intent = getIntent();
            if (intent.hasExtra("builder")) {
                builder = (ChooseConfig) intent.getSerializableExtra("builder");
            } else {
                builder = ChoosePersonActivity.ChoosePersonBuilder.fromActivity(this);
            }
            if (intent.hasExtra("choosedUser")) {
                // This is an unchecked cast: the extra must hold a LinkedHashSet, as go sends it.
                // Set order becomes list order.
                LinkedHashSet<UserBean> set = (LinkedHashSet<UserBean>) intent.getSerializableExtra("choosedUser");
                userList.addAll(set);
            }
            if (intent.hasExtra("choosedOu")) {
                LinkedHashSet<OUBean> set = (LinkedHashSet<OUBean>) intent.getSerializableExtra("choosedOu");
                ouList.addAll(set);
            }
            if (intent.hasExtra("choosedCHatGroup")) {
                LinkedHashSet<ChatGroupBean> set = (LinkedHashSet<ChatGroupBean>) intent.getSerializableExtra("choosedCHatGroup");
                // For example, a bean with a null groupid goes to chatRoomList and one with a
                // groupid goes to chatGroupList. saveResult merges the two lists again.
                for (ChatGroupBean chatGroupBean : set) {
                    //没有 groupid 的归为聊天室
                    if (TextUtils.isEmpty(chatGroupBean.groupid)) {
                        chatRoomList.add(chatGroupBean);
                    } else {
                        chatGroupList.add(chatGroupBean);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(e.getMessage());
        }
        // One listener is shared by all four adapters, so any selection change re-checks every
        // section's visibility.
        ChooseOrderBaseAdapter.OnSelectChangedListener selectChangedListener = new ChooseOrderBaseAdapter.OnSelectChangedListener() {
            @Override
            public void onSelectChanged(RecyclerView.ViewHolder viewHolder, int position) {
                updateVisibility();
            }
        };
        // The adapters wrap these same list instances, so clearing the lists changes
        // what they show once notified.
        personAdapter = new ChooseOrderPersonAdapter(this, userList);
        personAdapter.setOnSelectChangedListener(selectChangedListener);

        ouAdapter = new ChooseOrderOuAdapter(this, ouList);
        // The OU adapter gets the same flag that picks the screen title in initView.
        ouAdapter.setShowChatGroup(builder.isShowChatGroup());
        ouAdapter.setOnSelectChangedListener(selectChangedListener);

        chatRoomAdapter = new ChooseOrderChatGroupAdapter(this, chatRoomList);
        chatRoomAdapter.setOnSelectChangedListener(selectChangedListener);

        chatGroupAdapter = new ChooseOrderChatGroupAdapter(this, chatGroupList);
        chatGroupAdapter.setOnSelectChangedListener(selectChangedListener);

    }


    /**
     * Each section is shown only while its list is non-empty. The remind text and line follow
     * userList alone.
     */
    public void updateVisibility() {
        if (ouList.size() <= 0) {
            ouLl.setVisibility(View.GONE);
        } else {
            ouLl.setVisibility(View.VISIBLE);
        }
        if (chatGroupList.size() <= 0) {
            llChatGroup.setVisibility(View.GONE);
        } else {
            llChatGroup.setVisibility(View.VISIBLE);
        }
        if (chatRoomList.size() <= 0) {
            llChatRoom.setVisibility(View.GONE);
        } else {
            llChatRoom.setVisibility(View.VISIBLE);
        }

        if (userList.size() <= 0) {
            tvRemind.setVisibility(View.GONE);
            remindLine.setVisibility(View.GONE);
        } else {
            tvRemind.setVisibility(View.VISIBLE);
            remindLine.setVisibility(View.VISIBLE);
        }
        // When all four lists are empty, the remind views are hidden and the status page shows the
        // empty image and message. This happens, for example, after confirming a clear.
        if (ouList.size() <= 0 && userList.size() <= 0 && chatGroupList.size() <= 0 && chatRoomList.size() <= 0) {
            tvRemind.setVisibility(View.GONE);
            remindLine.setVisibility(View.GONE);
            pageControl.getStatusPage().showStatus(com.quaralia.baidumap.R.mipmap.img_person_none_bg, pageControl.getContext().getString(R.string.choose_person_empty));
        }
    }

    /**
     * These static accessors let the dialog listener in onNbRight reach each adapter through the
     * activity instance.
     */
    public static ChooseOrderPersonAdapter getPersonAdapter(ChooseOrderActivity chooseOrderActivity) {
        return chooseOrderActivity.personAdapter;
    }

    public static ChooseOrderOuAdapter getOuAdapter(ChooseOrderActivity chooseOrderActivity) {
        return chooseOrderActivity.ouAdapter;
    }

    public static ChooseOrderChatGroupAdapter getChatRoomAdapter(ChooseOrderActivity chooseOrderActivity) {
        return chooseOrderActivity.chatRoomAdapter;
    }

    public static ChooseOrderChatGroupAdapter getChatGroupAdapter(ChooseOrderActivity chooseOrderActivity) {
        return chooseOrderActivity.chatGroupAdapter;
    }

    /**
     * The result goes into the launching intent and is returned with RESULT_OK, whether or not
     * anything changed. The extras are ArrayLists, not the LinkedHashSets that go sends.
     */
    public void saveResult() {
        //聊天室与群组合并后一起返回
        ArrayList<ChatGroupBean> mergedGroupList = new ArrayList<>(chatGroupList);
        // Groups come before rooms here, whatever the incoming order. For example, an input of
        // [room A, group B] returns [group B, room A].
        mergedGroupList.addAll(chatRoomList);
        Intent intent = getIntent();
        intent.putExtra("choosedUser", userList);
        intent.putExtra("choosedOu", ouList);
        intent.putExtra("choosedCHatGroup", mergedGroupList);
        setResult(RESULT_OK, intent);
    }
}
