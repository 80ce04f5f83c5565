/*
 * Wraps each local signing operation of DeviceSignService with a second, network step. After the
 * inherited operation returns SAR_OK, an offline device only logs the result. When online,
 * signInThread submits the local signature to the server on a worker thread, blocks until it
 * finishes and replaces the result with SAR_OK or SAR_SIGNATURE_FAILED. Non-OK results from the
 * inherited operation pass through unchanged and are not logged here. The async variants do the
 * same inside a wrapping callback before calling the caller's one. appName, containerName,
 * sessionTag, operationCode and cachedPin are inherited state that all these paths share.
 */
package app.cert.apply;

import static app.common.ErrorCode.SAR_OK;
import static app.common.ErrorCode.SAR_SIGNATURE_FAILED;

import android.content.Context;

import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.SignResultVo;
import com.renlelio.mkey.sof.interfaces.SignDataCallBack;

import app.sdk.service.ContainerService;
import app.sdk.service.NetService;
import app.sdk.api.ServiceProvider;
import app.sdk.impl.ServiceProviderImpl;
import app.common.ApplyType;
import app.common.ResultConverter;
import app.util.DebugLog;
import app.util.NetworkUtil;
import app.util.log.OperationLogger;

public class ThreadedSignClient extends DeviceSignService {

    /**
     * Obtained once from the default ServiceProvider and used only by signInThread for the
     * synchronous server request.
     */
    public NetService netApi;
    /**
     * Used only to look up the AppInfo for appName in signInThread.
     */
    public ContainerService certApi;

    public ThreadedSignClient(Context context) {
        super(context);
        ServiceProvider serviceProvider = ServiceProviderImpl.getDefaultInstance();
        this.netApi = serviceProvider.getNetService();
        this.certApi = serviceProvider.getContainerService();
    }

