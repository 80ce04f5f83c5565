/*
 * Handles the reply to the first online initialization request. A success moves on to an unbind
 * request whose reply goes to a RetryNetCallback carrying the same status and caller callback. A
 * failure ends the chain by reporting a converted result to the caller.
 */
package app.cert.apply;

import static app.common.ErrorCode.SAR_NOT_INITIALIZE;

import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.InitializeCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;

import app.common.ResultConverter;

public class InitNetCallback implements NetResultCallBack {

    private UploadingMkeyClient client;
    private String appName;
    private InitializeCallBack callBack;
    /**
     * Status from prepareInitialize, passed on unchanged so that handleInitStatus receives it
     * later.
     */
    private int status;

    public InitNetCallback(UploadingMkeyClient client, String appName, InitializeCallBack callBack, int status){
        this.client = client;
        this.appName = appName;
        this.callBack = callBack;
        this.status = status;
    }

    public UploadingMkeyClient getOwner() {
        return client;
    }

    @Override
    public void getSuccessResult(final NetResultVo netResultVo) {
        // mKeyId and the app name are read from the client when the response arrives, not when
        // initialize ran.
        client.mkeyApi.unbindDevice(appName, client.mKeyId, client.appName, new RetryNetCallback(this, status, callBack));
    }

    @Override
    public void getFailureResult(NetResultVo netResultVo) {
        ResultVo resultVo = ResultConverter.toResultVo(netResultVo);
        // When the network code has no mapping, the caller still receives a result,
        // SAR_NOT_INITIALIZE.
        if (resultVo != null) {
            callBack.initializeCallBack(resultVo);
        } else {
            resultVo = new ResultVo();
            resultVo.setResultCode(SAR_NOT_INITIALIZE.getCode());
            resultVo.setResultDesc(SAR_NOT_INITIALIZE.getDesc());
            callBack.initializeCallBack(resultVo);
        }
    }
}
