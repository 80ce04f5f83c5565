/*
 * Manages a selection of users, organization units (OUs) and chat groups for a chooser screen, and
 * turns that selection into an activity result. start must run first, because it reads the
 * ChooseConfig that analysisBuilder, getChoosedCount and setBackResultData use. analysisBuilder
 * parses four config strings in one zipped RxJava chain into the shared selection sets, orders
 * them by the optional range tree, and then has the model fill in user details. getFragment
 * creates one fragment per scope on demand and caches it. setBackResultData writes the selection
 * as JSON extras in one of three modes; the default mode first fetches the users of each selected
 * OU, one request after another.
 */
package com.quaralia.app.widget.chooseperson.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.Selectable;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.impl.IChoosePerson;
import com.quaralia.app.widget.chooseperson.view.fragment.ChooseChatGroupFragment;
import com.quaralia.app.widget.chooseperson.view.fragment.ChooseGroupFragment;
import com.quaralia.app.widget.chooseperson.view.fragment.ChooseMainFragment;
import com.quaralia.app.widget.chooseperson.view.fragment.ChoosePersonFragment;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import app.choose.contract.ChooseConfig;
import app.choose.contract.ChooseScope;
import app.choose.contract.SearchResultView;
import app.choose.contract.UserInfoSource;
import app.choose.data.UserInfoSourceImpl;
import app.chooseperson.base.BaseChooseFragment;
import client.platform.core.callback.ResponseCallback;
import app.core.util.ToastUtils;
import navbar.PageControl;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function4;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class ChoosePersonPresenter implements IChoosePerson.IPresenter {

    /**
     * Filled from the unable-users config with user guids or sequence ids. Chosen users whose
     * userguid or sequenceid appears here get canSelect set to false.
     */
    public final ArrayList<String> unableUserGuids = new ArrayList<>();
    /**
     * Cache of fragments by scope, filled lazily by getFragment.
     */
    public final Map<ChooseScope, BaseChooseFragment> fragments = new HashMap<>();
    /**
     * Insertion-ordered sets. fetchDataFromSelectRange reorders items by removing and re-adding
     * them, which only works because LinkedHashSet keeps insertion order. Duplicates are detected
     * through the beans' equals/hashCode.
     */
    public final LinkedHashSet<OUBean> choosedOuBean = new LinkedHashSet<>();
    public final LinkedHashSet<UserBean> choosedUser = new LinkedHashSet<>();
    public final LinkedHashSet<ChatGroupBean> choosedChatGroup = new LinkedHashSet<>();
    /**
     * Holds the analysisBuilder subscription so that onDestroy can cancel it.
     */
    public final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Stays null until start runs; analysisBuilder reports failure while it is null, and other
     * methods dereference it directly.
     */
    public ChooseConfig builder;

    public final UserInfoSource model;
    public final SearchResultView view;
    public final PageControl pageControl;

    /**
     * Plain Gson used to parse config strings; setBackResultData builds its own Gson with
     * exclusion rules for output.
     */
    public final Gson gson;
    //选择范围 根 bean
    public OUBean rangeChooseRootBean;

    /**
     * The model is created here rather than passed in.
     */
    public ChoosePersonPresenter(SearchResultView view, PageControl pageControl) {
        this.view = view;
        this.pageControl = pageControl;
        model = new UserInfoSourceImpl();
        gson = new Gson();
    }

    @Override
    public void start() {
        builder = view.getConfig();
    }

    @Override
    public void onDestroy() {
        // Cancels a pending analysisBuilder chain; callbacks already handed to the model are not
        // tied to this container.
        compositeDisposable.dispose();
    }

    @Override
    public boolean hasChoosed() {
        // True when at least one item is in any of the three sets.
        return getChoosedChatGroup().size() + getChoosedUser().size() + getChoosedOuBean().size() > 0;
    }

    @Override
    public boolean isChoosing() {
        // Same test as hasChoosed.
        return hasChoosed();
    }

    @Override
    public int getChoosedCount() {
        // With showMyDept each OU counts as one item; otherwise each OU counts its getUserCount.
        // Example: 3 users, OUs holding 5 and 7 users and 1 chat group give 3+2+1=6 or 3+12+1=16.
        int count = getChoosedUser().size();
        if (builder.isShowMyDept()) {
            count += choosedOuBean.size();
        } else {
            for (OUBean userBean : choosedOuBean) {
                count += userBean.getUserCount();
            }
        }
        count += getChoosedChatGroup().size();
        return count;
    }

    @Override
    public BaseChooseFragment getFragment(ChooseScope chooseScope) {
        // A scope is built only on its first request; later calls return the cached instance
        // without showing it again.
        BaseChooseFragment fragment = fragments.get(chooseScope);
        if (fragment == null) {
            switch (chooseScope) {
                case Main:
                    fragment = new ChooseMainFragment();
                    break;
                case MyDept:
                    fragment = ChoosePersonFragment.newInstance(2);
                    break;
                case Organization:
                    fragment = ChoosePersonFragment.newInstance(1);
                    break;
                case MyGroup:
                    fragment = ChooseGroupFragment.newInstance(0);
                    break;
                case PublicGroup:
                    fragment = ChooseGroupFragment.newInstance(1);
                    break;
                case ChatGroup:
                    fragment = new ChooseChatGroupFragment();
                    break;
                case Range:
                    fragment = ChoosePersonFragment.newInstance(3);
                    // The range root is passed only if analysisBuilder has already parsed it when
                    // the fragment is first created; a cached fragment does not pick it up later.
                    if (rangeChooseRootBean != null) {
                        ((ChoosePersonFragment) fragment).setRootBean(rangeChooseRootBean);
                    }
                    break;
                // For any other scope the fragment stays null, and because the map lookup then
                // yields null, later calls go through the switch again.
                default:
            }
            fragments.put(chooseScope, fragment);
            // A fragment is shown only when it is created.
            view.showSearchResult(fragment);
        }
        return fragment;
    }

    @Override
    public void syncOrderResultData(ArrayList<OUBean> list, ArrayList<UserBean> userList, ArrayList<ChatGroupBean> chatGroupBeans) {
        // Replaces the sets' contents instead of merging, so the order of the given lists becomes
        // the new set order.
        choosedOuBean.clear();
        choosedOuBean.addAll(list);
        choosedUser.clear();
        choosedUser.addAll(userList);
        choosedChatGroup.clear();
        choosedChatGroup.addAll(chatGroupBeans);
    }

    @Override
    public LinkedHashSet<OUBean> getChoosedOuBean() {
        // Returns the live set; callers that change it change the presenter's state.
        return choosedOuBean;
    }

    @Override
    public LinkedHashSet<UserBean> getChoosedUser() {
        return choosedUser;
    }

    @Override
    public LinkedHashSet<ChatGroupBean> getChoosedChatGroup() {
        return choosedChatGroup;
    }

    @Override
    public ArrayList<String> getUnableUserGuids() {
        return unableUserGuids;
    }

    @Override
    public Map<ChooseScope, BaseChooseFragment> getFragments() {
        return fragments;
    }

    @Override
    public void analysisBuilder(ResponseCallback callback) {

        // Fails with code 0 when start has not run or the view returned no config.
        if (builder == null) {
            if (callback != null) {
                callback.onFailure(0, "builder is null !", null);
            }
            return;
        }
        // Delegates to the private overload that does the parsing.
        analysisBuilder(builder, callback);

    }

    @Override
    public void setBackResultData(Activity activity, ResponseCallback callback) {
        // Output Gson drops the selected and canSelect fields declared in Selectable and the
        // userlist and oulist fields declared in OUBean. The result therefore has no selection
        // flags and no nested trees. Same-named fields declared elsewhere are still written.
        Gson gson = new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                String name = f.getName();
                if ("selected".equals(name) || "canSelect".equals(name)) {
                    String declaredClassName = f.getDeclaredClass().getName();
                    // Compares the field's type with primitive boolean, so a Boolean wrapper field
                    // of the same name is kept.
                    if (boolean.class.getName().equals(declaredClassName)) {
                        return f.getDeclaringClass().getName().equals(Selectable.class.getName());
                    } else {
                        return false;
                    }
                } else if ("userlist".equals(name) || "oulist".equals(name)) {
                    return f.getDeclaringClass().getName().equals(OUBean.class.getName());
                }
                return false;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create();
        Intent intent = new Intent();
        // There are three modes: a range root exists; chat-group mode without a range; and the
        // default, which loads OU members first.
        if (rangeChooseRootBean != null) {
            // The same set is both walked and filled. Nested OUs are appended to choosedOuBean and
            // selectable users of every OU to choosedUser, and each OU's tree is emptied.
            flatOuData(choosedOuBean, choosedOuBean, choosedUser);
            if (builder.isShowChatGroup()) {
                // In chat-group mode with a range, users are dropped, so resultData becomes an
                // empty JSON array.
                choosedUser.clear();
            }
            intent.putExtra("resultData", gson.toJson(choosedUser));
            intent.putExtra("ouData", gson.toJson(choosedOuBean));
            activity.setResult(Activity.RESULT_OK, intent);
            if (callback != null) {
                callback.onResponse(null);
            }
        } else if (builder.isShowChatGroup()) {
            // Only ouData is returned; users and chat groups are not written.
            intent.putExtra("ouData", gson.toJson(choosedOuBean));
            activity.setResult(Activity.RESULT_OK, intent);
            if (callback != null) {
                callback.onResponse(null);
            }
        } else {
            // A null list makes getSelectedOuUsers snapshot the chosen OUs, show loading and start
            // at index 0.
            getSelectedOuUsers(null, 0, new ResponseCallback() {
                @Override
                public void onFailure(int errorCode, String msg, JsonObject errorBody) {
                    if (callback != null) {
                        callback.onFailure(errorCode, msg, errorBody);
                    }
                }

                @Override
                public void onResponse(Object userListResult) {
                    for (UserBean userBean : choosedUser) {
                        // Blank display and user names are filled from getUsername() before
                        // serializing.
                        if (TextUtils.isEmpty(userBean.displayname)) {
                            userBean.displayname = userBean.getUsername();
                        }
                        if (TextUtils.isEmpty(userBean.username)) {
                            userBean.username = userBean.getUsername();
                        }
                    }
                    intent.putExtra("resultData", gson.toJson(choosedUser));
                    intent.putExtra("ouData", gson.toJson(choosedOuBean));

                    ArrayList<ChatGroupBean> talkData = new ArrayList<>();
                    ArrayList<ChatGroupBean> groupData = new ArrayList<>();
                    // A group with both a roomid and a groupid lands in both lists; one with
                    // neither lands in none.
                    for (ChatGroupBean chatGroupBean : choosedChatGroup) {
                        if (!TextUtils.isEmpty(chatGroupBean.roomid)) {
                            talkData.add(chatGroupBean);
                        }
                        if (!TextUtils.isEmpty(chatGroupBean.groupid)) {
                            groupData.add(chatGroupBean);
                        }
                    }
                    intent.putExtra("groupData", gson.toJson(groupData));
                    intent.putExtra("talkData", gson.toJson(talkData));

                    activity.setResult(Activity.RESULT_OK, intent);
                    if (callback != null) {
                        callback.onResponse(null);
                    }
                }
            });
        }
    }

    /**
     * Fetches the members of each OU one request at a time, starting the next from the previous
     * success callback. Members are added to choosedUser, and the first failure stops the chain
     * and is passed to the callback.
     */
    public void getSelectedOuUsers(List<OUBean> list, int index, ResponseCallback callback) {
        // Only the first call passes null; recursive calls pass the snapshot so that later changes
        // to choosedOuBean do not affect the walk.
        if (list == null) {
            list = new ArrayList<>(choosedOuBean);
            pageControl.showLoading();
        }
        // An index out of range, such as 0 with no OUs chosen, reports success at once without any
        // request.
        if (index >= 0 && index < list.size()) {
            OUBean item = list.get(index);
            // Copied to an effectively final local so that the anonymous callback can reuse it.
            List<OUBean> ouList = list;
            model.getOuUsers(pageControl.getContext(), item.ouguid, new ResponseCallback<List<UserBean>>() {
                @Override
                public void onFailure(int errorCode, String msg, JsonObject errorBody) {
                    if (callback != null) {
                        callback.onFailure(errorCode, msg, errorBody);
                    }
                }

                @Override
                public void onResponse(List<UserBean> userBeans) {
                    choosedUser.addAll(userBeans);
                    // With 3 OUs the chain runs for index 0, then 1, then 2; only after index 2
                    // does the filtering and final reply happen.
                    if (index + 1 < ouList.size()) {
                        getSelectedOuUsers(ouList, index + 1, callback);
                    } else {
                        //获取完数据后处理
                        if (builder.isShowSearch()) {
                            // In search mode, users without a sequenceid are removed once all
                            // members are loaded.
                            List<UserBean> removeList = new ArrayList<>();
                            for (UserBean userBean : choosedUser) {
                                if (TextUtils.isEmpty(userBean.sequenceid)) {
                                    removeList.add(userBean);
                                }
                            }
                            choosedUser.removeAll(removeList);
                        }
                        if (callback != null) {
                            callback.onResponse(null);
                        }
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onResponse(null);
            }
        }
    }

    /**
     * Zips four Maybe sources, each parsing one config string and writing into presenter state.
     * The zipper then reorders by the range tree. This runs on the computation scheduler; the
     * result is delivered on the main thread, which then calls fillUserInfo.
     */
    private void analysisBuilder(ChooseConfig builder, ResponseCallback callback) {
        Disposable disposable = io.reactivex.Maybe.zip(
                        io.reactivex.Maybe.just(builder.getTitle()).map(new io.reactivex.functions.Function<String, Boolean>() {
                            @Override
                            public Boolean apply(String rangeOuJson) throws Exception {
                                // An empty string contributes nothing but still yields true, so
                                // the zip still completes.
                                if (TextUtils.isEmpty(rangeOuJson)) {
                                    return true;
                                }
                                // Parsed first as a JsonObject, then mapped to an OUBean with a
                                // fresh Gson.
                                JsonObject jsonObject = gson.fromJson(rangeOuJson, JsonObject.class);
                                OUBean ouBean = new Gson().fromJson(jsonObject, OUBean.class);
                                // The parsed root's name is overwritten with a fixed label.
                                ouBean.ouname = "选择范围";
                                rangeChooseRootBean = ouBean;
                                return true;
                            }
                        }),
                        io.reactivex.Maybe.just(builder.getOuGuid()).map(new io.reactivex.functions.Function<String, Boolean>() {
                            @Override
                            public Boolean apply(String defaultChooseUserGuid) throws Exception {
                                if (TextUtils.isEmpty(defaultChooseUserGuid)) {
                                    return true;
                                }
                                // Parses into a raw list to see the element type: JSON objects
                                // come back as Maps and strings as Strings. Example: ["a","b"]
                                // gives two UserBeans carrying only userguid, while
                                // [{"userguid":"a"}] is parsed as full UserBeans.
                                ArrayList defaultList = gson
                                        .fromJson(defaultChooseUserGuid, ArrayList.class);
                                if (defaultList.size() > 0) {
                                    Object first = defaultList.get(0);
                                    // Lists whose first element is neither an object nor a string,
                                    // such as numbers, are ignored.
                                    if (first instanceof Map) {
                                        List<UserBean> tempList = gson
                                                .fromJson(defaultChooseUserGuid, new TypeToken<List<UserBean>>() {
                                                }.getType());
                                        choosedUser.addAll(tempList);
                                    } else if (first instanceof String) {
                                        for (String userGuid : (ArrayList<String>) defaultList) {
                                            // Empty user guids are skipped here, while the OU
                                            // branch below adds every string.
                                            if (!TextUtils.isEmpty(userGuid)) {
                                                UserBean userBean = new UserBean();
                                                userBean.userguid = userGuid;
                                                choosedUser.add(userBean);
                                            }
                                        }
                                    }
                                }
                                // Marks every chosen user as selected, including any added
                                // earlier.
                                for (UserBean userBean : choosedUser) {
                                    userBean.selected = true;
                                }
                                return true;
                            }
                        }),
                        io.reactivex.Maybe.just(builder.getSubtitle()).map(new io.reactivex.functions.Function<String, Boolean>() {
                            @Override
                            public Boolean apply(String defaultChooseOuguid) throws Exception {
                                if (TextUtils.isEmpty(defaultChooseOuguid)) {
                                    return true;
                                }
                                ArrayList defaultList = gson.fromJson(defaultChooseOuguid, ArrayList.class);
                                if (defaultList.size() > 0) {
                                    Object first = defaultList.get(0);
                                    if (first instanceof Map) {
                                        List<OUBean> tempList = gson
                                                .fromJson(defaultChooseOuguid, new TypeToken<List<OUBean>>() {
                                                }.getType());
                                        choosedOuBean.addAll(tempList);
                                    } else if (first instanceof String) {
                                        for (String ouGuid : (ArrayList<String>) defaultList) {
                                            OUBean ouBean = new OUBean();
                                            ouBean.ouguid = ouGuid;
                                            choosedOuBean.add(ouBean);

                                            // Plain OU guids carry no other fields, so in
                                            // chat-group mode without a range a toast is shown
                                            // once per guid.
                                            if (builder.isShowChatGroup() && rangeChooseRootBean == null) {
                                                ToastUtils.showLongToast("已选部门数据不完整!");
                                            }
                                        }
                                    }
                                }
                                for (OUBean ouBean : choosedOuBean) {
                                    ouBean.selected = true;
                                }
                                return true;
                            }
                        }),
                        io.reactivex.Maybe.just(builder.getConfirmText()).map(new io.reactivex.functions.Function<String, Boolean>() {
                            @Override
                            public Boolean apply(String unableUsersJson) throws Exception {
                                // An empty unable-users string leaves unableUserGuids and
                                // canSelect untouched.
                                if (!TextUtils.isEmpty(unableUsersJson)) {

                                    ArrayList defaultList = gson.fromJson(unableUsersJson, ArrayList.class);
                                    if (defaultList.size() > 0) {
                                        Object first = defaultList.get(0);
                                        // For object entries the userguid is used, and the
                                        // sequenceid only when the userguid is blank.
                                        if (first instanceof Map) {
                                            for (Map<String, String> map : (ArrayList<Map<String, String>>) defaultList) {
                                                String userGuid = map.get("userguid");
                                                if (!TextUtils.isEmpty(userGuid)) {
                                                    unableUserGuids.add(userGuid);
                                                } else {
                                                    userGuid = map.get("sequenceid");
                                                    if (!TextUtils.isEmpty(userGuid)) {
                                                        unableUserGuids.add(userGuid);
                                                    }
                                                }
                                            }
                                        } else if (first instanceof String) {
                                            // Only the string branch clears the list first; the
                                            // object branch appends.
                                            unableUserGuids.clear();
                                            unableUserGuids.addAll((List<String>) defaultList);
                                        }
                                        // The sources are synchronous and zip subscribes them in
                                        // order, so the users parsed by the second source are
                                        // already in choosedUser here.
                                        for (UserBean userBean : choosedUser) {
                                            // A user stays selectable only if neither of its ids
                                            // is listed. Example: unable ["u1"] makes a user with
                                            // userguid "u1" unselectable.
                                            userBean.canSelect = !unableUserGuids.contains(userBean.userguid)
                                                    && !unableUserGuids.contains(userBean.sequenceid);
                                        }
                                    }
                                }
                                return true;
                            }
                        }),
                        new Function4<Boolean, Boolean, Boolean, Boolean, Boolean>() {
                            @Override
                            public Boolean apply(Boolean rangeParsed, Boolean usersParsed, Boolean ousParsed, Boolean unableUsersParsed)
                                    throws Exception {
                                // Runs after all four sources; reorders the sets by the range tree
                                // and does nothing without a range root.
                                fetchDataFromSelectRange(rangeChooseRootBean);
                                // Each source only yields true, so a parse exception arrives at
                                // the error consumer rather than as false here.
                                return rangeParsed && usersParsed && ousParsed && unableUsersParsed;
                            }
                        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean allParsed) throws Exception {
                        if (allParsed) {
                            // Lets the model complete the chosen users' details before the
                            // search-mode filtering below.
                            model.fillUserInfo(pageControl.getContext(), choosedUser, new ResponseCallback() {
                                @Override
                                public void onFailure(int errorCode, String msg, JsonObject errorBody) {
                                    if (callback != null) {
                                        callback.onFailure(errorCode, msg, errorBody);
                                    }
                                }

                                @Override
                                public void onResponse(Object userListResult) {
                                    // The same sequenceid filter as in getSelectedOuUsers, applied
                                    // after the details are filled.
                                    if (builder.isShowSearch()) {
                                        List<UserBean> removeList = new ArrayList<>();
                                        for (UserBean userBean : choosedUser) {
                                            if (TextUtils.isEmpty(userBean.sequenceid)) {
                                                removeList.add(userBean);
                                            }
                                        }
                                        choosedUser.removeAll(removeList);
                                    }
                                    if (callback != null) {
                                        callback.onResponse(null);
                                    }
                                }
                            });
                        } else {
                            throw new Exception("数据解析异常!");
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (callback != null) {
                            // Any error in the chain is reported with code 0 and the throwable's
                            // message.
                            callback.onFailure(0, throwable.getMessage(), null);
                        }
                        throwable.printStackTrace();
                    }
                });
        // Registered so that onDestroy can cancel the chain.
        compositeDisposable.add(disposable);

    }

    /**
     * 按选择范围树的顺序重排已选人员和部门
     */
    private void fetchDataFromSelectRange(OUBean root) {
        // Tests the field rather than root; recursive calls pass child OUs and so pass this check
        // whenever a range root exists.
        if (rangeChooseRootBean == null) {
            return;
        }
        // Walks the tree depth-first, each OU's users before its child OUs, moving every chosen
        // item it meets to the end. Example: chosen {C, A} with tree order A then C becomes {C, A}
        // after A moves, then {A, C} after C moves. Chosen items not in the tree end up first.
        for (UserBean userBean : root.userlist) {
            //把已选的对象放到尾部
            if (choosedUser.contains(userBean)) {
                choosedUser.remove(userBean);
                choosedUser.add(userBean);
            }
        }
        for (OUBean ouBean : root.oulist) {
            if (choosedOuBean.contains(ouBean)) {
                choosedOuBean.remove(ouBean);
                choosedOuBean.add(ouBean);
            }
            fetchDataFromSelectRange(ouBean);
        }
    }

    /**
     * 统一扁平化数据
     */
    private void flatOuData(Collection<OUBean> root, LinkedHashSet<OUBean> ouTemp,
                            LinkedHashSet<UserBean> userTemp) {
        // An empty collection ends this branch of the recursion.
        if (root.size() <= 0) {
            return;
        }
        // Walks a copy, because the children are added to the same set that may be walked here.
        for (OUBean ouBean : new ArrayList<>(root)) {
            // Only users with canSelect set are collected.
            for (UserBean userBean : ouBean.userlist) {
                if (userBean.canSelect) {
                    userTemp.add(userBean);
                }
            }
            // Top-level OUs are already in the set and stay in place; child OUs are appended.
            ouTemp.add(ouBean);
            // Recurses before clearing, so grandchildren are collected through the child's own
            // lists.
            flatOuData(ouBean.oulist, ouTemp, userTemp);
            // Emptied after being walked, which leaves the flat sets as the only record and makes
            // an OU met again add nothing.
            ouBean.oulist.clear();
            ouBean.userlist.clear();
        }
    }
}
