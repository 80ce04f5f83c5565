package com.renlelio.mkey.sof.certoper;

import android.content.Context;

import com.renlelio.mkey.sof.entity.EncKeyInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.User;

/**
 * Cert operations on one cert container, the PIN passed by the caller. Results go to the
 * callback object bound with setContext, which must implement each operation's callback.
 */
public interface CertOperWithPin {

    CertOperWithPin setContext(Context context);

    void applyEnterpriseCert(Enterprise enterprise, String pin, int month, String parameter);

    void applyUserCert(User user, String pin, int month, String parameter);

    void reApplyEnterpriseCert(Enterprise enterprise, String pin, String certSerial, String parameter);

    void reApplyUserCert(User user, String pin, String certSerial, String parameter);

    void genEnterpriseCSR(Enterprise enterprise, String pin);

    void genUserCSR(User user, String pin);

    void saveCert(String certApplyNo, String certificate, EncKeyInfo encKeyInfo, String pfxCertPin, String containerName);

    void updateCert(String pin, int month, String parameter);

    void updateEntInfo(Enterprise enterprise, String pin, String parameter);

    void updateUserInfo(User user, String pin, String parameter);

    void delayCert(int month, String parameter);

    /** The Base64 sign cert of the container, or null. */
    String exportUserCert();

    /** The Base64 exchange (encryption) cert of the container, or null. */
    String exportExChangeUserCert();

    /** One item of the sign cert's information (1-based, see CertService.getStringByCode). */
    String getCertInfo(int item);
}
