/*
 * Verifies and changes a device PIN using the PIN, container, device and network services taken
 * from the default ServiceProvider. changePin and resetPinOnline first check the old PIN with
 * getPinInfo, which consults checkPinLock and stores a lock time when the device reports a lock.
 * Under the "THRESHOLD" policy they then run a network call on a worker thread, join it at once,
 * and call changePinLocal only when the network reports success; other policies go straight to
 * changePinLocal. verifyPin tries a cached PIN from the app info store and otherwise falls back to
 * checkPin, which asks the remote client for a PIN. sendPinRequest stores the handle and
 * identifiers that these later calls read.
 */
package app.cert.apply;

import android.content.Context;
import android.widget.Toast;

import app.sdk.api.ServiceProvider;
import app.sdk.impl.ServiceProviderImpl;
import app.cert.api.PinService;
import app.sdk.service.ContainerService;
import app.sdk.service.DeviceService;
import app.sdk.service.NetService;

import com.renlelio.mkey.sof.activity.ChangePinActivity;
import com.renlelio.mkey.sof.activity.InputPinActivity;
import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.MKeyInfo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.ResetPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.SetPinResultCallBack;

import app.common.AlgorithmUtil;
import app.common.BizStage;
import app.common.DeviceReturnCode;
import app.common.ErrorCode;
import app.common.ResultConverter;
import app.util.DateFormatter;
import app.util.DebugLog;
import app.util.NetworkUtil;
import app.util.StringUtil;
import app.util.log.OperationLogger;
import app.store.CertCacheHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 修改密码, 提升口令
 */
public class PinChangeHandler implements PinService {

    /**
     * Used for Toasts and passed to remoteClient; replaced by initPin, assignContext and
     * checkPin's remote callback, so later toasts use whichever context was stored last.
     */
    public Context context;
    /**
     * Written by a worker thread and read by the calling thread after join(), which makes the
     * write visible; the field keeps the last network result between calls.
     */
    public NetResultVo netResult = null;

    /**
     * 证书密码委托类
     */
    public app.sdk.service.PinService remoteClient;

    /**
     * Holds the last device status seen by verifyPin's cached check or by getPinInfo's lock check.
     */
    public int lastStatus;
    /**
     * Key for every appInfoStore.getAppInfo lookup (cache time, cached PIN, lock time); set by
     * sendPinRequest and empty until then.
     */
    public String userId = "";
    /**
     * Filled in resetPin from containerName; the value "THRESHOLD" selects the online reset path.
     */
    public String authMode;          //客户端认证模式
    public String deviceId = "";
    /**
     * Supplies AppInfo, MKeyInfo and ContainerInfo; registerApp writes a changed AppInfo back,
     * which is how the lock time is saved and cleared.
     */
    public ContainerService appInfoStore;
    public NetService networkApi;
    public String appName;
    /**
     * Set to BizStage.pinValue by changePin and the resetPin callback, and passed to every
     * OperationLogger call.
     */
    public int userType;
    public String containerName;
    public DeviceService deviceApi;

    /**
     * Passed to every deviceApi call and to hashPin in getPinInfo; set by sendPinRequest or by
     * changePin.
     */
    public Long appHandle;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public PinChangeHandler(Context context) {
        this.context = context;
        // The constructor wires all four service references from one provider instance, so no
        // other setup is needed before sendPinRequest.
        ServiceProvider sp = ServiceProviderImpl.getDefaultInstance();

        remoteClient = sp.getPinService();

        appInfoStore = sp.getContainerService();


        deviceApi = sp.getDeviceService();
        networkApi = sp.getNetService();
    }


    @Override
    public void initPin(Context context) {
        // Replaces only the context; no service or session field changes.
        this.context = context;
    }


