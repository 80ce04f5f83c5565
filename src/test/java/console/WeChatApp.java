package console;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

/**
 * Plays the WeChat app, a host no run can reach: after the user authorises the app's sign-in
 * request, WeChat hands the app's WXEntryActivity an auth response carrying a one-time code, in
 * the intent form the open SDK's handleIntent reads (token, sender package, checksum, command).
 */
public final class WeChatApp {

    public static final String PACKAGE = "com.tencent.mm";

    public static Intent authResponse(Context app, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        resp.state = "App";
        return answer(app, resp, ".wxapi.WXEntryActivity");
    }

    /** WeChat coming back from the mini program that the app launched, with the text the mini program hands back. */
    public static Intent miniProgramReturn(Context app, String extMsg) {
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.errCode = 0;
        resp.extMsg = extMsg;
        return answer(app, resp, ".wxapi.WXEntryActivity");
    }

    /** WeChat's answer to a payment the app asked for: as a payment service's stand-in it never reports paid, the user cancels. */
    public static Intent payCancelled(Context app) {
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        return answer(app, resp, ".wxapi.WXPayEntryActivity");
    }

    /** The phone has WeChat installed, signed as the open SDK knows it to be. */
    public static void install(Context app) throws ReflectiveOperationException {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature((String) org.robolectric.util.ReflectionHelpers.getStaticField(Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** WeChat's answer to another request of the app (a mini program's return, a payment), to the app's entry screen named. */
    public static Intent answer(Context app, BaseResp resp, String entry) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=" + app.getPackageName();
        int sdkVersion = 0x27000d00;
        return new Intent()
                .setClassName(app, app.getPackageName() + entry)
                .putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", PACKAGE)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, PACKAGE));
    }
}
