/*
 * Handles the server's answer to the whitelist phone check. A failure is converted and given
 * straight to the caller. On success it re-enables focus on the activity's static auth field and
 * asks the network helper for a verification code. It then chains to WhiteListVerifyCallback with
 * the same phone and caller, reaching the helper through the WhiteListPhoneHandler that created
 * this object.
 */
package app.cert.apply;

import android.content.Context;

import com.renlelio.mkey.sof.activity.CheckWhiteListActivity;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.CheckWhiteListCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;

import app.common.ResultConverter;

/**
 * 校验白名单回调接口
 */
public class WhiteListCheckCallback implements NetResultCallBack {
    public final WhiteListPhoneHandler outer;


    /**
     * The context from the phone prompt, reused for the verification code request.
     */
    public final Context context;
    public final CheckWhiteListCallBack callback;
    public final String phone;

    public WhiteListCheckCallback(WhiteListPhoneHandler outer, Context context, CheckWhiteListCallBack callback, String phone) {
        this.outer = outer;
        this.context = context;
        this.callback = callback;
        this.phone = phone;
    }

    public static WhiteListPhoneHandler getOuter(WhiteListCheckCallback callback) {
        return callback.outer;
    }

    @Override
    public void getFailureResult(NetResultVo needObj) {
        ResultVo response = ResultConverter.convert(needObj);
        // The flow ends here on failure, and no verification code is requested.
        callback.checkWhiteListCallBack(response);
    }

    @Override
    public void getSuccessResult(NetResultVo needObj) {
        // edit_auth is read statically; it is null once the screen was closed.
        if (CheckWhiteListActivity.edit_auth != null) {
            // The focusable flags are set before requestFocus, because a view that is not
            // focusable does not take focus.
            CheckWhiteListActivity.edit_auth.setFocusableInTouchMode(true);
            CheckWhiteListActivity.edit_auth.setFocusable(true);
            CheckWhiteListActivity.edit_auth.requestFocus();
        }
        CertManager.getNetHelper(WhiteListPhoneHandler.getOuter(outer)).requestVerificationCode(context, new WhiteListVerifyCallback(this, phone, callback));
    }
}
