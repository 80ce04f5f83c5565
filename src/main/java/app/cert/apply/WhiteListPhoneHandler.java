/*
 * Starts the whitelist flow when the phone prompt returns a number. It starts the activity's
 * countdown, then asks the request helper to check that phone against the manager's enterprise id.
 * The WhiteListCheckCallback it passes keeps the context, phone and caller for the later steps.
 */
package app.cert.apply;

import android.content.Context;

import com.renlelio.mkey.sof.activity.CheckWhiteListActivity;
import com.renlelio.mkey.sof.entity.WhiteListInfo;
import com.renlelio.mkey.sof.interfaces.CheckWhiteListCallBack;
import com.renlelio.mkey.sof.interfaces.WhiteListPhoneCallBack;

public class WhiteListPhoneHandler implements WhiteListPhoneCallBack {
    public final CertManager outer;

    public final CheckWhiteListCallBack callback;

    public WhiteListPhoneHandler(CertManager outer, CheckWhiteListCallBack callback) {
        this.outer = outer;
        this.callback = callback;
    }

    /**
     * Static accessor that the later whitelist callbacks use to reach the manager.
     */
    public static CertManager getOuter(WhiteListPhoneHandler handler) {
        return handler.outer;
    }

    @Override
    public void whiteListPhoneCallBack(Context phCbContext, WhiteListInfo whiteListInfo) {
        // The countdown starts before the check request is sent, whatever the check later returns.
        CheckWhiteListActivity.startCountDown();
        String phone = whiteListInfo.getPhone();
        CertManager.getRequestHelper(outer).checkWhiteListPhone(CertManager.getEntId(outer), phone, new WhiteListCheckCallback(this, phCbContext, callback, phone));
    }
}
