package com.renlelio.mkey.sof.signature.impl;

import android.content.Context;

import com.renlelio.mkey.sof.entity.SignResultVo;
import com.renlelio.mkey.sof.signature.SignatureWithPin;

import app.cert.api.SignService;
import app.sdk.impl.ServiceProviderImpl;

/**
 * Signs in the sign service, which SofOperator told the container, its algorithms and handles
 * when it made this object (threshold keys; the RSA and SM2 classes extend it unchanged).
 */
public class SignatureWithPinImpl implements SignatureWithPin {

    public Context context;

    public SignatureWithPinImpl attachContext(Context context) {
        this.context = context;
        return this;
    }

    @Override
    public SignatureWithPin setContext(Context context) {
        return attachContext(context);
    }

    public SignService signService() {
        SignService service = ServiceProviderImpl.getDefaultInstance().getUserService();
        service.initSign(context);
        return service;
    }

    @Override
    public SignResultVo signDataWithByte(byte[] data, String pin) {
        return signService().signPlainBytes(data, pin);
    }

    @Override
    public String signDataByP7WithByte(byte[] data, String pin) {
        SignResultVo result = signService().signBytesWithAlg(data, pin);
        return result == null ? null : result.getSignData();
    }
}
