/*
 * Hosts the person chooser. It reads a ChoosePersonBuilder from the launching intent and builds
 * the search icon and bottom bar, then waits for the presenter's analysisBuilder callback before
 * it pushes the first page. Pages are presenter-owned BaseChooseFragment instances, shown one at a
 * time through replaceFragment, and fragmentStack records the path that back presses unwind. The
 * chosen users, departments and chat groups are read through the presenter. The order page and the
 * search page started from here return their edits through onActivityResult under request codes
 * 11522 and 11523. Submitting goes through reloadData, which hands the result to the presenter and
 * closes the activity shortly after success.
 */
package com.quaralia.app.widget.chooseperson.view.activity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import app.choose.contract.ChooseConfig;
import app.choose.contract.ChooseScope;
import app.choose.contract.ChooseView;
import app.choose.contract.SearchResultView;
import app.chooseperson.base.BaseChooseFragment;
import app.chooseperson.bottombar.ChooseBottomBar;
import app.chooseperson.bottombar.ChooseBottomBarView;
import app.core.util.StringUtils;
import app.core.util.ToastUtils;
import app.helper.ViewLayouts;

import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.impl.IChoosePerson;
import com.quaralia.app.widget.chooseperson.presenter.ChoosePersonPresenter;
import com.quaralia.baidumap.R;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.NbImageView;
import com.google.gson.JsonObject;

import client.platform.core.callback.ResponseCallback;
import lib.frame.ui.widget.dialog.DialogHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Stack;

/**
 * Implements ChooseView for the presenter, SearchResultView for search results and the bottom
 * bar's check-all listener, so the presenter and the bar call back into this activity.
 */
public class ChoosePersonActivity extends FrmBaseActivity implements ChooseView, ChooseBottomBar.OnCheckAllListener, SearchResultView {

    /**
     * Created in onCreate before readArguments; the chosen sets and the page fragments are all
     * read through it.
     */
    public IChoosePerson.IPresenter presenter;
    @BindView(com.quaralia.mobileframenew.mshield.shandong.R.id.fl_container)
    public FrameLayout flContainer;
    public ChooseBottomBarView actionBar;
    /**
     * Set once by readArguments and read in many places. Several of its getters read builder
     * fields with other names: getTitle returns customFilter and isShowChatGroup returns
     * organizationOnly.
     */
    public ChooseConfig options;

    /**
     * Navigation path of pages, with the visible page on top. replaceFragment pushes a page only
     * if it is absent, and onNbBack pops. Fragments added by showSearchResult are not recorded
     * here.
     */
    public final Stack<BaseChooseFragment> fragmentStack = new Stack<>();

    /**
     * Runs the delayed finish after a successful submit; onDestroy empties its queue and sets it
     * to null.
     */
    public Handler handler = new Handler();

    @Override
    public void onBackPressed() {
        // When the top page is in search mode, the press ends here with no action; otherwise it
        // goes to onNbBack. super.onBackPressed is never called, so leaving always goes through
        // onNbBack.
        boolean search = !fragmentStack.isEmpty()
                && fragmentStack.peek().isSearchMode();
        if (!search) {
            onNbBack();
        }
    }

    public void initData() {
        BaseChooseFragment fragment;
        // Because getTitle returns customFilter, a non-empty custom filter opens the Range page
        // and hides the search icon. Otherwise organizationOnly (isShowChatGroup) opens the
        // Organization page, and the Main page is the default.
        if (!TextUtils.isEmpty(options.getTitle())) {
            fragment = presenter.getFragment(ChooseScope.Range);
            getNbViewHolder().rightIcons[0].setVisibility(View.GONE);
        } else if (options.isShowChatGroup()) {
            fragment = presenter.getFragment(ChooseScope.Organization);
        } else {
            fragment = presenter.getFragment(ChooseScope.Main);
        }

        // The root page is pushed before showFragment, so replaceFragment finds it on the stack
        // and does not push it a second time.
        fragmentStack.push(fragment);
        showFragment(fragment);
    }

