/*
 * Hands out one shared instance per service, kept in static fields so every user of the singleton
 * sees the same objects. Each getter creates its object on the first call and returns the cached
 * one afterwards. The implementation is picked at that moment, either from an AppConfig string
 * flag compared with "1" or "0" or from NetworkUtil's connectivity check, and that choice then
 * holds for the life of the process. Getters whose objects keep a Context hand the current static
 * context to the cached object on every later call.
 */
package app.sdk.impl;

import android.content.Context;

import app.cert.api.EventSink;
import app.cert.api.PinService;
import app.cert.api.PinUiLauncher;
import app.cert.api.SdkFactory;
import app.cert.api.TokenStore;
import app.cert.apply.AsymDecryptor;
import app.cert.apply.CertManager;
import app.cert.apply.DefaultSignLogger;
import app.cert.apply.LegacyPinManagerImpl;
import app.cert.apply.PinChangeHandler;
import app.cert.apply.PinManagerImpl;
import app.cert.apply.SignLogger;
import app.cert.apply.StringResolver;
import app.cert.apply.ThreadedSignClient;
import app.cert.apply.UploadingMkeyClient;
import app.cert.impl.AppContainerService;
import app.cert.impl.CertApiClient;
import app.cert.impl.CertParser;
import app.cert.impl.MockCertService;
import app.cert.impl.MockNetApi;
import app.cert.impl.MockPinUi;
import app.cert.impl.NativeP7Signer;
import app.cert.impl.NativeSkfApi;
import app.cert.impl.PinActivityLauncher;
import app.cert.impl.StubP7Signer;
import app.cert.impl.StubPinBackend;
import app.cert.impl.UserLogQuery;
import app.config.AppConfig;
import app.sdk.api.ServiceProvider;
import app.sdk.service.CertService;
import app.sdk.service.ContainerService;
import app.sdk.service.DeviceService;
import app.sdk.service.NetService;
import app.sdk.service.SignService;
import app.sdk.service.UserLogService;
import app.util.CertBackend;
import app.util.NetworkUtil;

/**
 * 服务提供实现类
 */
public class ServiceProviderImpl implements ServiceProvider {
    /**
     * Shared by every getter. Each getInstance(Context) call overwrites it, so the last caller's
     * Context is the one new and rebound services receive.
     */
    public static Context context;

    public static ServiceProvider instance;

    /**
     * In each flag-driven getter, enable selects the first branch and disable the second. A flag
     * holding any other value leaves that service null.
     */
    public String enable = "1";
    public String disable = "0";

    public static app.cert.api.CertService stateService;// 状态服务

    public static CertService certService;// 证书服务

    public static ContainerService containerService;

    public static NetService netService;// 网络服务

    public static SdkFactory networkTaskService;

    public static SignService signService;// 签名服务

    public static PinService fileService;

    public static EventSink signatureService;// 签名日志

    public static app.cert.api.SignService userService;// 用户服务

    public static DeviceService deviceService;

    public static PinUiLauncher pinManager;

    public static app.sdk.service.PinService pinService;

    public static CertBackend localStore;

    public static UserLogService userLogService;
    public static TokenStore deviceManager;

    // 获取服务提供实现类实例
    public static ServiceProvider getInstance(Context context) {
        // Set before the instance check, so even calls after the first replace the Context used by
        // lazily created services.
        ServiceProviderImpl.context = context;
        if (instance == null) {
            instance = new ServiceProviderImpl();
        }

        return instance;
    }

    /**
     * Leaves context untouched, so context-dependent getters then use whatever
     * getInstance(Context) last stored, or null if it was never called.
     */
    public static ServiceProvider getDefaultInstance() {
        if (instance == null) {
            instance = new ServiceProviderImpl();
        }

        return instance;
    }

    public CertService getCertService() {
        // Built once from AppConfig.containerCache. If that flag is neither "1" nor "0", the field
        // stays null; the check then runs again on every call and the result stays null.
        if (certService == null) {
            if (enable.equals(AppConfig.containerCache)) {
                certService = new CertParser();
            } else if (disable.equals(AppConfig.containerCache)) {
                certService = new MockCertService();
            }
        }
        return certService;
    }

    public ContainerService getContainerService() {
        if (containerService == null) {
            containerService = new AppContainerService();
        }

        return containerService;
    }

    /**
     * 获取状态服务对象，首次创建时由网络工具类{@link NetworkUtil}判断，两种情况都使用{@link CertManager}
     * @return
     */
    public app.cert.api.CertService getStateService() {
        if (stateService == null) {
            // 网络状态判断
            boolean isNetConnected = NetworkUtil.isNetworkConnected(context);
            if (isNetConnected) {
                stateService = new CertManager(context);
            }
            else {
                stateService = new CertManager(context);
            }
        } else {
            // A cached service gets init(context) on each later call, so it follows the latest
            // Context. The first call only constructs the object and does not call init.
            stateService.init(context);
        }

        return stateService;
    }

