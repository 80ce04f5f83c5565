/*
 * Holds the menu actions an applet host offers, the hooks that customize them, and helpers that
 * act on one applet. A static block builds two fixed lists from app resources: user actions (type
 * 0) and setting actions (type 1). getActions concatenates them in that order with whatever the
 * installed ActionProvider adds for a given applet, while ActionFilter and ActionListener are only
 * stored and handed back here. createShortcut pins a home-screen shortcut through addShortcut and
 * may then show a tip dialog. sendLinkMessage forwards an applet link to a messaging provider
 * through BridgeDispatcher.
 */
package midevik.applet.host;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.graphics.drawable.IconCompat;

import com.quaralia.ejs.R;
import com.quaralia.ejs.midevik.bean.Epth5Bean;
import com.quaralia.ejs.midevik.bean.Epth5DetailBean;
import com.quaralia.ejs.midevik.bean.IEpth5DetailBean;
import com.quaralia.ejs.zenrafen.bean.AboutActionBean;
import com.quaralia.ejs.zenrafen.common.AddShortCutReceiver;
import com.quaralia.ejs.zenrafen.view.ShortcutTargetActivity;
import com.google.gson.JsonObject;

import app.core.context.AppContext;
import app.core.config.ConfigManager;
import app.core.util.AppSession;
import app.core.util.ToastUtils;
import app.zenrafen.fragment.AppletsFragment;
import app.about.dialog.ShortcutTipDialog;
import app.bridge.dispatch.BridgeDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 管理pth5信息操作
 */
public class EpthActionManager {
    /**
     * All three hooks are static and start null. Each setter replaces any earlier instance, so
     * only the last one registered is used.
     */
    public static ActionFilter actionFilter;
    public static ActionListener actionListener;
    public static ActionProvider actionProvider;
    /**
     * Both lists are built once when the class loads and are shared by every caller. getActions
     * copies the lists, but the AboutActionBean objects inside are the same instances.
     */
    public static List<AboutActionBean> defaultActions = new ArrayList<>();
    public static List<AboutActionBean> settingActions = new ArrayList<>();

