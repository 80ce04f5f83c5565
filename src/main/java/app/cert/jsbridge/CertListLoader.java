/*
 * Loads the certificate list through the shared mKey in CertSessionHolder. It returns an empty
 * list when there is no user data or the call fails.
 */
package app.cert.jsbridge;

import android.content.Context;

import com.renlelio.mkey.sof.entity.CertInfo;
import com.renlelio.mkey.sof.entity.UserCert;

import java.util.ArrayList;
import java.util.List;

public class CertListLoader {
    public static List<CertInfo> getUserCertList(Context context) {
        List<CertInfo> certInfos = new ArrayList<>();
        try {
            // If CertSessionHolder.mKey has not been assigned, the resulting NullPointerException
            // is caught below and the empty list is returned.
            UserCert userCert = CertSessionHolder.mKey.setContext(context).getUserList();
            if (userCert != null) {
                return userCert.getCertList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return certInfos;
    }
}
