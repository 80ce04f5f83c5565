/*
 * Declares five PIN-related flows. Each takes the caller's Context, returns nothing and reports
 * its outcome only through a callback type specific to that flow.
 * ServiceProviderImpl.getPinService picks PinActivityLauncher or MockPinUi as the implementation.
 */
package app.sdk.service;

import android.content.Context;

import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.ResetPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.SetPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.VertificationCodeBack;
import com.renlelio.mkey.sof.interfaces.WhiteListPhoneCallBack;

/**
 * PIN码业务服务接口
 *
 */
public interface PinService {

    void checkWhiteList(Context pContext, WhiteListPhoneCallBack pCallBack);

    void resetPinCode(Context pContext, ResetPinResultCallBack pCallBack);

    void setPinCode(Context pContext, SetPinResultCallBack pCallBack);

    void checkPin(Context pContext, CheckPinResultCallBack pCallBack);

    void requestVerificationCode(Context pContext, VertificationCodeBack pCallBack);
}