    /**
     * 在子线程中对数据签名
     *
     * @param cert          签名证书
     * @param data          待签名的数据
     *
     * @return 签名结果
     */
    public final SignResultVo signInThread(final String cert, final String data) {
        // Filled by the worker thread and read only after join; join guarantees that the worker's
        // writes are visible to this thread.
        final SignResultVo result = new SignResultVo();
        // The business and application numbers are read on the calling thread before the worker
        // starts, so the request uses appName's AppInfo as of this call. A null AppInfo throws
        // here, before any thread starts.
        AppInfo info = certApi.getAppInfo(appName);
        final String businessNo = info.getBusinessNo();
        DebugLog.log("--------busiNo--------->>", "结果" + businessNo);
        final String applicationNo = info.getApplicationNo();
        DebugLog.log("--------applicationNo--------->>", "结果" + applicationNo);
        DebugLog.log("---appInfo---->>", info + "....");
        // The request runs on its own thread, but the caller waits for it at join, so the call
        // stays synchronous. On an async path this blocks whichever thread delivers the callback.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // containerName, data and sessionTag are sent along with the two numbers; the
                // reply's result code must be non-null for the comparison below.
                NetResultVo netResultVo = netApi.requestSync(businessNo, applicationNo, containerName, data, sessionTag);
                if (netResultVo.getResultCode().equals(ResultConverter.NET_SUCCESS.getCode())) {
                    // On server success the returned signature is the local one passed in as data,
                    // paired with the given cert; no fields of the server reply are copied.
                    result.setResultCode(SAR_OK.getCode());
                    result.setResultDesc(SAR_OK.getDesc());
                    result.setSignData(data);
                    result.setCert(cert);
                    // The PIN cache is saved only after the server accepts, and only for the
                    // FOLLOW_UP apply type; cachedPin must be non-null.
                    if (cachedPin.equals(ApplyType.FOLLOW_UP)) {
                        savePinCache();
                    }
                    // Outcome 1 marks success and 2 marks failure in every log record of this
                    // class. Here the code is written in decimal, so a code of 26 is logged as
                    // "26".
                    OperationLogger.record(appName, containerName, sessionTag, operationCode, 1,
                            SAR_OK.getCode() + "", SAR_OK.getDesc());
                    DebugLog.log("---netResultVo.getResultCode()---->>", netResultVo.getResultCode() + "....");
                } else {
                    result.setResultCode(SAR_SIGNATURE_FAILED.getCode());
                    result.setResultDesc(SAR_SIGNATURE_FAILED.getDesc());
                    // On failure no signature is returned, and the cert is left unset.
                    result.setSignData(null);
                    // 记录签名失败的操作日志
                    OperationLogger.record(appName, containerName, sessionTag, operationCode, 2,
                            String.valueOf(SAR_SIGNATURE_FAILED.getCode()), SAR_SIGNATURE_FAILED.getDesc());
                }
            }

        });
        // The thread is joined straight away, so no other work overlaps the request.
        thread.start();
        // If join is interrupted, a separate failed result is logged and returned, the interrupt
        // status is kept, and the method returns without waiting further for the worker.
        try {
            DebugLog.log("---门限签名---->>>", "---门限生成部分签名值线程---->>等待");
            // Join has no timeout, so a request that never returns keeps the caller waiting.
            thread.join();
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            SignResultVo failed = new SignResultVo();
            failed.setResultCode(SAR_SIGNATURE_FAILED.getCode());
            failed.setResultDesc(SAR_SIGNATURE_FAILED.getDesc());
            // The worker may still finish and write its own log record, so an interrupted call can
            // leave two records.
            OperationLogger.record(appName, containerName, sessionTag, operationCode, 2,
                    String.valueOf(SAR_SIGNATURE_FAILED.getCode()), SAR_SIGNATURE_FAILED.getDesc());
            return failed;
        }
        return result;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public SignResultVo signStringWithAlg(String data, String container) {
        // Local signing comes first. The network step runs only if it returned SAR_OK; otherwise
        // the inherited result is returned as is.
        SignResultVo signResultVo = super.signStringWithAlg(data, container);
        if (signResultVo.getResultCode() == SAR_OK.getCode()) {
            // Connectivity is checked after signing, so a device that goes offline during the call
            // gets only the local result.
            if (!NetworkUtil.isNetworkAvailable(context)) {
                // 离线时只记录签名成功的操作日志
                int success = signResultVo.getResultCode();
                String desc = signResultVo.getResultDesc();
                // The code is logged in hexadecimal here, so a code of 26 becomes "1a", unlike the
                // decimal form that signInThread writes. No PIN cache is saved on this offline
                // path.
                OperationLogger.record(appName, containerName, sessionTag, operationCode, 1, Integer.toString(success, 16), desc);
            } else {
                String data1 = signResultVo.getSignData();
                // The result is replaced by signInThread's. On server success it keeps the local
                // signature and cert; on failure the signature is dropped.
                signResultVo = signInThread(signResultVo.getCert(), data1);//签名操作
            }

        }
        return signResultVo;
    }

    @Override
    public SignResultVo signStringWithKey(String plainText, String container) {
        // Same flow as signStringWithAlg, applied to the superclass's key-based signing.
        SignResultVo signResultVo = super.signStringWithKey(plainText, container);

        if (signResultVo.getResultCode() == SAR_OK.getCode()) {
            // Same offline check and hexadecimal log as signStringWithAlg.
            if (!NetworkUtil.isNetworkAvailable(context)) {
                // 离线时只记录签名成功的操作日志
                int success = signResultVo.getResultCode();
                String desc = signResultVo.getResultDesc();
                OperationLogger.record(appName, containerName, sessionTag, operationCode, 1, Integer.toString(success, 16), desc);
            } else {
                String data1 = signResultVo.getSignData();
                signResultVo = signInThread(signResultVo.getCert(), data1);//签名操作
            }
        }
        return signResultVo;
    }

    @Override
    public SignResultVo signPlain(String envelopeData, String container) {
        // Same flow as signStringWithAlg, applied to the superclass's signPlain.
        SignResultVo signResultVo = super.signPlain(envelopeData, container);

        if (signResultVo.getResultCode() == SAR_OK.getCode()) {

            if (!NetworkUtil.isNetworkAvailable(context)) {
                // 离线时只记录签名成功的操作日志
                int success = signResultVo.getResultCode();
                String desc = signResultVo.getResultDesc();
                OperationLogger.record(appName, containerName, sessionTag, operationCode, 1, Integer.toString(success, 16), desc);
            } else {
                String data1 = signResultVo.getSignData();
                signResultVo = signInThread(signResultVo.getCert(), data1);//签名操作

            }

        }
        return signResultVo;
    }

    @Override
    public boolean checkSignature(String data, String signData) {
        // Pure delegation; verification gets no network step.
        return super.checkSignature(data, signData);
    }

    @Override
     public void signStringAsync(String data, final SignDataCallBack callBack) {
        // The caller's callback is wrapped, and it runs once for each inherited result, with
        // either that result or its replacement.
        super.signStringAsync(data, new SignDataCallBack() {
            @Override
            public void signDataCallBack(SignResultVo signResultVo) {
                if (signResultVo.getResultCode() == SAR_OK.getCode()) {
                    int success = signResultVo.getResultCode();
                    String desc = signResultVo.getResultDesc();
                    if (!NetworkUtil.isNetworkAvailable(context)) {
                        // 离线时只记录签名成功的操作日志
                        OperationLogger.record(appName, containerName, sessionTag, operationCode, 1, Integer.toString(success, 16), desc);
                    } else {
                        String data1 = signResultVo.getSignData();
                        String cert = signResultVo.getCert();
                        DebugLog.log("-------签名结果------------>>", "签名值");
                        // Reassigning the parameter is how the server outcome reaches the caller's
                        // callback below.
                        signResultVo = signInThread(cert, data1);//签名操作
                    }
                }
                callBack.signDataCallBack(signResultVo);
            }
        });
    }

    @Override
    public void signTextPinAsync(String plainText, final SignDataCallBack callBack) {
        // Same wrapping as signStringAsync, around the superclass's PIN-based text signing.
        super.signTextPinAsync(plainText, new SignDataCallBack() {
            @Override
            public void signDataCallBack(SignResultVo signResultVo) {
                if (signResultVo.getResultCode() == SAR_OK.getCode()) {
                    int success = signResultVo.getResultCode();
                    String desc = signResultVo.getResultDesc();
                    if (!NetworkUtil.isNetworkAvailable(context)) {
                        // 离线时只记录签名成功的操作日志
                        OperationLogger.record(appName, containerName, sessionTag, operationCode, 1, Integer.toString(success, 16), desc);
                    } else {
                        String data = signResultVo.getSignData();
                        String cert = signResultVo.getCert();
                        signResultVo = signInThread(cert, data);//签名操作

                    }
                }
                callBack.signDataCallBack(signResultVo);
            }
        });
    }

    @Override
    public void signTextAsync(String envelopeData, final SignDataCallBack callBack) {
        // Same wrapping as signStringAsync, around the superclass's signTextAsync.
        super.signTextAsync(envelopeData, new SignDataCallBack() {
            @Override
            public void signDataCallBack(SignResultVo signResultVo) {
                if (signResultVo.getResultCode() == SAR_OK.getCode()) {
                    int success = signResultVo.getResultCode();
                    String desc = signResultVo.getResultDesc();
                    if (!NetworkUtil.isNetworkAvailable(context)) {
                        // 离线时只记录签名成功的操作日志
                        OperationLogger.record(appName, containerName, sessionTag, operationCode, 1, Integer.toString(success, 16), desc);
                    } else {
                        String data = signResultVo.getSignData();
                        String cert = signResultVo.getCert();
                        signResultVo = signInThread(cert, data);//签名操作
                    }
                }
                callBack.signDataCallBack(signResultVo);
            }
        });
    }

    public void verifySignDataAsync(String signData, final SignDataCallBack verifyResult) {
        // Calls super.signAsyncById, which bypasses this class's signAsyncById. The result is
        // therefore wrapped only once, and the method behaves like verifySignAsync.
        super.signAsyncById(signData, new SignDataCallBack() {
            @Override
            public void signDataCallBack(SignResultVo signResultVo) {
                if (signResultVo.getResultCode() == SAR_OK.getCode()) {
                    int success = signResultVo.getResultCode();
                    String desc = signResultVo.getResultDesc();
                    if (!NetworkUtil.isNetworkAvailable(context)) {
                        // 离线时只记录签名成功的操作日志
                        if (cachedPin.equals(ApplyType.FOLLOW_UP)) {
                            savePinCache();
                        }
                        OperationLogger.record(appName, containerName, sessionTag, operationCode, 1, Integer.toString(success, 16), desc);
                    } else {
                        String data = signResultVo.getSignData();
                        String cert = signResultVo.getCert();
                        signResultVo = signInThread(cert, data);//签名操作
                    }
                }
                verifyResult.signDataCallBack(signResultVo);
            }
        });
    }

    @Override
    public void signAsyncById(String signData, final SignDataCallBack verifyResult) {
        // Same wrapping as verifySignDataAsync, including the PIN cache save on the offline path.
        super.signAsyncById(signData, new SignDataCallBack() {
            @Override
            public void signDataCallBack(SignResultVo signResultVo) {
                if (signResultVo.getResultCode() == SAR_OK.getCode()) {
                    int success = signResultVo.getResultCode();
                    String desc = signResultVo.getResultDesc();
                    if (!NetworkUtil.isNetworkAvailable(context)) {
                        // 离线时只记录签名成功的操作日志
                        if (cachedPin.equals(ApplyType.FOLLOW_UP)) {
                            savePinCache();
                        }
                        OperationLogger.record(appName, containerName, sessionTag, operationCode, 1, Integer.toString(success, 16), desc);
                    } else {
                        String data = signResultVo.getSignData();
                        String cert = signResultVo.getCert();

                        signResultVo = signInThread(cert, data);//签名操作

                    }
                }
                verifyResult.signDataCallBack(signResultVo);
            }
        });
    }

    @Override
    public void decryptAsync(String envelopeData, final SignDataCallBack unsealResult) {
        // The decrypt result is handled like a signature: on SAR_OK its signData and cert go
        // through the same offline logging or server step.
        super.decryptAsync(envelopeData, new SignDataCallBack() {
            @Override
            public void signDataCallBack(SignResultVo signResultVo) {
                if (signResultVo.getResultCode() == SAR_OK.getCode()) {
                    int success = signResultVo.getResultCode();
                    String desc = signResultVo.getResultDesc();
                    if (!NetworkUtil.isNetworkAvailable(context)) {
                        // 离线时只记录签名成功的操作日志
                        if (cachedPin.equals(ApplyType.FOLLOW_UP)) {
                            savePinCache();
                        }
                        OperationLogger.record(appName, containerName, sessionTag, operationCode, 1, Integer.toString(success, 16), desc);
                    } else {
                        String sign = signResultVo.getSignData();
                        String cert = signResultVo.getCert();
                        signResultVo = signInThread(cert, sign);//签名操作
                    }

                }

                unsealResult.signDataCallBack(signResultVo);
            }
        });
    }

    @Override
    public SignResultVo signBytesWithAlg(byte[] original, String container) {
        // Byte-array signing, with the same offline-log or server-step flow as signStringWithAlg.
        SignResultVo signResultVo = super.signBytesWithAlg(original, container);
        if (signResultVo.getResultCode() == SAR_OK.getCode()) {
            if (!NetworkUtil.isNetworkAvailable(context)) {
                // 离线时只记录签名成功的操作日志
                int success = signResultVo.getResultCode();
                String desc = signResultVo.getResultDesc();
                OperationLogger.record(appName, containerName, sessionTag, operationCode, 1, Integer.toString(success, 16), desc);
            } else {
                String data = signResultVo.getSignData();
                signResultVo = signInThread(signResultVo.getCert(), data);//签名操作
            }

        }
        return signResultVo;
    }

    @Override
    public boolean isSignable(String containerName) {
        // Delegates; no network step.
        return super.isSignable(containerName);
    }

    @Override
    public boolean verifySignature(String containerName, String mKeyId, String businessNo) {
        // Delegates unchanged.
        return super.verifySignature(containerName, mKeyId, businessNo);
    }

}
