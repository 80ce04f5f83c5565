/*
 * Fills the activity group. Each put maps a path to a RouteMeta of type ACTIVITY that records the
 * Activity class to open, the same path and the group name activity. Paths are the lookup keys, so
 * a route is reached only by its exact path string, and the class name plays no part in the
 * lookup. Putting a path that is already in the map replaces the earlier entry.
 */
package com.quaralia.pagerouter.routes;

import com.quaralia.app.mobileshield.view.BztEditPasswordActivity;
import com.quaralia.app.mobileshield.view.BztNoPasswordEditActivity;
import com.quaralia.app.mobileshield.view.BztVerificationCodeActivity;
import com.quaralia.app.project.byt.view.BytMainActivity;
import com.quaralia.app.project.view.BztBindWxActivity;
import com.quaralia.app.project.view.BztChoosePlatformActivity;
import com.quaralia.app.project.view.BztLoginActivity;
import com.quaralia.app.project.view.BztSetPasswordActivity;
import com.quaralia.app.view.AboutActivity;
import com.quaralia.app.view.ChangeEnvActivity;
import com.quaralia.app.view.ContactDetailActivity;
import com.quaralia.app.view.InitStatusActivity;
import com.quaralia.app.view.LoginAccountActivity;
import com.quaralia.app.view.LoginDeviceCheckActivity;
import com.quaralia.app.view.LoginDeviceCodeActivity;
import com.quaralia.app.view.LoginPasswordActivity;
import com.quaralia.app.view.LoginSetNewPwdActivity;
import com.quaralia.app.view.LoginSmsTipActivity;
import com.quaralia.app.view.LoginSmsValidateActivity;
import com.quaralia.app.view.LoginWaysTipActivity;
import com.quaralia.app.view.MainActivity;
import com.quaralia.app.view.MainStatusActivity;
import com.quaralia.app.view.PersonalInfoActivity;
import com.quaralia.app.view.PersonalInfoEditActivity;
import com.quaralia.app.view.SearchActivity;
import com.quaralia.app.view.SecuritySettingActivity;
import com.quaralia.app.view.SystemSettingActivity;
import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.annotation.bean.RouteMeta;
import com.quaralia.pagerouter.annotation.bean.RouteType;
import com.quaralia.pagerouter.core.template.IRouteGroup;

import java.util.Map;

/**
 * @description : group
 */

public class PageRouter_Group_shandong_activity implements IRouteGroup {