    /**
     * 获取网络服务对象
     *
     * @return
     */
    public NetService getNetService() {
        if (netService == null) {
            // 创建网络服务对象，并绑定上下文
            if (enable.equals(AppConfig.certParser)) {
                // The flag read here is AppConfig.certParser, not containerCache as in the cert,
                // sign and device getters.
                netService = new CertApiClient(context);
            } else if (disable.equals(AppConfig.certParser)) {
                netService = new MockNetApi();
            }
        }
        else {
            // 重新绑定上下文
            netService.bindContext(context);
        }

        return netService;
    }

    /**
     * 获取远程服务执行委托对象
     *
     * @return
     */
    public SdkFactory getNetworkTaskService() {
        if (networkTaskService == null) {
            networkTaskService = new UploadingMkeyClient(context);
        }
        else {
            // 重新绑定上下文
            networkTaskService.attachContext(context);
        }

        return networkTaskService;
    }

    /**
     * 获取文件服务对象
     *
     * @return
     */
    public PinService getFileService() {
        if (fileService == null) {
            fileService = new PinChangeHandler(context);
        }
        else {
            fileService.initPin(context);
        }

        return fileService;
    }


    /**
     * 获取签名服务对象
     *
     * @return
     */
    public SignService getSignService() {
        // 执行签名与验签
        if (signService == null) {
            // getCertService and getDeviceService read the same containerCache flag. So "1" picks
            // CertParser, NativeP7Signer and NativeSkfApi together, and "0" picks MockCertService,
            // StubP7Signer and StubPinBackend together.
            if (enable.equals(AppConfig.containerCache)) {
                signService = new NativeP7Signer();
            } else if (disable.equals(AppConfig.containerCache)) {
                signService = new StubP7Signer();
            }
        }

        return signService;
    }

    /**
     * 获取签名日志服务对象，接口{@link app.cert.api.EventSink}，首次创建时根据网络状态选择实现
     *
     * @return
     */
    public EventSink getSignatureService() {
        if (signatureService == null) {
            // Connectivity is sampled only on the first call; going online or offline later does
            // not swap the logger.
            if (NetworkUtil.isNetworkConnected(context)) {
                signatureService = new DefaultSignLogger();
            } else {
                signatureService = new SignLogger();
            }
        }
        return signatureService;
    }

    /**
     * 获取用户服务对象
     *
     * @return
     */
    public app.cert.api.SignService getUserService() {
        if (userService == null) {
            userService = new ThreadedSignClient(context);
        }
        else {
            userService.initSign(context);
        }

        return userService;
    }

    /**
     * 获取设备服务对象
     *
     * @return
     */
    public DeviceService getDeviceService() {
        if (deviceService == null) {
            if (enable.equals(AppConfig.containerCache)) {
                deviceService = new NativeSkfApi();
            } else if (disable.equals(AppConfig.containerCache)) {
                deviceService = new StubPinBackend();
            }
        }

        return deviceService;
    }

    /**
     * 获取{@link PinUiLauncher}对象
     *
     * @return
     */
    public PinUiLauncher getPinManager() {
        if (pinManager == null) {
            // As with the signature logger, the online or offline choice is fixed at the first
            // call and never checked again.
            if (NetworkUtil.isNetworkConnected(context)) {
                pinManager = new PinManagerImpl();
            }
            else {
                pinManager = new LegacyPinManagerImpl();
            }
        }

        return pinManager;
    }

    /**
     * 获取密码服务对象，两种方式，界面与Mock方式
     *
     * @return
     */
    public app.sdk.service.PinService getPinService() {
        if (pinService == null) {
            // Reads AppConfig.signDataParser and compares it with literal "1" and "0" rather than
            // the enable and disable fields, which hold the same strings. Any other value leaves
            // pinService null.
            String codeType = AppConfig.signDataParser;
            if (("1").equals(codeType)) {
                pinService = new PinActivityLauncher();
            }
            else if (("0").equals(codeType)) {
                pinService = new MockPinUi();
            }
        }
        return pinService;
    }

    public CertBackend getLocalStore() {
        if (localStore == null) {
            // Built with the first Context; setContext on later calls keeps it tied to the latest
            // one.
            localStore = new CertBackend(context);
        }
        else {
            localStore.setContext(context);
        }
        return localStore;
    }

    /**
     * 获取用户日志服务对象
     *
     * @return
     */
    public UserLogService getUserLogService() {
        if (userLogService == null) {
            // Needs no Context and no flag, so it is simply created once.
            userLogService = new UserLogQuery();
        }
        return userLogService;
    }

    public TokenStore getDeviceManager() {
        if (deviceManager == null) {
            // Chosen by connectivity at the first call, like the logger and PIN manager getters.
            if (NetworkUtil.isNetworkConnected(context)) {
                deviceManager = new StringResolver();
            }
            else {
                deviceManager = new AsymDecryptor();
            }
        }
        return deviceManager;
    }
}
