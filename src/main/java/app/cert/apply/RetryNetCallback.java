/*
 * Handles the reply to the unbind request in the online initialization chain. A success, or a
 * failure carrying the to-be-effective code, parses the mKey and application states and hands them
 * to the client's handleInitStatus. That call gets a wrapper callback that starts log upload on
 * SAR_OK. Any other failure reports a converted result straight to the caller.
 */
package app.cert.apply;

import static app.common.ErrorCode.SAR_NOT_INITIALIZE;

import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.InitializeCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;

import app.common.ResultConverter;

public class RetryNetCallback implements NetResultCallBack {

    private InitNetCallback owner;
    private int status;
    private InitializeCallBack callBack;

    public RetryNetCallback(InitNetCallback owner, int status, InitializeCallBack callBack) {
        this.owner = owner;
        this.status = status;
        this.callBack = callBack;
    }

    /**
     * Lets the wrapper callbacks reach the client through the InitNetCallback.
     */
    public InitNetCallback getOwner() {
        return owner;
    }

    @Override
    public void getFailureResult(NetResultVo netResultVo) {
        if (netResultVo.getResultCode().equals(ResultConverter.NET_APP_TO_BE_EFFECTIVE.getCode())) {
            // Integer.parseInt throws NumberFormatException when either state string is null or
            // not a decimal integer, so this reply must carry both states.
            int mKeyStatus = Integer.parseInt(netResultVo.getMkeyState());
            int containerStatus = Integer.parseInt(netResultVo.getApplicationState());
            owner.getOwner().handleInitStatus(mKeyStatus, containerStatus, status, new InitCallBackWrapper(this, callBack));
        } else {
            ResultVo resultVo = ResultConverter.toResultVo(netResultVo);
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

    @Override
    public void getSuccessResult(NetResultVo netResultVo) {
        int mKeyStatus = Integer.parseInt(netResultVo.getMkeyState());
        int containerStatus = Integer.parseInt(netResultVo.getApplicationState());
        // Same hand-off as the to-be-effective failure, differing only in the wrapper class, which
        // behaves the same way.
        owner.getOwner().handleInitStatus(mKeyStatus, containerStatus, status, new UploadStartCallBack(this, callBack));
    }
}
