/*
 * Callback wrapper that RetryNetCallback uses when a failure reply reports the app as pending. On
 * an SAR_OK result it starts the owning client's log upload service, then it passes every result
 * on unchanged.
 */
package app.cert.apply;

import static app.common.ErrorCode.SAR_OK;

import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.InitializeCallBack;

public class InitCallBackWrapper implements InitializeCallBack {

    private RetryNetCallback owner;
    private InitializeCallBack callBack;

    public InitCallBackWrapper(RetryNetCallback retry, InitializeCallBack callBack) {
        this.owner = retry;
        this.callBack = callBack;
    }

    @Override
    public void initializeCallBack(ResultVo resultVo) {
        if (resultVo.getResultCode() == SAR_OK.getCode()) {
            owner.getOwner().getOwner().startLogUploadService();
        }
        callBack.initializeCallBack(resultVo);
    }
}
