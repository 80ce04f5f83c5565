/*
 * Declares one getter per service the SDK exposes; ServiceProviderImpl answers each with a lazily
 * created, shared instance. Several getter names differ from the types they return: getFileService
 * returns a PinService, getSignatureService an EventSink, getUserService a cert-api SignService
 * and getDeviceManager a TokenStore.
 */
package app.sdk.api;

import app.cert.api.EventSink;
import app.cert.api.PinService;
import app.cert.api.PinUiLauncher;
import app.cert.api.SdkFactory;
import app.cert.api.TokenStore;
import app.sdk.service.CertService;
import app.sdk.service.ContainerService;
import app.sdk.service.DeviceService;
import app.sdk.service.NetService;
import app.sdk.service.SignService;
import app.sdk.service.UserLogService;
import app.util.CertBackend;

public interface ServiceProvider {

    /**
     * Returns the app.cert.api CertService, not the app.sdk.service CertService that
     * getCertService returns.
     */
    public app.cert.api.CertService getStateService();

    public CertService getCertService();

    public ContainerService getContainerService();

    public NetService getNetService();

    public SdkFactory getNetworkTaskService();

    public PinService getFileService();
    
    public EventSink getSignatureService();

    public SignService getSignService();
    
    public app.cert.api.SignService getUserService();
    
    public DeviceService getDeviceService();

    public PinUiLauncher getPinManager();

    public app.sdk.service.PinService getPinService();

    public CertBackend getLocalStore();

    public UserLogService getUserLogService();

    public TokenStore getDeviceManager();
}
