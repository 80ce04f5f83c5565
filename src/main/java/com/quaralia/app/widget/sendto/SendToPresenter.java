/*
 * Presenter for the send-to picker. On construction it checks the user through PersonalRepository
 * and then refreshes the token, while also logging into IM. Some failures from these calls lead to
 * a dialog that exits the app. It replaces the picker's main tab with SendToMainFragment. sendFile
 * and sendToMyComputer open confirm dialogs. Confirming finishes the page and, if the session has
 * a sequenceid, calls BridgeDispatcher's openNewPage on the FileManager module with the file path,
 * target id, name and a usertype code.
 */
package com.quaralia.app.widget.sendto;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.presenter.ChoosePersonPresenter;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.google.gson.JsonObject;

import app.contract.TabsModel;
import app.contact.PersonalRepository;
import app.choose.contract.SearchResultView;
import app.choose.contract.ChooseScope;
import client.platform.core.callback.ResponseCallback;
import app.core.util.AppSession;
import app.core.context.AppContext;
import navbar.PageControl;
import lib.frame.ui.widget.dialog.DialogHelper;
import app.chooseperson.base.BaseChooseFragment;
import mobile.frame.app.widget.share.FileManager;
import app.bridge.dispatch.BridgeDispatcher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendToPresenter extends ChoosePersonPresenter {
    public final PageControl control;
    public final TabsModel mainModel;
    /**
     * Guards against overlapping checks: it is cleared when checkUser starts and set again at each
     * end of the checkUser and refreshToken chain.
     */
    public boolean isFree = true;

    public SendToPresenter(PageControl control, SearchResultView view) {
        super(view, control);
        this.control = control;
        mainModel = new PersonalRepository(control, control.getActivity().getIntent());
        // check runs once per presenter, which SendToActivity.initView creates.
        check();
    }

    /**
     * The user check and the token refresh run in sequence only when no load is running. loginIm runs on
     * every call.
     */
    private void check() {
        if (isFree) {
            isFree = false;
            mainModel.checkUser(control.getContext(), new ResponseCallback() {
                @Override
                public void onFailure(int flag, String msg, JsonObject errorData) {
                    isFree = true;
                    // A failed user check always leads to onLogout, with no test on the flag.
                    onLogout(msg);
                }

                @Override
                public void onResponse(Object bean) {
                    // The token refresh starts only after checkUser succeeds, so isFree stays
                    // false until the refresh ends.
                    mainModel.refreshToken(control.getContext(), new ResponseCallback() {
                        @Override
                        public void onFailure(int flag, String msg, JsonObject errorData) {
                            isFree = true;
                            // Only flag 401 ends the session; other refresh failures just reopen
                            // the guard.
                            if (flag == 401) {
                                onLogout(msg);
                            }
                        }

                        @Override
                        public void onResponse(Object t) {
                            isFree = true;
                        }
                    });
                }
            });
        }
        // This call sits outside the isFree guard, so it starts on every check, even while a check
        // chain is still running.
        mainModel.loginIm(control.getActivity(), false, new ResponseCallback() {
            @Override
            public void onFailure(int flag, String msg, JsonObject errorData) {
                if (flag == 401) {
                    onLogout(msg);
                }

            }

            @Override
            public void onResponse(Object bean) {

            }
        });
    }

    private void onLogout(String msg) {
        // The first call clears the login flag, so when several callbacks fail, at most one dialog
        // is shown.
        if (AppSession.getInstance().isLogin()) {
            AppSession.getInstance().setLogin(false);
            // An empty message falls back to login_expire, and the dialog's button exits the app.
            DialogHelper.showAlert(control.getContext(), control.getContext().getString(com.quaralia.baidumap.R.string.prompt), TextUtils.isEmpty(msg) ? control.getContext().getString(R.string.login_expire) : msg, false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    FrmApplication.getInstance().exitApp(control.getContext());
                }
            });
        }
    }

    @Override
    public BaseChooseFragment getFragment(ChooseScope fragmentType) {
        BaseChooseFragment fragment;
        // Only the first Main request creates SendToMainFragment, caches it and shows it. Later
        // Main requests and every other scope go to the base implementation.
        if (fragments.get(fragmentType) == null && fragmentType == ChooseScope.Main) {
            fragment = new SendToMainFragment();
            fragments.put(fragmentType, fragment);
            view.showSearchResult(fragment);
        } else {
            fragment = super.getFragment(fragmentType);
        }
        return fragment;
    }

    private void sendTo(String roomId, String name, String usertype) {
        // Five entries stay under the resize threshold of 8 × 0.75 = 6.
        Map<String, String> params = new HashMap<>(8);

        params.put("method", "goChattingSendFile");
        // sequenceid is the target id. usertype is "1" from sendToPerson, "2" from sendToGroup,
        // "3" from sendToRoom and "7" from sendToMyComputer.
        params.put("sequenceid", roomId);
        params.put("name", name);
        params.put("usertype", usertype);
        // This is the path SendToCheckActivity stored, which is the empty string when nothing was
        // resolved.
        params.put("filepath", FileManager.getInstance().filePath);

        BridgeDispatcher.getInstance().invokeAction(control.getContext(), FileManager.getInstance().moduleName, "provider", "openNewPage", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onFailure(int flag, String msg, JsonObject errorData) {
                control.toast(msg);
            }

            @Override
            public void onResponse(JsonObject beans) {
                control.getActivity().finish();
            }
        });
    }

    private void showDialog(String msg, final DialogInterface.OnClickListener onConfirm) {
        DialogHelper.showConfirm(control.getContext(), msg, "", true, control.getContext().getString(R.string.sendto_submit), control.getContext().getString(com.quaralia.baidumap.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The page is finished before onConfirm runs. The cancel button has no listener
                // and only dismisses the dialog.
                control.getActivity().finish();
                onConfirm.onClick(dialog, which);
            }
        }, null);
    }

    private void sendToPerson(final UserBean user) {
        showDialog(String.format(control.getContext().getString(R.string.sendto_confirm), user.displayname), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The check reads the current user's sequenceid, not the target's. Without it, the
                // send is dropped with a data_error toast.
                if (TextUtils.isEmpty(AppSession.getInstance().getUserInfo().optString("sequenceid"))) {
                    control.toast(AppContext.getInstance().getString(R.string.data_error));
                    return;
                }
                sendTo(user.sequenceid, user.displayname, "1");
            }
        });
    }

    private void sendToGroup(final ChatGroupBean group) {
        showDialog(String.format(control.getContext().getString(R.string.sendto_confirm), group.groupname), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (TextUtils.isEmpty(AppSession.getInstance().getUserInfo().optString("sequenceid"))) {
                    control.toast(AppContext.getInstance().getString(R.string.data_error));
                    return;
                }
                sendTo(group.groupid, group.groupname, "2");
            }
        });
    }

    private void sendToRoom(final ChatGroupBean group) {
        showDialog(String.format(control.getContext().getString(R.string.sendto_confirm), group.roomname), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (TextUtils.isEmpty(AppSession.getInstance().getUserInfo().optString("sequenceid"))) {
                    control.toast(AppContext.getInstance().getString(R.string.data_error));
                    return;
                }
                sendTo(group.roomid, group.roomname, "3");
            }
        });
    }

    public void sendFile(Collection<UserBean> users, Collection<ChatGroupBean> groups) {
        List<ChatGroupBean> publicGroups = new ArrayList<>();
        List<ChatGroupBean> rooms = new ArrayList<>();
        if (groups != null) {
            for (ChatGroupBean group : groups) {
                // A group with an empty roomid goes to publicGroups, and any other goes to rooms.
                // For example, roomid "" is sent as usertype "2" and a non-empty roomid as "3".
                if (TextUtils.isEmpty(group.roomid)) {
                    publicGroups.add(group);
                } else {
                    rooms.add(group);
                }
            }
        }
        if (users != null && users.size() > 0) {
            // Only the first entry of each kind is used. With a user, a group and a room all
            // chosen, three confirm dialogs are requested one after another.
            sendToPerson(users.iterator().next());
        }

        if (publicGroups.size() > 0) {
            sendToGroup(publicGroups.get(0));
        }

        if (rooms.size() > 0) {
            sendToRoom(rooms.get(0));
        }
    }

    public void sendToMyComputer() {
        showDialog(String.format(control.getContext().getString(R.string.sendto_confirm), control.getContext().getString(R.string.org_mypc)), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (TextUtils.isEmpty(AppSession.getInstance().getUserInfo().optString("sequenceid"))) {
                    control.toast(control.getContext().getString(R.string.data_error));
                    return;
                }
                // The current user's own sequenceid and displayname become the target id and name.
                String me = AppSession.getInstance().getUserInfo().optString("sequenceid");
                String name = AppSession.getInstance().getUserInfo().optString("displayname");
                sendTo(me, name, "7");
            }
        });

    }
}
