/*
 * Fetches user log entries from the local store that the default ServiceProviderImpl supplies when
 * the object is built.
 */
package app.cert.impl;

import com.renlelio.mkey.sof.entity.UserLogInfo;

import app.util.CertBackend;

import app.sdk.service.UserLogService;
import app.sdk.api.ServiceProvider;
import app.sdk.impl.ServiceProviderImpl;

import java.util.List;

/**
 * 查询日志
 */
public class UserLogQuery implements UserLogService {
    public CertBackend backend;
    public UserLogQuery() {
        ServiceProvider serviceProvider = ServiceProviderImpl.getDefaultInstance();
        if (this.backend == null) {
           this.backend =  serviceProvider.getLocalStore();
        }
    }


    @Override
    public List<UserLogInfo> getUserLogs() {
        // Passes the store's list through unchanged. If the public backend field is later set to
        // null, this throws NullPointerException.
        return backend.queryUserLogs();
    }
}
