package app.cert.api;

import android.content.Context;

import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.SetPinResultCallBack;

/**
 * Shares its simple name with app.secure.sdk.core.module.local.service.PinService, which the impl
 * classes implement. Check imports when using either.
 */
public interface PinService {
    void checkPin( CheckPinResultCallBack callBack);
    void initPin( Context appContext);
    void setPin(SetPinResultCallBack callBack);
    void verifyPin( CheckPinResultCallBack callBack);
    PinResultVo changePin(String pinInfo, Long newpin, String pin, String base64Str, String pin2, String base64Str2, String sessionId);
    void sendPinRequest(long state, String alsXjlxdm_dm, String mac, String alsXjlxdm, String tmp);
    PinResultVo getPinInfo(String pinInfo, int flag);

}
