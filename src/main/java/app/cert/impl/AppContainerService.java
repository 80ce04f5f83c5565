/*
 * Maps the ContainerService interface onto the CertBackend obtained from the default
 * ServiceProvider, so each working method is a single call into skf. Backend int results are
 * either returned as they are or turned into booleans by testing for a value above zero. Zero and
 * negative codes therefore both read as false. Several methods reuse another backend call, placing
 * their own arguments in that call's slots. Many alias methods simply forward to one another.
 * Argument checks exist only in importContainer; everything else reaches the backend exactly as
 * the caller passed it.
 */
package app.cert.impl;

import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.MKeyInfo;

import java.util.List;

import app.sdk.api.ServiceProvider;
import app.sdk.impl.ServiceProviderImpl;
import app.sdk.service.ContainerService;
import app.util.CertBackend;
import app.util.DebugLog;
import app.util.NetworkUtil;
import app.util.StringUtil;

public class AppContainerService implements ContainerService {

	/**
	 * Backend that each operation below delegates to; it is public and filled in by the
	 * constructor, so replacing it redirects every container call.
	 */
	public CertBackend skf;

	/**
	 * 默认的构造函数。
	 */
	public AppContainerService() {
		ServiceProvider sp = ServiceProviderImpl.getDefaultInstance();
		// skf has no initializer, so this check is always true here and skf always comes from the
		// provider's local store.
		if (this.skf == null) {
			this.skf = sp.getLocalStore();
		}
	}

	/**
	 * Empty override of Object.finalize, so nothing is released when the object is collected.
	 */
	@Override
	public void finalize() {
	}

	@Override
	public boolean verifyContainerPin(String devName, int userType) {
		// A backend result above zero counts as success; zero and negative codes give false, the
		// same test every boolean wrapper below uses.
		return skf.verifyContainerPin(devName, userType) > 0;
	}

	@Override
	public boolean changeContainerPassword(String devName, String password, int userType) {
		return skf.changeContainerPassword(devName, password, userType) > 0;
	}

	@Override
	public boolean unlockContainer(String devName, int userType) {
		return skf.unlockContainer(devName, userType) > 0;
	}

	@Override
	public boolean importContainer(String contianerName, String password) {
		// An empty name or password returns false before the device id is read, so the backend is
		// never called with them.
		if (StringUtil.isEmpty(password) || StringUtil.isEmpty(contianerName)) {
			return false;
		}
		// get unique id;
		String deviceNo = NetworkUtil.getDeviceId();
		// Without a device id the import is refused; the id goes to the backend as the third
		// argument.
		if (StringUtil.isEmpty(deviceNo)) {
			return false;
		}
		return skf.importContainer(contianerName, password, deviceNo) > 0;
	}

	@Override
	public boolean containsContainer(String appName) {
		// Tests for the container by running the backend import with empty strings in the password
		// and device id slots, true only for a positive result.
		return skf.importContainer(appName, "", "") > 0 ? true : false;
	}

	@Override
	public AppInfo getAppInfo(String aid) {
		// Only the first match is returned and an empty list gives null; the backend list must not
		// be null, since isEmpty is called on it.
		List<AppInfo> entityList = skf.queryAppInfo(aid);
		return !entityList.isEmpty() ? entityList.get(0) : null;
	}

	@Override
	public boolean setDefaultContainer(String devName, String password) {
		// The password is passed in the algorithmId slot of getContainerInfo; nothing is written,
		// the result is true only for a found record with a non-empty container name and a
		// non-zero isCertExist.
		ContainerInfo ci = getContainerInfo(devName, password);
		if (ci != null && !StringUtil.isEmpty(ci.getContainerName())) {
			return ci.getIsCertExist() != 0;
		} else {
			return false;
		}
	}

	@Override
	public boolean createContainer(String devName, String algorithmId, long asymPrivateKeyLen,
			int maxTryCount, String password) {

		return skf.createContainer(devName, algorithmId, asymPrivateKeyLen, maxTryCount, password) > 0;
	}

	@Override
	public List<ContainerInfo> listContainers(String aid) {
		return skf.listContainers(aid);
	}

	@Override
	public boolean resetContainerPin(String name, int maxUserPin) {
		return skf.resetContainerPin(name, maxUserPin) > 0;
	}

	@Override
	public int saveContainer(ContainerInfo containerInfo) {
		return skf.saveContainer(containerInfo);
	}

	@Override
	public MKeyInfo getMKeyInfo() {
		return skf.getMKeyInfo();
	}

	@Override
	public int unregisterApp(AppInfo appInfo) {
		return skf.unregisterApp(appInfo);
	}

	@Override
	public int renameContainer(String oldName, String newName) {
		return skf.renameContainer(oldName, newName);
	}

	@Override
	public ContainerInfo getContainerInfo(String name, String algorithmId) {
		// The whole list is logged, then only its first entry is used; an empty list gives null.
		List<ContainerInfo> ciList = skf.queryContainerInfo(name, algorithmId);
		DebugLog.log("ciList", "集合是否有值" + ciList);
		return !ciList.isEmpty() ? ciList.get(0) : null;
	}

	@Override
	public int updateContainerPin(String devName, int timeoutMills, String fileData) {
		return skf.updateContainerPin(devName, timeoutMills, fileData);
	}

