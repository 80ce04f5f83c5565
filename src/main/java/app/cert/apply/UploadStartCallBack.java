/*
 * Callback that RetryNetCallback uses after a successful unbind reply. An SAR_OK result starts the
 * owning client's log upload service, and then every result, OK or not, goes on to the caller's
 * callback.
 */
package app.cert.apply;

import static app.common.ErrorCode.SAR_OK;

import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.InitializeCallBack;

public class UploadStartCallBack implements InitializeCallBack {

    private RetryNetCallback owner;
    private InitializeCallBack callBack;

    public UploadStartCallBack(RetryNetCallback retry, InitializeCallBack callBack) {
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