    /**
     * 变更设备口令（仅限密码变更）
     */
    @Override
    public PinResultVo changePin(final String clientName, Long appHandle, final String appName, final String policy, final String devicelist, final String oldPin, final String newPin) {
        // Stored so that getPinInfo, checkPinLock and changePinLocal, which read the field rather
        // than take a parameter, use this handle.
        this.appHandle = appHandle;
        this.userType = BizStage.pinValue;
        // Only the policy type string "THRESHOLD" takes the online path below; any other value
        // changes the PIN on the device alone.
        String policyType = AlgorithmUtil.getPolicyType(policy);

        PinResultVo pinInfo = new PinResultVo();
        // Flag 0 makes getPinInfo run checkPinLock first and return a locked result without
        // touching the PIN; the object created just above is replaced.
        pinInfo = getPinInfo(oldPin, 0);

        int pinStatus = pinInfo.getResultCode();

        // Only a verified old PIN goes on to a change; any other result is logged as a failure
        // (type 2) with its description and returned unchanged.
        if (pinStatus == ErrorCode.SAR_OK.getCode()) {
            // 提升口令
            if ("THRESHOLD".equals(policyType)) {

                // 判断有无网络连接
                boolean network = NetworkUtil.isNetworkAvailable(context);
                // Without a connection the call fails with the timeout code before any device
                // change; the code is logged in hexadecimal, e.g. a code of 255 is logged as "ff".
                if (!network) {
                    pinInfo.setResultCode(ErrorCode.SAR_NET_CONNECT_TIMEOUT.getCode());
                    pinInfo.setResultDesc(ErrorCode.SAR_NET_CONNECT_TIMEOUT.getDesc());
                    OperationLogger.log(clientName, appName, this.appName, userType, 2, Integer.toString(pinInfo.getResultCode(), 16), "");
                    return pinInfo;
                }

				DebugLog.log("", "6");
				// The MKeyInfo id is read here on the calling thread and captured by the worker as
				// its thresholdNo argument.
				String thresholdNo = appInfoStore.getMKeyInfo().getmKeyId();
                // 开启新线程
                Thread myThread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        String newHash = CertCacheHelper.hashPin(newPin, null);
                        String oldHash = CertCacheHelper.hashPin(oldPin, null);
                        netResult = getNetworkApi(PinChangeHandler.this).fetchDeviceStatus(appName, clientName, thresholdNo, newHash, oldHash, devicelist);
                    }
                });
                myThread.start();
                // 等待线程终止
                try {
					DebugLog.log("", "");
					// If join() throws, the trace is printed and the code still goes on to read
					// netResult.
					myThread.join();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // NET_SUCCESS leads to the device change, whose own logging covers this path;
                // NET_OPR_FAILURE becomes a verify-failed result; any other code is mapped through
                // ResultConverter.toResultVo.
                if (ResultConverter.NET_SUCCESS.getCode().equals(netResult.getResultCode())) {
                    pinInfo = changePinLocal(oldPin, newPin);
                    return pinInfo;
                } else if (ResultConverter.NET_OPR_FAILURE.getCode().equals(netResult.getResultCode())) {
                    pinInfo.setResultCode(ErrorCode.SAR_PIN_VERIFY_FAILED.getCode());
                    pinInfo.setResultDesc(ErrorCode.SAR_PIN_VERIFY_FAILED.getDesc());
                    OperationLogger.log(clientName, appName, this.appName, userType, 2, Integer.toString(pinInfo.getResultCode(), 16), "");
                    return pinInfo;
                } else {
                    ResultVo result = ResultConverter.toResultVo(netResult);
                    pinInfo.setResultCode(result.getResultCode());
                    pinInfo.setResultDesc(result.getResultDesc());
                    OperationLogger.log(clientName, appName, this.appName, userType, 2, Integer.toString(pinInfo.getResultCode(), 16), "");
                    return pinInfo;
                }
            } else {
                // 自主管理
				DebugLog.log("", "7");
                // Local management: the verified old PIN is changed on the device with no network
                // step.
                pinInfo = changePinLocal(oldPin, newPin);
                return pinInfo;
            }
        } else {
            OperationLogger.log(clientName, appName, this.appName, userType, 2, Integer.toString(pinInfo.getResultCode(), 16), pinInfo.getResultDesc());
        }
        return pinInfo;
    }


    /**
     * 校验设备口令 （变更密码和重置密码共同用）
     */
    @Override
    public void verifyPin(final CheckPinResultCallBack callBack) {

        // The device call writes back into this array and count[0] is read afterwards as the
        // remaining retry count.
        int[] count = {201};
        AppInfo appInfo = appInfoStore.getAppInfo(userId);
        // An empty cache time, or one that DateFormatter.isExpired reports as expired, sends the
        // call to checkPin; only a present, unexpired time uses the cached PIN.
        String CacheTime = appInfo.getPinCacheTimeST();
        String setPin = appInfo.getPin();
		DebugLog.log("-------从数据库里拿时间----------->>", "..." + CacheTime);
        if (!StringUtil.isEmpty(CacheTime)) {
            if (DateFormatter.isExpired(CacheTime)) {
                checkPin(callBack);
            } else {
                //cache
                lastStatus = deviceApi.renameDevice(appHandle, setPin, count);
                PinResultVo pinRetult = new PinResultVo();
                if (lastStatus == DeviceReturnCode.SAR_OK.getCode()) {
                    pinRetult.setResultCode(ErrorCode.SAR_OK.getCode());
                    pinRetult.setResultDesc(ErrorCode.SAR_OK.getDesc());
                    pinRetult.setSetPin(setPin);
                    pinRetult.setRemainRetryCount(count[0]);

                    pinRetult.setCacheEffective(true);

                } else if (lastStatus == DeviceReturnCode.SAR_PIN_INCORRECT.getCode()) {
                    pinRetult.setResultCode(lastStatus);
                    Toast.makeText(context, count[0] + "", Toast.LENGTH_SHORT).show();
                } else if (lastStatus == DeviceReturnCode.SAR_PIN_LOCKED.getCode()) {
                    pinRetult.setResultCode(ErrorCode.SAR_PIN_LOCKED.getCode());
                    pinRetult.setResultDesc(ErrorCode.SAR_PIN_LOCKED.getDesc());
                } else if (lastStatus == DeviceReturnCode.SAR_PIN_INVALID.getCode()) {
                    pinRetult.setResultCode(ErrorCode.SAR_PIN_VERIFY_FAILED.getCode());
                    pinRetult.setResultDesc(ErrorCode.SAR_PIN_VERIFY_FAILED.getDesc());
                }
                // The callback is called here only on the cached path; on the checkPin path it is
                // called from inside the remote client's callback.
                callBack.checkPinResultCallBack(context, pinRetult);

            }
        } else {
            checkPin(callBack);
        }
    }

    @Override
    public void checkPin(final CheckPinResultCallBack callBack) {
		DebugLog.log("", "1");
        // 判断系统是否已经关闭口令锁定
        PinResultVo result = checkPinLock("");
        int isPinLock = result.getResultCode();

		DebugLog.log("------isPinLock----->", "" + isPinLock);
		DebugLog.log("------remainRetryCount--------->", "remainRetryCount值为：" + result.getRemainRetryCount());

        // Only SAR_OK and SAR_PIN_LOCKED are handled; for any other lock status nothing happens
        // and the callback is never called.
        if (isPinLock == DeviceReturnCode.SAR_OK.getCode()) {
            // 已经关闭口令锁定
			DebugLog.log("", "2");
            // The remote client collects the PIN; its setPin value decides the branch: "" starts
            // the reset flow, "1" does nothing, and any other value is checked as a PIN.
            remoteClient.checkPin(this.context, new CheckPinResultCallBack() {

                @Override
                public void checkPinResultCallBack(Context context, final PinResultVo resultvo) {
					DebugLog.log("", "3");
                    // 判断口令是否已经校验通过
                    String setPin = resultvo.getSetPin();
                    // Results from this path are marked as not coming from the cache, unlike the
                    // cached branch of verifyPin.
                    resultvo.setCacheEffective(false);
                    if (setPin.equals("")) {
                        // 口令未校验 拿到传来的上下文中
                        PinChangeHandler.this.context = context;
                        resetPin(new ResetPinResultCallBack() {

                            @Override
                            public void callBackResetPin(Context context, PinResultVo pinResultVo) {
                                if (pinResultVo.getResultCode() == 0) {
                                    Toast.makeText(context, "", Toast.LENGTH_LONG).show();
                                    ChangePinActivity.closeActivity();
                                } else {
                                    Toast.makeText(context, pinResultVo.getResultDesc(), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    } else if (setPin.equals("1")) {
                        // 口令已经校验过

                    } else {
						DebugLog.log("", "4");
                        // 对缓存口令进行校验
                        if (resultvo.getResultCode() == ErrorCode.SAR_OK.getCode()) {
                            // Flag 1 skips checkPinLock and goes straight to the device check; a
                            // lock reported here still stores the lock time.
                            PinResultVo changePasswordResult = getPinInfo(setPin, 1);
                            int isChangeok = changePasswordResult.getResultCode();
							DebugLog.log("", "-->>" + isChangeok);
                            // Locked closes the input screen without calling back; OK calls back
                            // with the device result and closes it; verify-failed shows a Toast
                            // and leaves the screen open for another try; other codes are ignored.
                            if (isChangeok == ErrorCode.SAR_PIN_LOCKED.getCode()) {
                                Toast.makeText(getContext(PinChangeHandler.this), "证书密码已锁定，请在24小时后重试！", Toast.LENGTH_SHORT).show();
                                InputPinActivity.closeActivity();
                            } else if (isChangeok == ErrorCode.SAR_OK.getCode()) {
								DebugLog.log("------checkWithPin结果描述----->", "");
                                callBack.checkPinResultCallBack(getContext(PinChangeHandler.this), changePasswordResult);
                                InputPinActivity.closeActivity();
                            } else if (isChangeok == ErrorCode.SAR_PIN_VERIFY_FAILED.getCode()) {
                                Toast.makeText(context, changePasswordResult.getResultDesc(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // 缓存口令已经无效再次输入密码
                            callBack.checkPinResultCallBack(getContext(PinChangeHandler.this), resultvo);
                        }
                    }
                }
            });
        } else if (isPinLock == DeviceReturnCode.SAR_PIN_LOCKED.getCode()) {
            // 没有关闭口令锁定 返回密码已锁定
            Toast.makeText(context, "证书密码已锁定，请在24小时后重试！", Toast.LENGTH_SHORT).show();
            // A lock still in force closes the input screen without calling the caller's callback.
            InputPinActivity.closeActivity();
        }

    }

    @Override
    public void sendPinRequest(long handle, String userId, String appName, String containerName, String deviceId) {

        // Later calls read these fields instead of taking parameters: verifyPin and getPinInfo use
        // userId, resetPin uses containerName, and every device call uses appHandle.
        this.appHandle = handle;
        this.userId = userId;
        this.containerName = containerName;
        this.appName = appName;
        this.deviceId = deviceId;
    }

    @Override
    public void setPin(final SetPinResultCallBack callBack) {
        // Unless the user cancelled, the plain PIN in the result is replaced by its hash before
        // forwarding; an empty hash turns the result into an unknown error, and a cancel result is
        // forwarded as received.
        remoteClient.setPinCode(context, new SetPinResultCallBack() {

            @Override
            public void setPinResultCallBack(Context context, PinResultVo result) {
                if (result.getResultCode() != ErrorCode.SAR_USER_CANCEL_OPERATION_RESULTCODE.getCode()) {
                    String setPin = result.getSetPin();
                    String pinHash = CertCacheHelper.hashPin(setPin, null);
                    if (!StringUtil.isEmpty(pinHash)) {
                        result.setResultCode(ErrorCode.SAR_OK.getCode());
                        result.setResultDesc(ErrorCode.SAR_OK.getDesc());
                        result.setSetPin(pinHash);

                    } else {
                        result.setResultCode(ErrorCode.SAR_UNKNOWN_ERR.getCode());
                        result.setResultDesc(ErrorCode.SAR_UNKNOWN_ERR.getDesc());

                    }
                }
                callBack.setPinResultCallBack(context, result);
            }
        });
    }

    public PinResultVo checkPinLock(String pin) {
        // setDeviceMode writes into status; status[0] then serves both as the lock test and as the
        // retry count on the result.
        int[] status = {260};
        Integer upordown = 261;
        PinResultVo result = new PinResultVo();
		DebugLog.log("----appHandle----->", "" + appHandle);
        int isPinLock = deviceApi.setDeviceMode(appHandle, upordown, status);

		DebugLog.log("", "" + isPinLock);
        // Only an OK call with status[0] equal to 0 goes on to check the stored lock time;
        // otherwise the result code stays at the PinResultVo default and only the retry count is
        // filled.
        if (isPinLock == DeviceReturnCode.SAR_OK.getCode() && status[0] == 0) {

            // 判断本地记录的锁定时间，校验是否已经过去了24小时

			DebugLog.log("--取出锁定时间--->>", "" + userId);
            AppInfo appInfo = appInfoStore.getAppInfo(userId);
            String locktime = appInfo.getPinLockTimeST();
            // A lock reported by the device with no stored lock time is reported as locked, with
            // no retry count set, because of the early return.
            if (StringUtil.isEmpty(locktime)) {
				DebugLog.log("--取出锁定时间--->>", "" + locktime);
                result.setResultCode(DeviceReturnCode.SAR_PIN_LOCKED.getCode());
                return result;
            } else {
				DebugLog.log("----时间locktime----->", "" + locktime);
                // Only an expired lock time leads to getDeviceInfo, called here with status[0],
                // which is 0 on this path; success clears the stored lock time, saves AppInfo and
                // reports SAR_OK.
                boolean judgetime = DateFormatter.isExpired(locktime);
				DebugLog.log("----时间校验结果----->", "" + judgetime);
                if (judgetime) {
                    //调用时间校验，如果已经过去了24小时，将锁定状态更改
                    int unlockResult = deviceApi.getDeviceInfo(appHandle, status[0]);
					DebugLog.log("", "" + unlockResult);
                    if (unlockResult == DeviceReturnCode.SAR_OK.getCode()) {
                        appInfo.setPinLockTimeST("");
                        appInfoStore.registerApp(appInfo);
                        result.setResultCode(unlockResult);
                    } else {
                        result.setResultCode(DeviceReturnCode.SAR_PIN_LOCKED.getCode());
                    }
                } else {
                    result.setResultCode(DeviceReturnCode.SAR_PIN_LOCKED.getCode());
                }
            }
        }
        // Every path that reaches this line reports status[0] as the remaining retry count.
        result.setRemainRetryCount(status[0]);
        return result;
    }

    public final PinResultVo changePinLocal(String oldPin, String newPin) {
        // The value passed to setDevicePin is the one reported as remaining retries and appended
        // to the incorrect-PIN description.
        Integer errcount = 200;
        // 把PIN生成HASH
        String newpinHash = CertCacheHelper.hashPin(newPin, null);
        String oldpinHash = CertCacheHelper.hashPin(oldPin, null);
        // Both PINs are hashed with a null second argument, unlike getPinInfo, which passes
        // appHandle to hashPin.
        int changeResult = deviceApi.setDevicePin(appHandle, oldpinHash, newpinHash, errcount);
		DebugLog.log("", "..." + changeResult);
		DebugLog.log("", "..." + errcount);
        PinResultVo result = new PinResultVo();
        // 1 marks success and 2 failure in the operation log, the same 2 the other failure logs
        // use.
        int type; // 操作结果（成功与失败）
        if (changeResult == DeviceReturnCode.SAR_OK.getCode()) {
			DebugLog.log("---ChangePIN--->>", "" + changeResult);
            // 密码变更成功
            result.setResultCode(ErrorCode.SAR_OK.getCode());
            result.setResultDesc(ErrorCode.SAR_OK.getDesc());
            // On success the new PIN hash is returned as setPin for the caller.
            result.setSetPin(newpinHash);
            result.setRemainRetryCount(errcount);
            type = 1;
        } else {
            // 返回错误码
            if (changeResult == DeviceReturnCode.SAR_PIN_INCORRECT.getCode()) {
                // 密码错误
                result.setResultCode(ErrorCode.SAR_PIN_VERIFY_FAILED.getCode());// 老密码验证失败
                result.setResultDesc(ErrorCode.SAR_PIN_VERIFY_FAILED.getDesc() + "" + errcount + "");
            } else if (changeResult == DeviceReturnCode.SAR_PIN_LOCKED.getCode()) {
                // 密码锁死
                result.setResultCode(ErrorCode.SAR_PIN_LOCKED.getCode());
                result.setResultDesc(ErrorCode.SAR_PIN_LOCKED.getDesc() + "，请在24小时后重试！");
            } else if (changeResult == DeviceReturnCode.SAR_PIN_INVALID.getCode()) {
                // 密码不合法
                result.setResultCode(ErrorCode.SAR_PIN_VERIFY_FAILED.getCode());
                // An invalid PIN shares the verify-failed code with an incorrect one but gets no
                // count in its description; any other failing code leaves the result code at its
                // default yet is still logged as type 2.
                result.setResultDesc(ErrorCode.SAR_PIN_VERIFY_FAILED.getDesc());
            }
            type = 2;
        }
        // 添加日志
        OperationLogger.log(this.userId, this.deviceId, appName, userType, type, Integer.toString(result.getResultCode(), 16), result.getResultDesc());
        return result;
    }

    /**
     * 向接入方法返回的结果
     *
     * @param newPin
     * @param oldPin
     * @param callBack
     */
    public final void resetPinOnline(final String newPin, final String oldPin, final ResetPinResultCallBack callBack) {

        // The container info is loaded first because its thresholdNo is sent to the network call
        // as the devicelist argument.
        ContainerInfo containerInfo = appInfoStore.getContainerInfo(userId, deviceId);

        // 验证老密码正确性
        PinResultVo pinResult = getPinInfo(oldPin, 0);
        // Old-PIN verification includes the lock check; a failure goes to the callback and to the
        // log, and no network call is made.
        if (pinResult.getResultCode() != ErrorCode.SAR_OK.getCode()) {
            callBack.callBackResetPin(context, pinResult);
            OperationLogger.log(userId, deviceId, appName, userType, 2, Integer.toString(pinResult.getResultCode(), 16), pinResult.getResultDesc());
            return;
        }

        // 进行证书重置密码
        final MKeyInfo mkeyInfo = appInfoStore.getMKeyInfo();

        final String devicelist = containerInfo.getThresholdNo();
        final String thresholdNo = mkeyInfo.getmKeyId();
        // Unlike changePin, the first two network arguments are deviceId and userId, read from the
        // fields set by sendPinRequest.
        Thread myThread = new Thread(new Runnable() {

            @Override
            public void run() {
                String newHash = CertCacheHelper.hashPin(newPin, null);
                String oldHash = CertCacheHelper.hashPin(oldPin, null);
                netResult = getNetworkApi(PinChangeHandler.this).fetchDeviceStatus(deviceId, userId, thresholdNo, newHash, oldHash, devicelist);
            }
        });
        myThread.start();

        // 等待线程终止
        try {
			DebugLog.log("", "");
            // An interrupted join ends here with an unknown-error result sent to the callback,
            // unlike changePin, which carries on.
            myThread.join();
        } catch (Exception e) {
            e.printStackTrace();
            // 返回结果封装
            PinResultVo resultInfo = new PinResultVo();
            resultInfo.setResultCode(ErrorCode.SAR_UNKNOWN_ERR.getCode());
            resultInfo.setResultDesc(ErrorCode.SAR_UNKNOWN_ERR.getDesc());
            callBack.callBackResetPin(context, resultInfo);
            OperationLogger.log(userId, deviceId, appName, userType, 2, Integer.toString(resultInfo.getResultCode(), 16), "");
            return;
        }
        // Success runs the device change and forwards its result, already logged; any other
        // network code must be a decimal string, since Integer.parseInt turns e.g. "1001" into
        // 1001 as the result code.
        if (ResultConverter.NET_SUCCESS.getCode().equals(netResult.getResultCode())) {
            PinResultVo pinInfo = changePinLocal(oldPin, newPin);
            callBack.callBackResetPin(context, pinInfo);
            return;
        } else {
            String code = netResult.getResultCode();
            String desc = netResult.getResultDesc();
            PinResultVo pinResultVo = new PinResultVo();
            pinResultVo.setResultCode(Integer.parseInt(code));
            pinResultVo.setResultDesc(desc);
            callBack.callBackResetPin(context, pinResultVo);
            OperationLogger.log(userId, deviceId, appName, userType, 2, Integer.toString(pinResultVo.getResultCode(), 16), "");

            return;
        }

    }

    public void resetPin(ResetPinResultCallBack callBack) {
		DebugLog.log("", "4");
        // The policy type is derived from containerName, so sendPinRequest must have set it; only
        // "THRESHOLD" takes the online path below.
        authMode = AlgorithmUtil.getPolicyType(containerName);
        // The remote client collects the old and new PINs; a non-OK result from it is only logged
        // and the caller's callback is not called.
        remoteClient.resetPinCode(context, new ResetPinResultCallBack() {
            @Override
            public void callBackResetPin(Context context, PinResultVo pinResultVo) {
				DebugLog.log("", "5");
                userType = BizStage.pinValue;
                if (pinResultVo.getResultCode() == ErrorCode.SAR_OK.getCode()) {
                    // 获取新密码,老密码
                    String newPin = pinResultVo.getNewPin();
                    String oldPin = pinResultVo.getOldPin();
                    if (authMode.equals("THRESHOLD")) {
						// 提升口令
						DebugLog.log("", "6");
                        // 执行重置密码动作
                        resetPinOnline(newPin, oldPin, callBack);
                    } else {
						DebugLog.log("", "7");
                        // 本地业务处理
                        PinResultVo resultvo = changePinLocal(oldPin, newPin);
                        int result = resultvo.getResultCode();
                        if (result == ErrorCode.SAR_PIN_LOCKED.getCode()) {
                            Toast.makeText(context, "证书密码已锁定，请在24小时后重试！", Toast.LENGTH_SHORT).show();
                            ChangePinActivity.closeActivity();
                        } else if (result == ErrorCode.SAR_OK.getCode()) {
							DebugLog.log("------checkWithPin结果描述----->", "");
                            callBack.callBackResetPin(context, resultvo);
                            ChangePinActivity.closeActivity();
                        } else if (result == ErrorCode.SAR_PIN_VERIFY_FAILED.getCode()) {
							DebugLog.log("------checkWithPin结果描述----->", "");
                            Toast.makeText(context, resultvo.getResultDesc(), Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    OperationLogger.log(userId, deviceId, appName, userType, 2, Integer.toString(pinResultVo.getResultCode(), 16), pinResultVo.getResultDesc());
                }
            }
        });
    }

    @Override
    public PinResultVo getPinInfo(String pin, int flag) {
        // renameDevice writes into this array and count[0] is read afterwards as the remaining
        // retry count.
        int[] count = {200};
        PinResultVo pinRetult = new PinResultVo();
        // Only flag 0 runs the lock check first; checkPin passes 1 to skip it.
        if (flag == 0) {
            pinRetult = checkPinLock("");
            lastStatus = pinRetult.getResultCode();
			DebugLog.log("------isPinLock----->", "" + lastStatus);
			DebugLog.log("------remainRetryCount--------->", "remainRetryCount值为：" + pinRetult.getRemainRetryCount());
            // Only a locked status returns early; otherwise the result from checkPinLock is
            // reused, so a device status not matched below leaves that lock-check code in the
            // returned result.
            if (lastStatus == DeviceReturnCode.SAR_PIN_LOCKED.getCode()) {
                // 没有关闭口令锁定 返回密码已锁定
                pinRetult.setResultCode(ErrorCode.SAR_PIN_LOCKED.getCode());
                pinRetult.setResultDesc(ErrorCode.SAR_PIN_LOCKED.getDesc() + "，请在24小时后重试！");
                return pinRetult;
            }
        }
        // The hash here takes appHandle as its second argument, unlike setPin and changePinLocal,
        // which pass null.
        String pinHash = CertCacheHelper.hashPin(pin, appHandle);
        int verifyResult = deviceApi.renameDevice(appHandle, pinHash, count);


		DebugLog.log("", "" + verifyResult + "" + count);
        if (verifyResult == DeviceReturnCode.SAR_OK.getCode()) {
            pinRetult.setResultCode(ErrorCode.SAR_OK.getCode());
            pinRetult.setResultDesc(ErrorCode.SAR_OK.getDesc());
            pinRetult.setSetPin(pinHash);
            pinRetult.setRemainRetryCount(count[0]);
        } else if (verifyResult == DeviceReturnCode.SAR_PIN_INCORRECT.getCode()) {
            pinRetult.setResultCode(ErrorCode.SAR_PIN_VERIFY_FAILED.getCode());
            // The remaining count is appended to the description, e.g. count[0] of 3 adds "3" to
            // the verify-failed text.
            pinRetult.setResultDesc(ErrorCode.SAR_PIN_VERIFY_FAILED.getDesc() + "" + count[0] + "");
        } else if (verifyResult == DeviceReturnCode.SAR_PIN_LOCKED.getCode()) {
            pinRetult.setResultCode(ErrorCode.SAR_PIN_LOCKED.getCode());
            pinRetult.setResultDesc(ErrorCode.SAR_PIN_LOCKED.getDesc() + "，请在24小时后重试！");

            //将当时的系统时间保存到数据库中
            String locktime = DateFormatter.STAMP_PATTERN;
            AppInfo appInfo = appInfoStore.getAppInfo(userId);
            SimpleDateFormat sDateFormat = new SimpleDateFormat(locktime);
            String systemtiemS = sDateFormat.format(new Date());
			DebugLog.log("----获取到的系统时间------->>", systemtiemS);
            appInfo.setPinLockTimeST(systemtiemS);
            appInfoStore.registerApp(appInfo);                  //调用写入的方法
			DebugLog.log("--取出锁定时间--->>", "" + userId);
			DebugLog.log("----测试数据系统时间是否保存成功------->>", "" + appInfoStore.getAppInfo(userId).getPinLockTimeST());
        } else if (verifyResult == DeviceReturnCode.SAR_PIN_INVALID.getCode()) {
            // An invalid PIN maps to verify failed with no count appended.
            pinRetult.setResultCode(ErrorCode.SAR_PIN_VERIFY_FAILED.getCode());
            pinRetult.setResultDesc(ErrorCode.SAR_PIN_VERIFY_FAILED.getDesc());
        }
        return pinRetult;
    }


    /**
     * These static helpers expose instance members to callers outside the object, and to the
     * anonymous callbacks, as getContext and getNetworkApi are used above.
     */
    public static void resetPinViaCallback(PinChangeHandler handler, String newPin, String oldPin, ResetPinResultCallBack callBack) {
        handler.resetPinOnline(newPin, oldPin, callBack);
    }

    public static PinResultVo invokeChangePin(PinChangeHandler handler, String oldPin, String newPin) {
        return handler.changePinLocal(oldPin, newPin);
    }

    /**
     * checkPin's callback uses this to reach the handler's stored context rather than the context
     * its own callback received.
     */
    public static Context getContext(PinChangeHandler handler) {
        return handler.context;
    }

    public static String getUserId(PinChangeHandler handler) {
        return handler.userId;
    }

    public static String getAuthMode(PinChangeHandler handler) {
        return handler.authMode;
    }

    public static NetService getNetworkApi(PinChangeHandler handler) {
        return handler.networkApi;
    }

    public static String getDeviceId(PinChangeHandler handler) {
        return handler.deviceId;
    }

    public static String getAppName(PinChangeHandler handler) {
        return handler.appName;
    }

    public static int getUserType(PinChangeHandler handler) {
        return handler.userType;
    }

    /**
     * These setters overwrite the shared fields directly, with no checks.
     */
    public static void assignContext(PinChangeHandler handler, Context context) {
        handler.context = context;
    }

    public static void setUserType(PinChangeHandler handler, int type) {
        handler.userType = type;
    }

    public static void setNetResult(PinChangeHandler handler, NetResultVo result) {
        handler.netResult = result;
    }

    /**
     * Overrides finalize with an empty body, so nothing is released when the object is collected.
     */
    @Override
    public void finalize() {
    }
}