    // type 0 为用户操作,type 1 为设置操作
    static {
        // Titles are resolved once, at class load, so AppContext must already hold the Application
        // before this class is first touched.
        Application application = AppContext.getApplication();
        AboutActionBean shareAction = new AboutActionBean(R.id.midevik_user_action_share);
        shareAction.setIconResid(R.drawable.ic_midevik_share2);
        shareAction.setTitle(application.getString(R.string.midevik_share));
        shareAction.setType(0);
        defaultActions.add(shareAction);
        // Add-to-work, and later the float action, carry a second icon and title for their
        // selected state; the other actions have only one of each.
        AboutActionBean addWorkAction = new AboutActionBean(R.id.midevik_user_action_addwork);
        addWorkAction.setIconResid(R.drawable.iv_midevik_addwork);
        addWorkAction.setTitle(application.getString(R.string.midevik_add_to_work));
        addWorkAction.setSelectedIconResid(R.drawable.ic_midevik_deletework);
        addWorkAction.setSelectedTitle(application.getString(R.string.midevik_remove_from_work));
        addWorkAction.setType(0);
        defaultActions.add(addWorkAction);
        AboutActionBean addShortcutAction = new AboutActionBean(R.id.midevik_user_action_addshortcut);
        addShortcutAction.setIconResid(R.drawable.ic_midevik_add_shortcut);
        addShortcutAction.setTitle(application.getString(R.string.midevik_add_shortcut));
        addShortcutAction.setType(0);
        defaultActions.add(addShortcutAction);
        AboutActionBean addUsualAction = new AboutActionBean(R.id.midevik_user_action_addusual);
        addUsualAction.setIconResid(R.drawable.ic_midevik_addusual);
        addUsualAction.setTitle(application.getString(R.string.midevik_add_uasual));
        addUsualAction.setType(0);
        defaultActions.add(addUsualAction);
        AboutActionBean introAction = new AboutActionBean(R.id.midevik_user_action_intro);
        introAction.setIconResid(R.drawable.ic_midevik_intro);
        introAction.setTitle(application.getString(R.string.midevik_intro));
        introAction.setType(0);
        defaultActions.add(introAction);
        // The setting actions follow, and getActions always places them after the user actions.
        AboutActionBean settingAction = new AboutActionBean(R.id.midevik_setting_action_setting);
        settingAction.setIconResid(R.drawable.ic_midevik_setting);
        settingAction.setTitle(application.getString(R.string.midevik_setting));
        settingAction.setType(1);
        settingActions.add(settingAction);
        AboutActionBean opinionAction = new AboutActionBean(R.id.midevik_setting_action_opinion);
        opinionAction.setIconResid(R.drawable.ic_midevik_opinion);
        opinionAction.setTitle(application.getString(R.string.midevik_opinion));
        opinionAction.setType(1);
        settingActions.add(opinionAction);
        AboutActionBean problemAction = new AboutActionBean(R.id.midevik_setting_action_problem);
        problemAction.setIconResid(R.drawable.ic_midevik_problem);
        problemAction.setTitle(application.getString(R.string.midevik_opinion));
        problemAction.setType(1);
        settingActions.add(problemAction);
        AboutActionBean reenterAction = new AboutActionBean(R.id.midevik_setting_action_reenter);
        reenterAction.setIconResid(R.drawable.ic_midevik_reenter);
        reenterAction.setTitle(application.getString(R.string.midevik_reenter));
        reenterAction.setType(1);
        settingActions.add(reenterAction);
        AboutActionBean floatAction = new AboutActionBean(R.id.midevik_setting_action_float);
        floatAction.setIconResid(R.drawable.ic_midevik_float2);
        floatAction.setSelectedIconResid(R.drawable.ic_midevik_cancel_float2);
        floatAction.setTitle(application.getString(R.string.midevik_float));
        floatAction.setSelectedTitle(application.getString(R.string.midevik_close_float));
        floatAction.setType(1);
        settingActions.add(floatAction);
        AboutActionBean checkUpdateAction = new AboutActionBean(R.id.midevik_setting_action_check_update);
        checkUpdateAction.setIconResid(R.drawable.ic_midevik_check_update);
        checkUpdateAction.setTitle(application.getString(R.string.midevik_check_update));
        checkUpdateAction.setType(1);
        settingActions.add(checkUpdateAction);
    }

    /**
     * Shows a failure message and stops when the fragment has no context or no task icon. The
     * shortcut id is "midevik-" plus the appid, so appid "abc" gives "midevik-abc", and repeat calls
     * for one applet reuse that id.
     */
    public static void createShortcut(final AppletsFragment fragment, Epth5DetailBean detailBean) {
        Context context = fragment.getContext();
        Bitmap bitmap = fragment.getTaskIcon();
        if (context == null || bitmap == null) {
            fragment.showMessage(AppContext.getApplication().getString(R.string.midevik_add_shortcut_failed));
            return;
        }
        // The appid extra rides on the shortcut's intent to ShortcutTargetActivity.
        IconCompat icon = IconCompat.createWithBitmap(bitmap);
        Bundle extras = new Bundle();
        extras.putString("appid", detailBean.getAppid());
        addShortcut(context, "midevik-" + detailBean.getAppid(), detailBean.getName(),
                icon, extras, ShortcutTargetActivity.class);


        // The tip dialog appears after each request unless the config key
        // hide_shortcut_tip_<userguid> equals "1"; for example, user guid "u1" reads
        // hide_shortcut_tip_u1. The dialog also appears when addShortcut only showed the
        // unsupported toast, since that method reports no result.
        String userGuid = AppSession.getInstance().getUserInfo().optString("userguid");
        String hideTip = ConfigManager.getConfigValue("hide_shortcut_tip_" + userGuid);
        if (!TextUtils.equals(hideTip, "1")) {
            new ShortcutTipDialog()
                    .show(fragment.getChildFragmentManager(), "short_cut_tip");
        }
    }