    // key是原始的path，比如/activity/XXXXXXXXX     value是页面的抽象RouteMeta
    @Override
    public void loadInto(Map<String, AbsMate> pages) {
        // The path is written twice on every line, once as the key and once as the argument, and
        // the two must stay identical. A mismatch would store a RouteMeta under one path that
        // reports another.
        pages.put("/activity/editPassword", RouteMeta.build(RouteType.ACTIVITY, BztEditPasswordActivity.class, "/activity/editPassword", "activity"));
        pages.put("/activity/noPasswordEdit", RouteMeta.build(RouteType.ACTIVITY, BztNoPasswordEditActivity.class, "/activity/noPasswordEdit", "activity"));
        pages.put("/activity/verificationCode", RouteMeta.build(RouteType.ACTIVITY, BztVerificationCodeActivity.class, "/activity/verificationCode", "activity"));
        // This path and /activity/mainActivity below are separate keys that open different
        // Activity classes.
        pages.put("/activity/bytmainActivity", RouteMeta.build(RouteType.ACTIVITY, BytMainActivity.class, "/activity/bytmainActivity", "activity"));
        pages.put("/activity/bztBindWx", RouteMeta.build(RouteType.ACTIVITY, BztBindWxActivity.class, "/activity/bztBindWx", "activity"));
        pages.put("/activity/choosePlatform", RouteMeta.build(RouteType.ACTIVITY, BztChoosePlatformActivity.class, "/activity/choosePlatform", "activity"));
        // The path segment bztNewLogin does not follow the class name, so callers must use this
        // path rather than one derived from BztLoginActivity.
        pages.put("/activity/bztNewLogin", RouteMeta.build(RouteType.ACTIVITY, BztLoginActivity.class, "/activity/bztNewLogin", "activity"));
        pages.put("/activity/setPassword", RouteMeta.build(RouteType.ACTIVITY, BztSetPasswordActivity.class, "/activity/setPassword", "activity"));
        pages.put("/activity/aboutActivity", RouteMeta.build(RouteType.ACTIVITY, AboutActivity.class, "/activity/aboutActivity", "activity"));
        pages.put("/activity/changeenv", RouteMeta.build(RouteType.ACTIVITY, ChangeEnvActivity.class, "/activity/changeenv", "activity"));
        // This is the only key here with capitalized segments. Because String keys match
        // case-sensitively, a lowercase spelling is a different key.
        pages.put("/activity/ContactDetailActivity", RouteMeta.build(RouteType.ACTIVITY, ContactDetailActivity.class, "/activity/ContactDetailActivity", "activity"));
        // From here on the paths are lowercase except /activity/mainActivity, so callers must copy
        // each spelling exactly rather than infer it from the class name.
        pages.put("/activity/initstatus", RouteMeta.build(RouteType.ACTIVITY, InitStatusActivity.class, "/activity/initstatus", "activity"));
        pages.put("/activity/loginaccount", RouteMeta.build(RouteType.ACTIVITY, LoginAccountActivity.class, "/activity/loginaccount", "activity"));
        pages.put("/activity/logindevicecheck", RouteMeta.build(RouteType.ACTIVITY, LoginDeviceCheckActivity.class, "/activity/logindevicecheck", "activity"));
        pages.put("/activity/logindevicecode", RouteMeta.build(RouteType.ACTIVITY, LoginDeviceCodeActivity.class, "/activity/logindevicecode", "activity"));
        pages.put("/activity/loginpassword", RouteMeta.build(RouteType.ACTIVITY, LoginPasswordActivity.class, "/activity/loginpassword", "activity"));
        pages.put("/activity/loginsetnewpwd", RouteMeta.build(RouteType.ACTIVITY, LoginSetNewPwdActivity.class, "/activity/loginsetnewpwd", "activity"));
        pages.put("/activity/loginsmstip", RouteMeta.build(RouteType.ACTIVITY, LoginSmsTipActivity.class, "/activity/loginsmstip", "activity"));
        pages.put("/activity/loginsmsvalidate", RouteMeta.build(RouteType.ACTIVITY, LoginSmsValidateActivity.class, "/activity/loginsmsvalidate", "activity"));
        pages.put("/activity/loginwaystip", RouteMeta.build(RouteType.ACTIVITY, LoginWaysTipActivity.class, "/activity/loginwaystip", "activity"));
        // This is the counterpart of /activity/bytmainActivity above; the two paths differ only in
        // the byt prefix.
        pages.put("/activity/mainActivity", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/activity/mainActivity", "activity"));
        // /activity/mainstatus and the fragment group's /fragment/mainstatus share a last segment
        // but are distinct keys with different route types.
        pages.put("/activity/mainstatus", RouteMeta.build(RouteType.ACTIVITY, MainStatusActivity.class, "/activity/mainstatus", "activity"));
        pages.put("/activity/personalinfo", RouteMeta.build(RouteType.ACTIVITY, PersonalInfoActivity.class, "/activity/personalinfo", "activity"));
        pages.put("/activity/personalinfoedit", RouteMeta.build(RouteType.ACTIVITY, PersonalInfoEditActivity.class, "/activity/personalinfoedit", "activity"));
        // Distinct from /func/search in the func group, which is a FUNC route stored under another
        // key.
        pages.put("/activity/search", RouteMeta.build(RouteType.ACTIVITY, SearchActivity.class, "/activity/search", "activity"));
        pages.put("/activity/securitysetting", RouteMeta.build(RouteType.ACTIVITY, SecuritySettingActivity.class, "/activity/securitysetting", "activity"));
        // Twenty-seven routes are registered in total; a new Activity route is added with one more
        // put in the same form.
        pages.put("/activity/systemsetting", RouteMeta.build(RouteType.ACTIVITY, SystemSettingActivity.class, "/activity/systemsetting", "activity"));
    }
}
