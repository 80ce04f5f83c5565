package app.pay.client;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.util.Map;

/**
 * Hands an order prepared by the server to a pay app. aliPay takes the signed order string and
 * reports the outcome on the main thread; wxPay takes the pay request as JSON (partnerid,
 * prepayid, package, noncestr, timestamp, sign) and sends it to the chat app, whose answer goes to
 * the app's pay entry screen.
 */
public class PayHelper {

    public static void aliPay(final Activity activity, final String orderInfo, final PayCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> raw = new PayTask(activity).payV2(orderInfo, true);
                final PayResult payResult = new PayResult(raw);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onPayResult(payResult);
                        }
                    }
                });
            }
        }).start();
    }

    public static void wxPay(Activity activity, String appId, String payInfo) {
        JSONObject json;
        try {
            json = new JSONObject(payInfo);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        PayReq req = new PayReq();
        req.appId = json.optString("appid", appId);
        req.partnerId = json.optString("partnerid");
        req.prepayId = json.optString("prepayid");
        req.packageValue = json.optString("package");
        req.nonceStr = json.optString("noncestr");
        req.timeStamp = json.optString("timestamp");
        req.sign = json.optString("sign");
        IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId, true);
        api.registerApp(req.appId);
        api.sendReq(req);
    }
}
