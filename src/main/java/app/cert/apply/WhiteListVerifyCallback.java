/*
 * Final step of the whitelist flow: it sends the phone, the entered code and the manager's
 * enterprise id for verification, then reports to the caller. A network failure is converted and
 * passed on. On success, a check mark equal to ApplyType.CHECK_PASS yields SAR_OK and closes the
 * whitelist activity. Any other mark yields SAR_USER_ID_ILLEGAL and leaves the activity open.
 */
package app.cert.apply;

import android.content.Context;

import com.renlelio.mkey.sof.activity.CheckWhiteListActivity;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.WhiteListInfo;
import com.renlelio.mkey.sof.interfaces.CheckWhiteListCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.VertificationCodeBack;

import app.common.ApplyType;
import app.common.ErrorCode;
import app.common.ResultConverter;

/**
 * 白名单验证回调接口
 */
public class WhiteListVerifyCallback implements VertificationCodeBack {
    public final WhiteListCheckCallback outer;

    public final String phone;
    public final CheckWhiteListCallBack callback;

    public WhiteListVerifyCallback(WhiteListCheckCallback outer, String phone, CheckWhiteListCallBack callback) {
        this.outer = outer;
        this.phone = phone;
        this.callback = callback;
    }

    @Override
    public void vertificationCodeBack(Context callBackContext, WhiteListInfo whiteListInfo) {
        String auth = whiteListInfo.getAuth();
        // The manager sits two outer objects away: first this callback's WhiteListCheckCallback,
        // then its WhiteListPhoneHandler.
        CertManager.getRequestHelper(WhiteListPhoneHandler.getOuter(WhiteListCheckCallback.getOuter(outer))).verifyWhiteListAuth(CertManager.getEntId(WhiteListPhoneHandler.getOuter(WhiteListCheckCallback.getOuter(outer))),
                phone, auth, new NetResultCallBack() {
                    @Override
                    public void getFailureResult(NetResultVo needObj) {
                        ResultVo response = ResultConverter.convert(needObj);
                        callback.checkWhiteListCallBack(response);
                    }

                    @Override
                    public void getSuccessResult(NetResultVo needObj) {
                        ResultVo response = new ResultVo();
                        //判断返回码
                        if (needObj.getCheckMark().equals(ApplyType.CHECK_PASS)) {
                            response.setResultCode(ErrorCode.SAR_OK.getCode());
                            response.setResultDesc(ErrorCode.SAR_OK.getDesc());
                            // The activity is closed only on a pass, before the caller hears the
                            // result.
                            CheckWhiteListActivity.closeActivity();
                        } else {
                            response.setResultCode(ErrorCode.SAR_USER_ID_ILLEGAL.getCode());
                            response.setResultDesc(ErrorCode.SAR_USER_ID_ILLEGAL.getDesc());
                        }
                        // Both outcomes reach the caller through this single call.
                        callback.checkWhiteListCallBack(response);
                    }
                });
    }
}
