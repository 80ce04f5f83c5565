package app.cert.apply;

import app.cert.api.PinService;
import app.cert.api.PinUiLauncher;
import app.sdk.api.ServiceProvider;
import app.sdk.impl.ServiceProviderImpl;

/**
 * Hands the container a symmetric cipher works on (SofOperator records it here) to the PIN
 * service, as SignLogger does for digests. Takes the PIN service from the default provider, once,
 * at construction.
 */
public class LegacyPinManagerImpl implements PinUiLauncher {
    public PinService logStore;

    public LegacyPinManagerImpl() {
        ServiceProvider serviceProvider = ServiceProviderImpl.getDefaultInstance();
        this.logStore = serviceProvider.getFileService();
    }

    @Override
    public void showPinDialog(String businessUserName, String appName, Long appHandle, String containerName,
                              Long containerHandle, String algorithm, String symmetricAlgorithm) {
        logStore.sendPinRequest(appHandle, appName, businessUserName, algorithm, containerName);
    }

    /**
     * Closing needs no action here.
     */
    @Override
    public void dismiss(Long appHandle) {
    }
}