	@Override
	public int deleteContainer(String contianerName) {
		return skf.deleteContainer(contianerName);
	}

	@Override
	public int registerApp(AppInfo appInfo) {
		return skf.registerApp(appInfo);
	}

	@Override
	public int registerMKey(MKeyInfo mKeyInfo) {
		return skf.registerMKey(mKeyInfo);
	}

	@Override
	public boolean checkContainerPassword(String name, String password, int userType) {
		return skf.checkContainerPassword(name, password, userType) > 0;
	}

	@Override
	public int countContainers(String appId) {
		return skf.countContainers(appId);
	}

	@Override
	public boolean isInitialized() {
		return skf.isInitialized();
	}

	@Override
	public boolean lockContainer(String devName, int userType) {
		return skf.lockContainer(devName, userType) > 0;
	}

	@Override
	public boolean cachePin(String appName, String pin) {
		// Uses the backend import with the pin in the password slot and an empty device id;
		// savePin forwards here.
		return skf.importContainer(appName, pin, "") > 0;
	}

	@Override
	public boolean savePin(String appName, String pin) {
		return cachePin(appName, pin);
	}

	@Override
	public AppInfo getAppRecord(String appName) {
		// Same lookup as getAppInfo, with appName used as the aid; queryByAppId does the same.
		return getAppInfo(appName);
	}

	@Override
	public AppInfo queryByAppId(String appName) {
		return getAppInfo(appName);
	}

	@Override
	public boolean updateCertChangeFlag(String appName, String containerName, int flag) {
		// Passes containerName in the password slot and flag as userType of
		// checkContainerPassword; saveFlag, saveUpdateFlag, getSaveFlag and getStatus all forward
		// here.
		return skf.checkContainerPassword(appName, containerName, flag) > 0;
	}

	@Override
	public boolean saveFlag(String appName, String containerName, int flag) {
		return updateCertChangeFlag(appName, containerName, flag);
	}

	@Override
	public boolean saveUpdateFlag(String appName, String containerName, int flag) {
		return updateCertChangeFlag(appName, containerName, flag);
	}

	@Override
	public boolean getSaveFlag(String appName, String containerName, int flag) {
		return updateCertChangeFlag(appName, containerName, flag);
	}

	@Override
	public boolean getStatus(String appName, String containerName, int flag) {
		return updateCertChangeFlag(appName, containerName, flag);
	}

	@Override
	public int insertContainer(ContainerInfo containerInfo) {
		// Same backend call as saveContainer, returning its raw int; saveContainerInfo does
		// likewise.
		return skf.saveContainer(containerInfo);
	}

	@Override
	public int saveContainerInfo(ContainerInfo containerInfo) {
		return skf.saveContainer(containerInfo);
	}

	@Override
	public boolean isCertExist(String appName, String containerName) {
		// containerName goes into the algorithmId slot of the lookup; a missing record gives
		// false.
		ContainerInfo ci = getContainerInfo(appName, containerName);
		return ci != null && ci.getIsCertExist() != 0;
	}

	@Override
	public boolean updateContainer(String appName, String containerName, long certNo, int isCertExist, String thresholdNo) {
		// Maps onto createContainer as containerName to algorithmId, certNo to asymPrivateKeyLen,
		// isCertExist to maxTryCount and thresholdNo to password; the six methods below forward
		// here.
		return skf.createContainer(appName, containerName, certNo, isCertExist, thresholdNo) > 0;
	}

	@Override
	public boolean updateContainerState(String appName, String containerName, long certNo, int isCertExist, String thresholdNo) {
		return updateContainer(appName, containerName, certNo, isCertExist, thresholdNo);
	}

	@Override
	public boolean updateCertStatus(String appName, String containerName, long certNo, int isCertExist, String thresholdNo) {
		return updateContainer(appName, containerName, certNo, isCertExist, thresholdNo);
	}

	@Override
	public boolean updateCertState(String appName, String containerName, long certNo, int isCertExist, String thresholdNo) {
		return updateContainer(appName, containerName, certNo, isCertExist, thresholdNo);
	}

	@Override
	public boolean saveCertInfo(String appName, String containerName, long certNo, int isCertExist, String thresholdNo) {
		return updateContainer(appName, containerName, certNo, isCertExist, thresholdNo);
	}

	@Override
	public boolean saveCertRecord(String appName, String containerName, long certNo, int isCertExist, String thresholdNo) {
		return updateContainer(appName, containerName, certNo, isCertExist, thresholdNo);
	}

	@Override
	public boolean saveThresholdInfo(String appName, String containerName, long certNo, int isCertExist, String thresholdNo) {
		return updateContainer(appName, containerName, certNo, isCertExist, thresholdNo);
	}

	@Override
	public int updateApplicationNo(String appName, int appIsUpload, String applicationNo) {
		// appIsUpload fills the timeoutMills slot and applicationNo the fileData slot; the raw
		// backend int is returned.
		return skf.updateContainerPin(appName, appIsUpload, applicationNo);
	}

	@Override
	public boolean updateStatus(String mKeyId, int isUpload) {
		// Runs unlockContainer with isUpload as userType; updateUploadState forwards here.
		return skf.unlockContainer(mKeyId, isUpload) > 0;
	}

	@Override
	public boolean updateUploadState(String mKeyId, int isUpload) {
		return updateStatus(mKeyId, isUpload);
	}
}