    /**
     * Asks the launcher to pin a shortcut whose intent opens cls with ACTION_VIEW and the given
     * extras, using label as both the short and the long label. When pinning is unsupported, only
     * a long toast is shown. The callback is a broadcast to AddShortCutReceiver; request code 0
     * with FLAG_UPDATE_CURRENT makes every request share one PendingIntent, which is updated in
     * place.
     */
    public static void addShortcut(Context context, String shortcutId, String label, @NotNull IconCompat icon,
                                   Bundle extras, Class<?> cls) {
        if (androidx.core.content.pm.ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            Intent shortcutIntent = new Intent(context, cls);
            shortcutIntent.setAction(Intent.ACTION_VIEW);
            shortcutIntent.putExtras(extras);
            androidx.core.content.pm.ShortcutInfoCompat.Builder builder = new androidx.core.content.pm.ShortcutInfoCompat.Builder(context, shortcutId);
            builder.setIcon(icon);
            builder.setShortLabel(label);
            builder.setLongLabel(label);
            builder.setIntent(shortcutIntent);
            androidx.core.content.pm.ShortcutManagerCompat.requestPinShortcut(context, builder.build(), PendingIntent.getBroadcast
                    (context, 0, new Intent(context, AddShortCutReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT).getIntentSender());
        } else {
            ToastUtils.showLongToast(AppContext.getApplication().getString(R.string.midevik_unspport_shortcut));
        }
    }

    /**
     * With only the static block's entries, the result is 5 user actions, then 6 setting actions,
     * then the provider's; a provider returning two actions gives 13. No filtering happens here.
     */
    public static List<AboutActionBean> getActions(Epth5Bean epth5Bean) {
        List<AboutActionBean> actionBeans = new ArrayList<>(defaultActions);
        actionBeans.addAll(settingActions);
        if (actionProvider != null) {
            actionBeans.addAll(actionProvider.provideActions(epth5Bean));
        }
        return actionBeans;
    }

    public static ActionListener getActionListener() {
        return actionListener;
    }

    public static ActionFilter getActionFilter() {
        return actionFilter;
    }

    public static void setActionFilter(ActionFilter filter) {
        actionFilter = filter;
    }

    public static void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    public static void setActionProvider(ActionProvider provider) {
        actionProvider = provider;
    }

    public static void sendLinkMessage(AppletsFragment fragment, Epth5Bean epth5Bean) {
        // "rongy" is checked after "ccim", so it wins when both features are enabled. With neither
        // enabled, nothing is sent.
        String providerId = null;
        if (AppSession.getInstance().isFeatureEnabled("ccim")) {
            providerId = "ccim";
        }
        if (AppSession.getInstance().isFeatureEnabled("rongy")) {
            providerId = "rongy";
        }
        if (!TextUtils.isEmpty(providerId)) {
            // Title, description and icon are optional. A null detail sends only method and url,
            // and a detail that is not an Epth5DetailBean adds just the title.
            IEpth5DetailBean info = epth5Bean.epth5Detail;
            Map<String, String> args = new HashMap<>(5);
            args.put("method", "sendlinkmsg");
            if (info != null) {
                args.put("title", info.getName());
                if (info instanceof Epth5DetailBean) {
                    args.put("description", ((Epth5DetailBean) info).getDes());
                    args.put("icon", ((Epth5DetailBean) info).getIcon());
                }
            }
            StringBuilder builder = new StringBuilder("h5");
            builder.append("://").append(epth5Bean.getAppid());
            if (epth5Bean.isDebug()) {
                builder.append(".debug");
            }
            args.put("url", builder.toString());
            BridgeDispatcher.getInstance().invokeAction(fragment.getContext(), providerId, "provider", "serverOperation", args, null);
        }
    }

    /**
     * The returned list is appended as it is, and a null list makes getActions throw.
     */
    public interface ActionProvider {

        List<AboutActionBean> provideActions(Epth5Bean bean);
    }

    public interface ActionListener {

        void onActionClick(AppletsFragment fragment, Epth5Bean bean, AboutActionBean actionBean);
    }

    public interface ActionFilter {

        boolean isActionVisible(Epth5Bean epth5Bean, AboutActionBean actionBean, JsonObject params);
    }


}
