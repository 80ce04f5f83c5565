/*
 * Event sink that fetches five services from the default ServiceProvider at construction. On each
 * event it forwards the name, app code, sign type, app name and version to the PinService's
 * sendPinRequest. Close and finalize do nothing.
 */
package app.cert.apply;

import app.sdk.service.CertService;
import app.sdk.service.ContainerService;
import app.sdk.service.DeviceService;
import app.sdk.service.SignService;
import app.cert.api.EventSink;
import app.cert.api.PinService;
import app.sdk.api.ServiceProvider;
import app.sdk.impl.ServiceProviderImpl;

public class SignLogger implements EventSink {
    public SignService sessionStore;
    public DeviceService certStore;
    public PinService logStore;
    public CertService keyStore;
    public ContainerService signStore;

    public SignLogger() {
        ServiceProvider serviceProvider = ServiceProviderImpl.getDefaultInstance();
        this.sessionStore = serviceProvider.getSignService();
        this.certStore = serviceProvider.getDeviceService();
        // logStore is filled from getFileService and typed as PinService.
        this.logStore = serviceProvider.getFileService();
        this.keyStore = serviceProvider.getCertService();
        this.signStore = serviceProvider.getContainerService();
    }

    @Override
    public void onEvent(String name, Long appCode, String appName, String appVersion, Long scope, String signType, Long counter) {
        // scope and counter are not forwarded, and appCode is passed before name, which differs
        // from the parameter order.
        logStore.sendPinRequest(appCode, name, signType, appName, appVersion);
    }

    @Override
    public void onClosed(Long key) {
    }

    @Override
    public void finalize() throws Throwable {
    }
}
