/*
 * Declares PIN calls of three shapes. There are void calls that answer through a callback (initPin
 * instead takes a Context), and calls that return a PinResultVo at once. sendPinRequest returns
 * nothing and takes no callback.
 */
package app.cert.api;

import android.content.Context;

import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.SetPinResultCallBack;

public interface PinService {
    void checkPin( CheckPinResultCallBack callBack);
    void initPin( Context appContext);
    void setPin(SetPinResultCallBack callBack);
    void verifyPin( CheckPinResultCallBack callBack);
    PinResultVo changePin(String clientName, Long appHandle, String appName, String policy, String devicelist, String oldPin, String newPin);
    void sendPinRequest(long handle, String userId, String appName, String containerName, String deviceId);
    PinResultVo getPinInfo(String pinInfo, int flag);

}
