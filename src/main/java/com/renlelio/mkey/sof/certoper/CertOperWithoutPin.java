package com.renlelio.mkey.sof.certoper;

import android.content.Context;

import com.renlelio.mkey.sof.entity.EncKeyInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.User;

/**
 * Cert operations on one cert container, the PIN collected by the PIN screens. Results go to the
 * callback object bound with setContext, which must implement each operation's callback.
 */
public interface CertOperWithoutPin {

    CertOperWithoutPin setContext(Context context);

    void applyEnterpriseCert(Enterprise enterprise, int month, String parameter);

    void applyUserCert(User user, int month, String parameter);

    void reApplyEnterpriseCert(Enterprise enterprise, String certSerial, String parameter);

    void reApplyUserCert(User user, String certSerial, String parameter);

    void genEnterpriseCSR(Enterprise enterprise);

    void genUserCSR(User user);

    void saveCert(String certApplyNo, String certificate, EncKeyInfo encKeyInfo, String containerName);

    void updateCert(int month, String parameter);

    void updateEntInfo(Enterprise enterprise, String parameter);

    void updateUserInfo(User user, String parameter);
}
