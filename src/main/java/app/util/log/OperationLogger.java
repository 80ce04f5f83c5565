/*
 * Writes one UserLogInfo row per cert operation into the local store of the default
 * ServiceProviderImpl. record does the work, and log, logOperation and addLog pass their arguments
 * to it unchanged. The cert number comes from the first container matching the app and container
 * name, and the entry is stamped with DateFormatter.now. Any failure along the way only goes to
 * the debug log, so logging never throws into the caller's operation.
 */
package app.util.log;

import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.UserLogInfo;

import java.util.List;

import app.sdk.impl.ServiceProviderImpl;
import app.util.CertBackend;
import app.util.DateFormatter;
import app.util.DebugLog;

/**
 * Operation log of the key: one entry per cert operation (result 1 success, 2 failure, with the
 * result code and failure text), kept in the local store until LogTimeUploadService uploads it.
 * The four method names are one operation.
 */
public class OperationLogger {

    public static void record(String appName, String containerName, String businessUserName, int operation,
                              int result, String code, String desc) {
        try {
            CertBackend backend = ServiceProviderImpl.getDefaultInstance().getLocalStore();
            // Stays 0 when no container matches, so the entry is still written, without a cert
            // number.
            long certNo = 0L;
            List<ContainerInfo> containers = backend.queryContainerInfo(appName, containerName);
            if (!containers.isEmpty()) {
                certNo = containers.get(0).getCertNo();
            }
            UserLogInfo log = new UserLogInfo();
            log.setBusinessUserName(businessUserName);
            log.setCertNo(certNo);
            log.setCode(code);
            log.setResult(result);
            log.setOperation(operation);
            log.setFailReason(desc);
            // Local-time stamp in STAMP_PATTERN, the same form as the PIN lock and PIN cache
            // stamps.
            log.setOperationTime(DateFormatter.now());
            backend.insertUserLog(log);
        } catch (Exception e) {
            DebugLog.log("OperationLogger", "log not written: " + e);
        }
    }

    public static void log(String appName, String containerName, String businessUserName, int operation,
                           int result, String code, String desc) {
        record(appName, containerName, businessUserName, operation, result, code, desc);
    }

    public static void logOperation(String appName, String containerName, String businessUserName, int operation,
                                    int result, String code, String desc) {
        record(appName, containerName, businessUserName, operation, result, code, desc);
    }

    public static void addLog(String appName, String containerName, String businessUserName, int operation,
                              int result, String code, String desc) {
        record(appName, containerName, businessUserName, operation, result, code, desc);
    }
}
