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
}
