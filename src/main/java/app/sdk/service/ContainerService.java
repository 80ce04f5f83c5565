package app.sdk.service;

import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.MKeyInfo;

import java.util.List;

/**
 * 用于管理证书容器
 *
 */
public interface ContainerService {

    /**
     * ServiceProviderImpl creates AppContainerService once, with no context, and always returns
     * that instance.
     */
    public int registerMKey(MKeyInfo mKeyInfo);

    public MKeyInfo getMKeyInfo();

    public boolean importContainer(String containerName, String inData);

    public boolean setDefaultContainer(String appName, String containerName);

    public boolean createContainer(String appName, String containerName, long containerSize, int keySize, String password);

    public int updateContainerPin(String appName, int index, String newName);

    public int deleteContainer(String appName);

    public AppInfo getAppInfo(String appName);

    public ContainerInfo getContainerInfo(String appName, String containerName);

    public int renameContainer(String appName, String newName);

    public int registerApp(AppInfo appInfo);

    public int unregisterApp(AppInfo appInfo);

    public List<ContainerInfo> listContainers(String containerName);

    public int saveContainer(ContainerInfo mContainerInfo);

    public boolean containsContainer(String containerName);

    public boolean isInitialized();


    /**
     * Most operations take a container name, some also take an app name. Keep the argument order
     * as declared.
     */
    public boolean resetContainerPin(String containerName, int retrycount);

    public boolean changeContainerPassword(String containerName, String password, int retry);

    /**
     * 容器解锁
     * @param containerName 容器名
     * @param pin
     *
     * @return
     */
    public boolean unlockContainer(String containerName, int pin);

    public boolean lockContainer(String containerName, int pin);

    public boolean verifyContainerPin(String name, int pin);

    public boolean checkContainerPassword(String cpassword, String appName, int ctype);

    public int countContainers(String containername);

    /** Caches the app's PIN from now on (see DateFormatter.isExpired). */
    public boolean cachePin(String appName, String pin);

    public boolean savePin(String appName, String pin);

    /** Same as getAppInfo. */
    public AppInfo getAppRecord(String appName);

    public AppInfo queryByAppId(String appName);

    /** Sets the container's cert change flag (see ApplyType); true when it was written. */
    public boolean updateCertChangeFlag(String appName, String containerName, int flag);

    public boolean saveFlag(String appName, String containerName, int flag);

    public boolean saveUpdateFlag(String appName, String containerName, int flag);

    public boolean getSaveFlag(String appName, String containerName, int flag);

    public boolean getStatus(String appName, String containerName, int flag);

    /** Saves a container, replacing the one of the same app and name. */
    public int insertContainer(ContainerInfo containerInfo);

    public int saveContainerInfo(ContainerInfo containerInfo);

    /** True when the container holds a cert. */
    public boolean isCertExist(String appName, String containerName);

    /**
     * Updates a container: the cert number unless -1, the cert-present flag unless -1, the
     * threshold number unless empty; a missing container is created. True when written.
     */
    public boolean updateContainer(String appName, String containerName, long certNo, int isCertExist, String thresholdNo);

    public boolean updateContainerState(String appName, String containerName, long certNo, int isCertExist, String thresholdNo);

    public boolean updateCertStatus(String appName, String containerName, long certNo, int isCertExist, String thresholdNo);

    public boolean updateCertState(String appName, String containerName, long certNo, int isCertExist, String thresholdNo);

    public boolean saveCertInfo(String appName, String containerName, long certNo, int isCertExist, String thresholdNo);

    public boolean saveCertRecord(String appName, String containerName, long certNo, int isCertExist, String thresholdNo);

    public boolean saveThresholdInfo(String appName, String containerName, long certNo, int isCertExist, String thresholdNo);

    /** Sets the app's uploaded flag and the application number the cert server gave it. */
    public int updateApplicationNo(String appName, int appIsUpload, String applicationNo);

    /** Sets the key's uploaded flag. */
    public boolean updateStatus(String mKeyId, int isUpload);

    public boolean updateUploadState(String mKeyId, int isUpload);
}