    /**
     * Runs from onCreate after readArguments, because it reads options. It must also run before
     * initData, whose replaceFragment calls updateActionBar on the actionBar created here.
     */
    public void initView() {
        NbImageView imageView = getNbViewHolder().rightIcons[0];
        ViewLayouts.setMarginDp(imageView, 13, Gravity.END);
        imageView.clearColorFilter();
        imageView.setImageResource(com.quaralia.mobileframenew.mshield.shandong.R.mipmap.wpl_nav_btn_search);
        imageView.setVisibility(View.VISIBLE);
        actionBar = new ChooseBottomBarView(pageControl, findViewById(com.quaralia.mobileframenew.mshield.shandong.R.id.bottom_action_bar), this);
        // The bar's edit action opens the order page with the current choices, and its result
        // comes back under request code 11522.
        actionBar.setEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseOrderActivity.go(ChoosePersonActivity.this, getConfig(), getChoosedUser(), getChoosedOuBean(), getChoosedChatGroup(), 11522);
            }
        });
        // The editButton submits the current choice through reloadData.
        actionBar.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });
        // isShowGroup returns hideCheckBox; in that mode the bottom layout is hidden.
        if (options.isShowGroup()) {
            actionBar.bottomLayout.setVisibility(View.GONE);
        }
        // isShowChatGroup returns organizationOnly; in that mode the search icon set up above is
        // hidden again.
        if (options.isShowChatGroup()) {
            getNbViewHolder().rightIcons[0].setVisibility(View.GONE);
        }
        pageControl.initPage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Order page result: the three lists are handed to presenter.syncOrderResultData and
            // the top page redraws. Any failure, such as a null intent or an extra of the wrong
            // type, is caught and its message is shown as a toast.
            if (requestCode == 11522) {
                //选人框
                try {
                    ArrayList<OUBean> ouBeans = (ArrayList<OUBean>) data.getSerializableExtra("choosedOu");
                    ArrayList<UserBean> userBeans = (ArrayList<UserBean>) data.getSerializableExtra("choosedUser");
                    ArrayList<ChatGroupBean> chatGroupBeans = (ArrayList<ChatGroupBean>) data.getSerializableExtra("choosedCHatGroup");
                    presenter.syncOrderResultData(ouBeans, userBeans, chatGroupBeans);
                    fragmentStack.peek().refreshOnShow();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showLongToast(e.getMessage());
                }
            } else if (requestCode == 11523) {
                //搜索
                try {
                    // Search page result: the set returned by getChoosedUser is emptied and
                    // refilled with the returned users. In pick-and-submit mode (isShowGroup) the
                    // result is submitted at once through reloadData; otherwise only the top page
                    // redraws.
                    LinkedHashSet<UserBean> choosedUserResult = (LinkedHashSet<UserBean>) data.getSerializableExtra("choosedUser");
                    LinkedHashSet<UserBean> choosedUser = getChoosedUser();
                    choosedUser.clear();
                    choosedUser.addAll(choosedUserResult);
                    if (options.isShowGroup()) {
                        reloadData();
                    } else {
                        fragmentStack.peek().refreshOnShow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showLongToast(e.getMessage());
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(com.quaralia.mobileframenew.mshield.shandong.R.layout.wpl_choose_person_activity_new);
        // Order matters here: the presenter must exist before initView, and readArguments must set
        // options before initView reads them.
        presenter = new ChoosePersonPresenter(this, pageControl);
        readArguments();
        initView();
        if (presenter != null) {
            showLoading();
            presenter.start();
            // initData runs on success and also on failure, after a toast, so the first page is
            // shown either way.
            presenter.analysisBuilder(new ResponseCallback<Object>() {
                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject errorObject) {
                    ToastUtils.showLongToast(errorMsg);
                    ChoosePersonActivity.this.initData();
                }

                @Override
                public void onResponse(Object response) {
                    ChoosePersonActivity.this.initData();
                }
            });
        } else {
            this.finish();
        }
    }

    @Override
    public void onDestroy() {
        // Removing all callbacks cancels a finish task still waiting from reloadData.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void setScope(ChooseScope scope) {
        // The presenter supplies the page for the scope, and replaceFragment pushes it onto the
        // stack if it is not already there.
        showFragment(presenter.getFragment(scope));
    }

    @Override
    public ChooseBottomBarView getSearchView() {
        return actionBar;
    }

    @Override
    public void onNbBack() {
        // With pages above the root, back pops only when the top page's shouldShowBottomBar is
        // false; otherwise the press does nothing. The page below is shown with the back animation
        // and is not pushed again, because it is already on the stack.
        if (fragmentStack.size() > 1) {
            if (!fragmentStack.peek().shouldShowBottomBar()) {
                fragmentStack.pop();
                replaceFragment(fragmentStack.peek(), true);
            }
        } else {
            //当页面只剩下主界面时，还是先提示是否退出
            if (presenter.hasChoosed()) {
                //提示是否要退出
                DialogHelper.showConfirmDialog(this, getString(R.string.prompt), getString(com.quaralia.mobileframenew.mshield.shandong.R.string.choose_person_exit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The base back handling runs only from the confirm button; no listener is
                        // passed for the other button.
                        ChoosePersonActivity.super.onNbBack();
                    }
                }, null);
            } else {
                // Nothing has been chosen, so back leaves without asking.
                super.onNbBack();
            }
        }
    }

    @Override
    public void onNbRight(View v, int menuId) {
        super.onNbRight(v, menuId);
        // Opens the search page with the current users and the excluded guids; its result returns
        // under request code 11523.
        ChoosePersonSearchActivity.start(this, options, getChoosedUser(), getUnableUserGuids(), 11523);
    }

    public int getChoosedCount() {
        return presenter.getChoosedCount();
    }

    public IChoosePerson.IPresenter getPresenter() {
        return presenter;
    }

    /**
     * Takes options from one of three sources, tried in order. The first is string extras when
     * "from" is "ejs", the second a ChoosePersonBuilder passed as "builder". The last is a new
     * builder with field defaults only, where applyDefaults is not run and maxCount stays -1.
     */
    public void readArguments() {
        Intent intent = getIntent();
        // 通过builder启动
        Serializable serializable = intent.getSerializableExtra("builder");
        // 通过ejs启动
        String from = intent.getStringExtra("from");
        if (TextUtils.equals(from, "ejs")) {
            String userGuids = intent.getStringExtra("userguids");
            String selectedUsers = intent.getStringExtra("selectedUsers");
            ChoosePersonBuilder builder = ChoosePersonBuilder.fromActivity(this);
            // A flag extra counts as true only when it is exactly "1"; a missing extra reads as
            // false through TextUtils.equals.
            builder.setGroupEnable(TextUtils.equals("1", intent.getStringExtra("groupEnable")));
            builder.setSingleSelect(TextUtils.equals("1", intent.getStringExtra("singleSelect")));
            builder.setHideCheckBox(TextUtils.equals("1", intent.getStringExtra("isHideCheckBox")));
            // isOuOnly is parsed as a number, so "1" turns on department-only choosing and any
            // other number leaves it off.
            builder.setOrganizationOnly(StringUtils.toIntWithDefault(intent.getStringExtra("isOuOnly"), 0) == 1);
            builder.setMaxCount(intent.getStringExtra("maxChooseCount"));
            // userguids takes priority over selectedUsers when it is non-empty.
            builder.setSelectedUsers(TextUtils.isEmpty(userGuids) ? selectedUsers : userGuids);
            builder.setSelectedOus(intent.getStringExtra("selectedOus"));
            builder.setUnableSelectUsers(intent.getStringExtra("unableSelectUsers"));
            builder.setCustomFilter(intent.getStringExtra("custom"));
            builder.setMsgOnly(TextUtils.equals("1", intent.getStringExtra("ismsgonly")));
            // applyDefaults derives the final limits. For example, singleSelect "1" with isOuOnly
            // "0" sets maxCount to 1, whatever maxChooseCount said.
            builder.applyDefaults();
            options = builder;
        } else if (serializable instanceof ChoosePersonBuilder) {
            // A builder sent by start() has already been through applyDefaults. Its transient host
            // fields are null in this copy.
            options = ((ChoosePersonBuilder) serializable);
        } else {
            options = new ChoosePersonBuilder(this);
        }
    }

    @Override
    public void finishChoose() {
        // Refreshes the confirm button. With no options the limit is -1; when isShowChatGroup
        // (organizationOnly) is true, the count is passed as -1. For example, maxCount 5 with 3
        // chosen passes (3, 5, hasChoosed).
        int actionMaxCount = -1;
        boolean actionHideAll = false;
        if (options != null) {
            actionMaxCount = options.getMaxCount();
            actionHideAll = options.isShowChatGroup();
        }
        int choosedCount = getChoosedCount();
        boolean hasChoosed = presenter.hasChoosed();
        actionBar.updateConfirmButton(actionHideAll ? -1 : choosedCount, actionMaxCount, hasChoosed);
    }

    public void showFragment(BaseChooseFragment fragment) {
        replaceFragment(fragment, false);
    }

    @Override
    public void reloadData() {
        // Submission is blocked when the count exceeds a positive maxCount. For example, a single-select
        // maxCount of 1 with 2 chosen only shows the toast.
        if (options.getMaxCount() > 0 && getChoosedCount() > options.getMaxCount()) {
            ToastUtils.showLongToast(getContext().getString(com.quaralia.mobileframenew.mshield.shandong.R.string.choose_person_more_than_max));
        } else {
            showLoading();
            // 回传选择结果，成功后关闭页面
            presenter.setBackResultData(this, new ResponseCallback<Object>() {
                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject errorObject) {
                    pageControl.hideLoading();
                    ChoosePersonActivity.this.hideLoading();
                    ToastUtils.showLongToast(errorMsg);
                }

                @Override
                public void onResponse(Object response) {
                    Runnable finishTask = new Runnable() {
                        @Override
                        public void run() {
                            pageControl.hideLoading();
                            ChoosePersonActivity.this.hideLoading();
                            finish();
                        }
                    };
                    // On success the page closes 400 ms later through handler; onDestroy removes
                    // the task if the activity is destroyed first.
                    handler.postDelayed(finishTask, 400);

                }
            });
        }
    }

    /**
     * Shows one page. Every presenter page is hidden in the same transaction, then the target is
     * shown, sliding in from the left when isBack is true and from the right otherwise.
     */
    public void replaceFragment(BaseChooseFragment fragment, boolean isBack) {
        FragmentManager fmgr = getSupportFragmentManager();
        FragmentTransaction transaction = fmgr.beginTransaction();
        if (isBack) {
            transaction.setCustomAnimations(R.anim.frm_slide_in_from_left, R.anim.frm_slide_out_to_right);
        } else {
            transaction.setCustomAnimations(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left);
        }
        for (BaseChooseFragment item : presenter.getFragments().values()) {
            transaction.hide(item);
        }
        // A page is added to the path only if it is absent, so revisiting a page already on the
        // stack does not duplicate it.
        if (!fragmentStack.contains(fragment)) {
            fragmentStack.push(fragment);
        }
        // The bar is updated before the commit, and the title is reset to the chooser title on
        // every switch.
        updateActionBar(fragment);
        transaction.show(fragment);
        transaction.commit();
        setTitle(getString(com.quaralia.mobileframenew.mshield.shandong.R.string.choose_person_title));
    }

    public void updateActionBar(BaseChooseFragment fragment) {
        // Check-all is enabled only when the page shows select-all and isShowRecent, which returns
        // singleSelect, is false. A single-select chooser therefore never offers it.
        if (fragment.isSelectAllVisible()) {
            actionBar.setCheckAllEnabled(true);
            if (options.isShowRecent()) {
                actionBar.setCheckAllEnabled(false);
            }
        } else {
            actionBar.setCheckAllEnabled(false);
        }
        // Redraws the bar and then the confirm button for the new page.
        actionBar.refreshAllLayout();
        finishChoose();
    }

    @Override
    public void finish() {
        super.finish();
        // Slides out to the bottom, the reverse of the launch animation set in start.
        overridePendingTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom);
    }

    @Override
    public void onCheckAllChanged(boolean isChecked) {
        // Forwarded to the visible page only; before the first page is pushed, the change is
        // ignored.
        if (!fragmentStack.isEmpty()) {
            fragmentStack.peek().onCheckAllChanged(isChecked);
        }
    }

    @Override
    public ChooseConfig getConfig() {
        return options;
    }

    @Override
    public LinkedHashSet<ChatGroupBean> getChoosedChatGroup() {
        // Like the other choice getters, this returns the presenter's set; the activity keeps no
        // set of its own.
        return presenter.getChoosedChatGroup();
    }

    @Override
    public LinkedHashSet<OUBean> getChoosedOuBean() {
        return presenter.getChoosedOuBean();
    }

    @Override
    public LinkedHashSet<UserBean> getChoosedUser() {
        return presenter.getChoosedUser();
    }

    @Override
    public ArrayList<String> getUnableUserGuids() {
        return presenter.getUnableUserGuids();
    }

    @Override
    public void showSearchResult(BaseChooseFragment fragment) {
        FragmentManager fmgr = getSupportFragmentManager();
        FragmentTransaction transaction = fmgr.beginTransaction();
        // Adds the result page over the container without hiding other pages or touching
        // fragmentStack, so back and check-all still act on the top stack page.
        // commitAllowingStateLoss lets the commit go through even after the state is saved.
        transaction.add(com.quaralia.mobileframenew.mshield.shandong.R.id.fl_container, fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Config used by the chooser's screens when they were started without a "builder" extra.
     */
    public static class ConfigProvider {
        /**
         * Returns a new builder with field defaults. applyDefaults is not run, so maxCount stays
         * -1.
         */
        public static ChooseConfig getConfig(Activity activity) {
            return ChoosePersonBuilder.fromActivity(activity);
        }
    }

    /**
     * Config that a caller fills through setters and start() sends to this activity as the
     * "builder" extra; the activity then reads it as its ChooseConfig. Its getters read fields
     * with other names, such as getTitle returning customFilter, and the alias setters below write
     * those same fields.
     */
    public static class ChoosePersonBuilder implements ChooseConfig {

        /**
         * Host references are transient, so they are left out of the serialized extra and are null
         * in the chooser's copy.
         */
        public transient Activity activity;
        public transient Fragment fragment;
        public transient androidx.fragment.app.Fragment supportFragment;
        /**
         * Request code for startActivityForResult; it stays 0 unless startForResult sets it.
         */
        public int requestCode = 0;

        // 选人组件的配置参数
        public boolean hideCheckBox = false;
        /**
         * Read by isShowMyDept; forced to false when customFilter is set.
         */
        public boolean defaultDisabled = false;
        /**
         * Read by isShowRecent. applyDefaults sets it when hideCheckBox is true and then pins
         * maxCount to 1 unless organizationOnly is set.
         */
        public boolean singleSelect = false;
        /**
         * Read by isSingleChoice; true by default and cleared when customFilter is set.
         */
        public boolean searchable = true;
        /**
         * Read by isShowSearch.
         */
        public boolean msgOnly = false;
        /**
         * Read by isShowOu.
         */
        public boolean groupEnable = false;
        /**
         * Read by isShowChatGroup, which selects the Organization page and exempts single select
         * from the limit of 1.
         */
        public Boolean organizationOnly = false;
        /**
         * -1 means unset. applyDefaults fills it from the contact_select_maxcount resource, and
         * reloadData checks the limit only when it is positive.
         */
        public int maxCount = -1;
        /**
         * Read by getOuGuid.
         */
        public String selectedUsers = "";
        /**
         * Read by getSubtitle; applyDefaults clears it unless organizationOnly or customFilter is
         * set.
         */
        public String selectedOus = "";
        /**
         * Read by getConfirmText.
         */
        public String unableSelectUsers = "";
        /**
         * Read by getTitle, so a non-empty value opens the Range page.
         */
        public String customFilter = "";// 自定义数据
        public boolean fromActivity = false;

        /**
         * 用一个Activity来作为调用的宿主
         *
         * @param activity 调用代码所在的Activity
         */
        public ChoosePersonBuilder(Activity activity) {
            // A null activity leaves every host field null, so start() launches nothing.
            if (activity != null) {
                this.activity = activity;
            }
        }

        /**
         * 用一个Fragment来作为调用的宿主
         *
         * @param fragment 调用代码所在的Fragment
         */
        public ChoosePersonBuilder(androidx.fragment.app.Fragment fragment) {
            // A null fragment also leaves every host field null.
            if (fragment != null) {
                this.supportFragment = fragment;
            }
        }

        public ChoosePersonBuilder(Fragment fragment) {
            if (fragment != null) {
                this.fragment = fragment;
            }
        }

        public static ChoosePersonBuilder fromActivity(Activity activity) {
            return new ChoosePersonBuilder(activity);
        }

        /**
         * The android.app.Fragment parameter selects the framework-fragment constructor.
         */
        public static ChoosePersonBuilder fromFragment(Fragment fragment) {
            return new ChoosePersonBuilder(fragment);
        }

        public static ChoosePersonBuilder fromSupportFragment(androidx.fragment.app.Fragment fragment) {
            // The AndroidX parameter type selects the support-fragment constructor.
            return new ChoosePersonBuilder(fragment);
        }

        public static ChoosePersonBuilder create(Activity activity) {
            return new ChoosePersonBuilder(activity);
        }

        public static ChoosePersonBuilder create(androidx.fragment.app.Fragment fragment) {
            return new ChoosePersonBuilder(fragment);
        }

        /**
         * Same as applyDefaults.
         */
        public ChoosePersonBuilder build() {
            return applyDefaults();
        }

        @Override
        public String getConfirmText() {
            return unableSelectUsers;
        }

        @Override
        public String getTitle() {
            return customFilter;
        }

        @Override
        public String getSubtitle() {
            return selectedOus;
        }

        @Override
        public String getOuGuid() {
            return selectedUsers;
        }

        @Override
        public boolean isShowOu() {
            return groupEnable;
        }

        @Override
        public boolean isShowGroup() {
            return hideCheckBox;
        }

        @Override
        public boolean isShowChatGroup() {
            return organizationOnly;
        }

        @Override
        public int getMaxCount() {
            return maxCount;
        }

        @Override
        public boolean isSingleChoice() {
            return searchable;
        }

        @Override
        public boolean isShowSearch() {
            return msgOnly;
        }

        @Override
        public boolean isShowMyDept() {
            return defaultDisabled;
        }

        @Override
        public boolean isShowRecent() {
            return singleSelect;
        }

        /**
         * Derives dependent settings in place and returns this. Running it again gives the same
         * values, which matters because start() and readArguments both call it.
         */
        public ChoosePersonBuilder applyDefaults() {
            // 更新最大限制数量
            if (maxCount <= 0) {
                // With no positive limit, a numeric contact_select_maxcount resource becomes the
                // limit; a non-numeric one leaves maxCount unchanged.
                final String selectMaxCount = FrmApplication.getInstance().getString(com.quaralia.mobileframenew.mshield.shandong.R.string.contact_select_maxcount);
                if (StringUtils.isNumeric(selectMaxCount)) {
                    maxCount = StringUtils.toIntWithDefault(selectMaxCount, 500);
                }
            }

            // hideCheckBox implies single select, and single select without organizationOnly then
            // overrides the resource limit. For example, hideCheckBox true with organizationOnly
            // false gives singleSelect true and maxCount 1.
            if (hideCheckBox) {
                singleSelect = true;
            }
            if (singleSelect && !organizationOnly) {
                // 如果只是单选，而且不是只选择机构，就忽略最多选择人数，固定为1
                maxCount = 1;
            }

            // A custom filter turns off both defaultDisabled and searchable.
            if (!TextUtils.isEmpty(customFilter)) {
                defaultDisabled = false;
                searchable = false;
            }

            // 不是只选组织机构且没有自定义数据时，清空默认选中的部门
            if (!organizationOnly && TextUtils.isEmpty(customFilter)) {
                selectedOus = "";
            }

            return this;
        }

        /**
         * 启动
         */
        public void start() {
            // Defaults are applied before the builder is put into the intent.
            applyDefaults();
            Intent intent = new Intent();
            intent.putExtra("builder", this);
            // The first non-null host is used: activity, then AndroidX fragment, then framework
            // fragment; with none set, nothing is launched. The result returns to that host's
            // onActivityResult under requestCode.
            if (activity != null) {
                // 由activity来启动
                intent.setClass(activity, ChoosePersonActivity.class);
                activity.startActivityForResult(intent, requestCode);
                activity.overridePendingTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom);
            } else if (supportFragment != null) {
                // 由AndroidX的Fragment来启动
                intent.setClass(supportFragment.getContext(), ChoosePersonActivity.class);
                supportFragment.startActivityForResult(intent, requestCode);
                supportFragment.getActivity().overridePendingTransition(R.anim.frm_slide_in_from_bottom,
                        R.anim.frm_slide_out_to_bottom);
            } else if (fragment != null) {
                // 由Framework的Fragment来启动
                intent.setClass(fragment.getActivity(), ChoosePersonActivity.class);
                fragment.startActivityForResult(intent, requestCode);
                fragment.getActivity().overridePendingTransition(R.anim.frm_slide_in_from_bottom,
                        R.anim.frm_slide_out_to_bottom);
            }
        }

        public void startForResult(int requestCode) {
            // The request code must be set before start() reads it.
            this.requestCode = requestCode;
            start();
        }

        public ChoosePersonBuilder setHideCheckBox(boolean hideCheckBox) {
            this.hideCheckBox = hideCheckBox;
            return this;
        }

        public ChoosePersonBuilder setSearchable(boolean searchable) {
            this.searchable = searchable;
            return this;
        }

        public ChoosePersonBuilder setGroupEnable(boolean groupEnable) {
            this.groupEnable = groupEnable;
            return this;
        }

        public ChoosePersonBuilder setMaxCount(String maxCount) {
            // Only numeric text is accepted: "20" sets 20, while null or "abc" keeps the current
            // value.
            if (maxCount != null && StringUtils.isNumeric(maxCount)) {
                this.maxCount = StringUtils.toInt(maxCount);
            }
            return this;
        }

        public ChoosePersonBuilder setMsgOnly(boolean msgOnly) {
            this.msgOnly = msgOnly;
            return this;
        }

        public ChoosePersonBuilder setOrganizationOnly(boolean organizationOnly) {
            this.organizationOnly = organizationOnly;
            return this;
        }

        public ChoosePersonBuilder setCustomFilter(String customFilter) {
            // Null or empty input is ignored, here and in the other string setters below, so none
            // of them can reset a value to empty.
            if (!TextUtils.isEmpty(customFilter)) {
                this.customFilter = customFilter;
            }
            return this;
        }

        public ChoosePersonBuilder setSelectedOus(String selectedOus) {
            if (!TextUtils.isEmpty(selectedOus)) {
                this.selectedOus = selectedOus;
            }
            return this;
        }

        public ChoosePersonBuilder setSelectedUsers(String selectedUsers) {
            if (!TextUtils.isEmpty(selectedUsers)) {
                this.selectedUsers = selectedUsers;
            }
            return this;
        }

        public ChoosePersonBuilder setSingleSelect(boolean singleSelect) {
            this.singleSelect = singleSelect;
            return this;
        }

        public ChoosePersonBuilder setUnableSelectUsers(String unableSelectUsers) {
            if (!TextUtils.isEmpty(unableSelectUsers)) {
                this.unableSelectUsers = unableSelectUsers;
            }
            return this;
        }

        // The setters below are the other names callers use. Each writes the field that the
        // matching ChooseConfig getter reads.

        public ChoosePersonBuilder setSingle(boolean single) {
            return setSingleSelect(single);
        }

        /**
         * Read back by isShowRecent.
         */
        public ChoosePersonBuilder setShowRecent(boolean showRecent) {
            // setSingle, setSingleSelect and setShowRecent all write singleSelect, so the last
            // call wins.
            return setSingleSelect(showRecent);
        }

        public ChoosePersonBuilder setOuOnly(boolean ouOnly) {
            return setOrganizationOnly(ouOnly);
        }

        /**
         * Read back by isShowGroup, which the pages take as pick-and-submit mode.
         */
        public ChoosePersonBuilder setMultiSelect(boolean multiSelect) {
            // For example, setMultiSelect(true) without setOuOnly ends with singleSelect true and
            // maxCount 1 once applyDefaults runs.
            return setHideCheckBox(multiSelect);
        }

        /**
         * Read back by isShowOu: the group entries on the main page.
         */
        public ChoosePersonBuilder setShowOrg(boolean showOrg) {
            return setGroupEnable(showOrg);
        }

        /**
         * The IM group entry sits with the group entries on the main page, so this shows them too.
         * It does not switch to department-only choosing (setOuOnly does that).
         */
        public ChoosePersonBuilder setShowChatGroup(boolean showChatGroup) {
            return setGroupEnable(showChatGroup);
        }

        /**
         * Read back by isSingleChoice.
         */
        public ChoosePersonBuilder setSingleChoice(boolean singleChoice) {
            // applyDefaults clears searchable when a custom filter is set, so
            // setSingleChoice(true) with setCustom("x") still makes isSingleChoice return false.
            return setSearchable(singleChoice);
        }

        public ChoosePersonBuilder setMaxChooseCount(String maxChooseCount) {
            return setMaxCount(maxChooseCount);
        }

        public ChoosePersonBuilder setCustom(String custom) {
            return setCustomFilter(custom);
        }

        /**
         * Users chosen when the page opens; read back by getOuGuid.
         */
        public ChoosePersonBuilder setDefaultSelection(String defaultSelection) {
            return setSelectedUsers(defaultSelection);
        }

        /**
         * Users that cannot be chosen; read back by getConfirmText.
         */
        public ChoosePersonBuilder setExcludedGuids(String excludedGuids) {
            return setUnableSelectUsers(excludedGuids);
        }

        /**
         * Marks a start from an activity page. The chooser itself does not read it.
         */
        public ChoosePersonBuilder setFromActivity(boolean fromActivity) {
            this.fromActivity = fromActivity;
            return this;
        }

    }
}
