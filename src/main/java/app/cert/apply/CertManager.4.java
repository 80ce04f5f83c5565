package app.cert.apply;

import android.content.Context;
import app.cert.sdk.core.constant.AlgorithmUtil;
import app.cert.sdk.core.constant.ApplyType;
import app.cert.sdk.core.constant.ErrorCode;
import app.cert.sdk.core.constant.ResultConverter;
import app.cert.sdk.core.service.manage.api.CertService;
import app.cert.api.PinService;
import app.cert.sdk.core.service.module.impl.CertParser;
import app.sdk.service.ContainerService;
import app.sdk.service.DeviceService;
import app.sdk.service.NetService;
import app.sdk.impl.ServiceProviderImpl;
import app.cert.sdk.core.util.Base64Util;
import app.cert.sdk.core.util.DebugLog;
import app.cert.sdk.core.util.NetworkUtil;
import app.cert.sdk.core.util.StringUtil;
import app.cert.sdk.core.util.log.OperationLogger;
import com.renlelio.mkey.sof.activity.RoundProcessDialog;
import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.GenCSRResultVo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.DelayCertCallBack;
import com.renlelio.mkey.sof.interfaces.GenEnterpriseCSRCallBack;
import com.renlelio.mkey.sof.interfaces.GenUserCSRCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.SetPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;
import java.util.HashMap;
import java.util.Map;

public class CertManager implements CertService {
	public DeviceService sofApi;
	public CertParser certParser;
	public NetService certNetwork;
	public ContainerService containerStore;
	public PinService pinManager;
	public Context context;
	/**
	 * appHandle:应用句柄
	 */
	public Long appHandle;
	/**
	 * containerHandle:容器句柄
	 */
	public Long containerHandle;
	/**
	 * certId:证书ID
	 */
	public Long certId;
	/**
	 * containerName:容器名称
	 */
	public String containerName;
	/**
	 * appName:应用名称
	 */
	public String appName;
	public String businessUserName;
	public String businessNo;
	
	public String algorithm;
	public int certType2;
	
	public  int algorithmType;
	public String certTag;
	public String algorithmName;
	public ApplyCertResultVo applyResult;
	public long certNo=-1;
	public boolean isDouble;
	public int opType;
	/**
	 * The dialog is static, so every CertManager instance shares one loading dialog.
	 */
	public static RoundProcessDialog loadingDialog = new RoundProcessDialog();
	public GenCSRResultVo csrResult;
	/**
	 * 延期申请
	 * @param month
	 * @param pin
	 * @param callback
	 */
	public void delayCertificate(final int month,final String pin, final DelayCertCallBack callback) {
		DebugLog.log("---delay--->", "delay");
		boolean containerInfoResult=containerStore.setDefaultContainer(appName, containerName);
		DebugLog.log("---delay--->", "containerInfoResult:"+containerInfoResult);
		if(containerInfoResult){
			ContainerInfo containerInfo=containerStore.getContainerInfo(appName, containerName);
			// Overwrites the certNo field; later steps in this flow read the field rather than a
			// parameter.
			certNo=containerInfo.getCertNo();
			int certChangeFlag=containerInfo.getCertChangeFlag();
			DebugLog.log("------certChange------>","证书变更标识"+certChangeFlag);
			DebugLog.log("------isDouble------>","单双证书标识"+isDouble);
			// Routes on the container's change flag. NORMAL starts a new delay. DELAY resumes a
			// pending one by re-applying. UPDATE is refused because an update is still unfinished.
			// Any other flag is refused as an unfinished info change.
			if(certChangeFlag==ApplyType.CERT_FLAG_NORMAL){
				requestDelayCert(month, pin, callback);
			}else if(certChangeFlag==ApplyType.CERT_FLAG_DELAY){
				applyPersonalCert(new ApplyUserCertCallBack() {
					
					@Override
					public void applyUserCertCallBack(ApplyCertResultVo applyCertResultVo) {
						// If the re-apply reports that no certificate exists, the delay is
						// forwarded again and this callback is not invoked. On SAR_OK the flag is
						// reset to NORMAL before the result is reported.
						if(applyCertResultVo.getResultCode()==ErrorCode.SAR_CERT_NOT_EXIST.getCode()){
							forwardDelayCert(CertManager.this,month,pin,callback);
						}else {
							if(applyCertResultVo.getResultCode()==ErrorCode.SAR_OK.getCode()){
								//修改证书变更标志
								boolean updateInfoResult = getDbHelper(CertManager.this).updateCertChangeFlag(getAppId(CertManager.this),getAlias(CertManager.this), ApplyType.CERT_FLAG_NORMAL);
								DebugLog.log("---保存标识---->>", "结果"+updateInfoResult);
							}
							callback.delayCertCallBack(applyCertResultVo);
						}
						
					}
				});
			}else if(certChangeFlag==ApplyType.CERT_FLAG_UPDATE){
				// applyResult is not created in this method, so it must already be non-null, for
				// example from an earlier updateCertificate call. The rejection branches below
				// write into that shared object.
				applyResult.setResultCode(ErrorCode.SAR_CERT_UPDATE_OPR_NOT_UNFIN.getCode());
				applyResult.setResultDesc(ErrorCode.SAR_CERT_UPDATE_OPR_NOT_UNFIN.getDesc());
				callback.delayCertCallBack(applyResult);
				OperationLogger.record(appName, containerName,businessUserName, opType, 2, new StringBuilder().append(ErrorCode.SAR_CERT_UPDATE_OPR_NOT_UNFIN.getCode()).toString(), ErrorCode.SAR_CERT_UPDATE_OPR_NOT_UNFIN.getDesc());
			}else{
				applyResult.setResultCode(ErrorCode.SAR_CERT_UPDATE_INFO_OPR_NOT_UNFIN.getCode());
				applyResult.setResultDesc(ErrorCode.SAR_CERT_UPDATE_INFO_OPR_NOT_UNFIN.getDesc());
				callback.delayCertCallBack(applyResult);
				OperationLogger.record(appName, containerName,businessUserName, opType, 2, new StringBuilder().append(ErrorCode.SAR_CERT_UPDATE_INFO_OPR_NOT_UNFIN.getCode()).toString(), ErrorCode.SAR_CERT_UPDATE_INFO_OPR_NOT_UNFIN.getDesc());
			}
		}else {
			applyResult.setResultCode(ErrorCode.SAR_CERT_NOT_EXIST.getCode());
			applyResult.setResultDesc(ErrorCode.SAR_CERT_NOT_EXIST.getDesc());
			callback.delayCertCallBack(applyResult);
			OperationLogger.record(appName, containerName,businessUserName, opType, 2, new StringBuilder().append(ErrorCode.SAR_CERT_NOT_EXIST.getCode()).toString(), ErrorCode.SAR_CERT_NOT_EXIST.getDesc());
		}
		
	}
	/**
	 * 更新申请
	 * @param callback
	 */
	public final void updateCertificate(final int month,final String pin,final String n,final UpdateCertCallBack callback) {
		// A new result object replaces the shared field on every update call, before the network
		// check runs.
		applyResult = new ApplyCertResultVo();
		algorithmName=AlgorithmUtil.getAlgorithmName(algorithm);
		// 判断网络是否可用
		if(!NetworkUtil.isNetworkAvailable(context)){
				applyResult.setResultCode(ErrorCode.SAR_NET_CONNECT_TIMEOUT.getCode());
				applyResult.setResultDesc(ErrorCode.SAR_NET_CONNECT_TIMEOUT.getDesc());
				callback.updateCertCallBack(applyResult);
				return;
		}
		
		//校验参数合法性
		Map<String, Object> param=new HashMap<String, Object>();
		param.put("month", month);
		param.put("pin", pin);
		ResultVo checkParam=StringUtil.checkParams(param);
		int checkParamResule=checkParam.getResultCode();
		if(checkParamResule!=ErrorCode.SAR_OK.getCode()){
			applyResult.setResultCode(checkParamResule);
			applyResult.setResultDesc(checkParam.getResultDesc());
			callback.updateCertCallBack(applyResult);
			return;
		}
		// Keeps the month value in certType2 for later steps.
		certType2=month;
		DebugLog.log("----数据库参数1----->>", "appName:"+appName);
		DebugLog.log("----数据库参数2----->>", "containerName:"+containerName);
		boolean setDefaultResult=containerStore.setDefaultContainer(appName, containerName);
		if(!setDefaultResult){ 
			applyResult.setResultCode(ErrorCode.SAR_CERT_NOT_EXIST.getCode());
			applyResult.setResultDesc(ErrorCode.SAR_CERT_NOT_EXIST.getDesc());
			callback.updateCertCallBack(applyResult);
			OperationLogger.record(appName, containerName,businessUserName, opType, 2, new StringBuilder().append(ErrorCode.SAR_CERT_NOT_EXIST.getCode()).toString(), ErrorCode.SAR_CERT_NOT_EXIST.getDesc());
			return;
		}
		ContainerInfo containerInfo=containerStore.getContainerInfo(appName, containerName);
		certNo=containerInfo.getCertNo();
		// This local shadows the isDouble field, which this method only logs and never updates.
		int isDouble=containerInfo.getIsDouble();
		int certChangeFlag=containerInfo.getCertChangeFlag();
		DebugLog.log("------certChange------>","证书变更标识"+certChangeFlag);
		DebugLog.log("------isDouble------>","单双证书标识"+isDouble);
		// A pending UPDATE flag continues through the same path as NORMAL, so an interrupted
		// update can be resumed. A pending delay blocks it.
		if(certChangeFlag==ApplyType.CERT_FLAG_NORMAL||certChangeFlag==ApplyType.CERT_FLAG_UPDATE){
			updateCertWithPin(month, null, null, certNo,pin,certChangeFlag,n, callback);
		}else if(certChangeFlag==ApplyType.CERT_FLAG_DELAY){
			applyResult.setResultCode(ErrorCode.SAR_CERT_DELAY_OPR_NOT_UNFIN.getCode());
			applyResult.setResultDesc(ErrorCode.SAR_CERT_DELAY_OPR_NOT_UNFIN.getDesc());
			callback.updateCertCallBack(applyResult);
			OperationLogger.record(appName, containerName,businessUserName, opType, 2, new StringBuilder().append(ErrorCode.SAR_CERT_DELAY_OPR_NOT_UNFIN.getCode()).toString(), ErrorCode.SAR_CERT_DELAY_OPR_NOT_UNFIN.getDesc());
		}else {
			applyResult.setResultCode(ErrorCode.SAR_CERT_UPDATE_INFO_OPR_NOT_UNFIN.getCode());
			applyResult.setResultDesc(ErrorCode.SAR_CERT_UPDATE_INFO_OPR_NOT_UNFIN.getDesc());
			callback.updateCertCallBack(applyResult);
			OperationLogger.record(appName, containerName,businessUserName, opType, 2, new StringBuilder().append(ErrorCode.SAR_CERT_UPDATE_INFO_OPR_NOT_UNFIN.getCode()).toString(), ErrorCode.SAR_CERT_UPDATE_INFO_OPR_NOT_UNFIN.getDesc());
		}
	}
	
	/**
	 * 申请证书
	 * @param appInfo
	 * @param enterprise
	 * @param user
	 * @param pin
	 * @param applyUserCertCallBack
	 */
	public final void submitApplication(final AppInfo appInfo,final Enterprise enterprise,final User user,final String pin,final String n,final ApplyEnterpriseCertCallBack applyEnterpriseCertCallBack,final ApplyUserCertCallBack applyUserCertCallBack) {
		certNetwork.resetPin(businessUserName, businessNo, certTag, appName, new NetResultCallBack() {
			@Override
			public void getSuccessResult(NetResultVo vo) {
				String applicationNo = vo.getApplicationNo();
				// Stores the application number returned by resetPin before forwarding, so the
				// later apply step can find it. The same update runs in submitApplyCert and
				// generateCsr.
				getDbHelper(CertManager.this).updateContainerPin(getAppId(CertManager.this), 1, applicationNo);
				
				// Exactly one of enterprise or user must be non-null. If both are set or both are
				// null, neither forward call runs and no callback is ever invoked.
				if (enterprise != null && user == null) {
					forwardApplyWithFlag(CertManager.this, appInfo, false, pin, n,
							applyEnterpriseCertCallBack, null);
				} else if (enterprise == null && user != null) {
					forwardApplyWithFlag(CertManager.this, appInfo, false, pin, n,
							null, applyUserCertCallBack);
				}
			}
			
			@Override
			public void getFailureResult(NetResultVo vo) {
				ResultVo result = ResultConverter.toResultVo(vo);
				getLastApplyResult(CertManager.this).setResultCode(result.getResultCode());
				getLastApplyResult(CertManager.this).setResultDesc(result.getResultDesc());
				// 3.1 委托申请通用回调
				if (applyEnterpriseCertCallBack != null){
					applyEnterpriseCertCallBack.applyEnterpriseCertCallBack(getLastApplyResult(CertManager.this));
				}
				else if (applyUserCertCallBack != null){
					applyUserCertCallBack.applyUserCertCallBack(getLastApplyResult(CertManager.this));
				}
				
				// 3.2 业务日志
				OperationLogger.record(getAppId(CertManager.this), getAlias(CertManager.this),getContainerId(CertManager.this), getCertState(CertManager.this), 2, new StringBuilder().append(result.getResultCode()).toString(), result.getResultDesc());
			}
		});
	}
	
	/**
	 * 显示加载<br>
	 */
	public void showLoading(Context context){
		loadingDialog.showRoundProcessDialogloading(context);
	}
	
	/**
	 * 门限算法生成部分签名值并验名<br>
	 */
	public final ApplyCertResultVo generateThresholdSign(String mainPin,String userName,String containerName,String businessUserName,byte[] cert){
		
		// 1.生成部分签名值<br>
		byte[] bPartSigValue=new byte[1024];
		Integer iPartSigValueSize=bPartSigValue.length;
		DebugLog.log("---门限签名---->>>", "---门限生成部分签名入参containerHandle---->>"+containerHandle);
		// containerHandle must already be set on this instance, since it is not taken as a
		// parameter. A nonzero return stops the flow before any network call is made.
		int partSignValueResult=sofApi.clearDevice(containerHandle, mainPin, cert, cert.length, bPartSigValue, iPartSigValueSize);
		DebugLog.log("---门限签名---->>>", "---门限生成部分签名值结果---->>"+partSignValueResult);
		if(partSignValueResult!=0){
			//返回失败
			ApplyCertResultVo applyResult = new ApplyCertResultVo();
			applyResult.setResultCode(ErrorCode.SAR_UNKNOWN_ERR.getCode());
			applyResult.setResultDesc("生成部分门限签名值失败");
			return applyResult;
		}else {
			// 2.返回签名值r|s S2S3<br>
			ApplyCertResultVo applyResult = new ApplyCertResultVo();
			// The first 64 bytes of the device output are sent as the signature value and the next
			// 32 bytes as the digest, so the call must fill at least 96 of the 1024 bytes.
			String strSignValue=Base64Util.encode(bPartSigValue, 0, 64);
			DebugLog.log("---门限签名---->>>", "---门限生成部分签名值---->>"+strSignValue);
			String strData=Base64Util.encode(bPartSigValue, 64, 32);
			DebugLog.log("---门限签名---->>>", "---门限生成摘要值---->>"+strData);
			// 5.从底层获取门限标识
			ContainerInfo containerInfo=containerStore.getContainerInfo(businessUserName, userName);
			String thresholdNo=containerInfo.getThresholdNo();
			DebugLog.log("---门限签名---->>>", "---门限唯一标识---->>"+thresholdNo);
			
			// 6.调用B门限接口
			NetResultVo verifyIdentityResult=ServiceProviderImpl.getDefaultInstance().getNetService().verifyIdentity(userName, businessUserName, containerName, strSignValue, strData, mainPin, thresholdNo);
			if(ResultConverter.NET_SUCCESS.getCode().equals(verifyIdentityResult.getResultCode())){
				// 4.2 调用设备接口<br>
				String strS2=verifyIdentityResult.getS2();
				String strS3=verifyIdentityResult.getS3();
				String strR=verifyIdentityResult.getR();
				try {
					byte[] s2= Base64Util.decode(strS2);
					byte[] s3= Base64Util.decode(strS3);
					byte[] r= Base64Util.decode(strR);
					DebugLog.log("---门限签名---->>>", "---解码后的s2编码---->>"+Base64Util.encodeToString(s2));
					DebugLog.log("---门限签名---->>>", "---解码后的s3编码---->>"+Base64Util.encodeToString(s3));
					DebugLog.log("---门限签名---->>>", "---解码后的r编码---->>" + Base64Util.encodeToString(r));
					
					// The buffer holds 400 bytes, but only the first 312 are copied into
					// bSignature2 and passed to signCertData; the remaining 88 bytes are dropped.
					byte[]  bSignature = new byte[400];
					// 签名值长度固定为312字节
					Integer iSignatureSize=312;
					int generateSignValueResult=sofApi.signDeviceHash(containerHandle, mainPin, s2, s2.length, s3, s3.length, r, r.length, bSignature, iSignatureSize);
					DebugLog.log("---门限签名---->>>", "---门限生成全部签名值结果---->>"+generateSignValueResult);
					if(generateSignValueResult==0){
						byte[] bSignature2=new byte[iSignatureSize];
						System.arraycopy(bSignature, 0, bSignature2, 0, iSignatureSize);
						
						String p10=certParser.signCertData(cert, cert.length, bSignature2, iSignatureSize);
						DebugLog.log("------门限算法P10值---->>", "该值为："+p10);
						
						applyResult.setResultCode(ErrorCode.SAR_OK.getCode());
						applyResult.setResultDesc(ErrorCode.SAR_OK.getDesc());
						applyResult.setSignCert(p10);
					}else {
						applyResult.setResultCode(ErrorCode.SAR_UNKNOWN_ERR.getCode());
						applyResult.setResultDesc("P10公钥生成失败");
					}
				} catch (Exception e) {
					applyResult.setResultCode(ErrorCode.SAR_UNKNOWN_ERR.getCode());
					applyResult.setResultDesc("base64解码失败");
				}
			}else {
				applyResult.setResultCode(ErrorCode.SAR_UNKNOWN_ERR.getCode());
				applyResult.setResultDesc("门限签名值失败");
			}
			return applyResult;
		}
	}
	
	/**
	 * 数字签名申请
	 * @param pin
	 * @param appInfo
	 */
	public final void submitApplyCert(final AppInfo appInfo,final String pin,final String n,final ApplyEnterpriseCertCallBack applyEnterpriseCertCallBack,final ApplyUserCertCallBack applyUserCertCallBack) {
		certNetwork.resetPin(businessUserName, businessNo, certTag, appName, new NetResultCallBack() {
			@Override
			public void getSuccessResult(NetResultVo vo) {
				String applicationNo = vo.getApplicationNo();
				getDbHelper(CertManager.this).updateContainerPin(getAppId(CertManager.this), 1, applicationNo);
				forwardApplyUserFirst(CertManager.this, appInfo, false, pin, n, applyUserCertCallBack, applyEnterpriseCertCallBack);
			}
			
			@Override
			public void getFailureResult(NetResultVo vo) {
				ResultVo result = ResultConverter.toResultVo(vo);
				getLastApplyResult(CertManager.this).setResultCode(result.getResultCode());
				getLastApplyResult(CertManager.this).setResultDesc(result.getResultDesc());
				if (applyEnterpriseCertCallBack != null){
					applyEnterpriseCertCallBack.applyEnterpriseCertCallBack(getLastApplyResult(CertManager.this));
				}
				else if (applyUserCertCallBack != null){
					applyUserCertCallBack.applyUserCertCallBack(getLastApplyResult(CertManager.this));
				}
				
				//4.3 业务日志
				OperationLogger.record(getAppId(CertManager.this), getAlias(CertManager.this),getContainerId(CertManager.this), getCertState(CertManager.this), 2, new StringBuilder().append(result.getResultCode()).toString(), result.getResultDesc());
			}
		});
	}
	
	/*
	 * 校验容器是否存在 1:证书已存在,不能进入申请流程
	 */
	public final ResultVo checkContainerCert(Map<String, Object> mp){
		algorithmName=AlgorithmUtil.getAlgorithmName(algorithm);
		ResultVo result = StringUtil.checkParams(mp);
		
		if(result.getResultCode() != ErrorCode.SAR_OK.getCode()){
			return result;
		}
		
		ContainerInfo containerInfo=containerStore.getContainerInfo(appName, containerName);
		DebugLog.log("----------containerInfo---------->", "判断容器是否存在"+containerInfo);
		// A null return means no container record exists. Otherwise the code is SAR_CERT_EXIST
		// when isCertExist is 1, and SAR_CERT_NOT_EXIST for any other value. Once the parameter
		// check passes, this method never returns SAR_OK.
		if(containerInfo!=null){
			int isCertExist=containerInfo.getIsCertExist();
			if(isCertExist == 1){
				// 不能进入申请流程
				result.setResultCode(ErrorCode.SAR_CERT_EXIST.getCode());
				result.setResultDesc(ErrorCode.SAR_CERT_EXIST.getDesc());	
			}
			else{
				result.setResultCode(ErrorCode.SAR_CERT_NOT_EXIST.getCode());
				result.setResultDesc(ErrorCode.SAR_CERT_NOT_EXIST.getDesc());	
			}
		}else {
			result=null;
		}
		return result;
	}
	
	/**
	 * 密码校验方法<br>
	 * 当前密码状态=0未设置，进入密码设置；否则进入校验流程<br>
	 * @param appInfo
	 * @param n
	 * @param checkPinResultCallBack
	 */
	public final void checkPin(AppInfo appInfo,String n,final String pin,final CheckPinResultCallBack checkPinResultCallBack) {
   		//3. 获取应用PIN码状态
		if(appInfo==null){
			// Falls back to the stored app info for appName. If that also has none, the
			// getIsPinSet call below fails.
			appInfo = containerStore.getAppInfo(appName);
		}
		
		int pinStatus = appInfo.getIsPinSet();
		//当前密码状态=0未设置，进入密码设置
		if(pinStatus == 0){
			//3.1 第一次密码设置空间，参数为空或者为默认参数，均采用默认参数
			setPin(ApplyType.PIN_MODE_CHECK.equals(n)||ApplyType.PIN_MODE_VERIFY.equals(n)?null:n, new SetPinResultCallBack(){
			
				@Override
				public void setPinResultCallBack(Context context,PinResultVo data) {
					checkPinResultCallBack.checkPinResultCallBack(context, data);
				}});
		}else if(ApplyType.PIN_MODE_CHECK.equals(n)){
			// 3.2当前密码状态已设置，进入校验流程
			pinManager.checkPin(new CheckPinResultCallBack(){

				@Override
				public void checkPinResultCallBack(Context context, PinResultVo data) {
					checkPinResultCallBack.checkPinResultCallBack(context, data);
				}});
		}else if(ApplyType.PIN_MODE_VERIFY.equals(n)){
			pinManager.verifyPin(new CheckPinResultCallBack(){

				@Override
				public void checkPinResultCallBack(Context context, PinResultVo data) {
					checkPinResultCallBack.checkPinResultCallBack(context, data);
					
				}});
		}else {
			 // Any other n is looked up directly and answered synchronously, using this instance's
			 // context rather than one supplied by a callback.
			 PinResultVo result=pinManager.getPinInfo(n, 0);
			checkPinResultCallBack.checkPinResultCallBack(context, result);
		}
	}
		
	/**
	 * 将申请的appInfo和pin传入，生成CSR
	 * @param appInfo
	 * @param n
	 * @param userCallBack
	 * @param callBack
	 */
	public final void generateCsr(final AppInfo appInfo,final String pin,final String n,final GenUserCSRCallBack userCallBack, final GenEnterpriseCSRCallBack callBack) {
			DebugLog.log("-------businessUserName-------->", "businessUserName"+businessUserName);
			DebugLog.log("-------busiNo-------->", "busiNo"+businessNo);
			DebugLog.log("-------mkeyNo-------->", "mkeyNo"+certTag);
			DebugLog.log("-------appName-------->", "appName"+appName);
			certNetwork.resetPin(businessUserName, businessNo, certTag, appName, new NetResultCallBack() {
			@Override
			public void getSuccessResult(NetResultVo vo) {
				String applicationNo = vo.getApplicationNo();
				getDbHelper(CertManager.this).updateContainerPin(getAppId(CertManager.this), 1, applicationNo);
				forwardGenCsrWithFlag(CertManager.this,appInfo, false, pin, n, userCallBack, callBack);
			}
			
			@Override
			public void getFailureResult(NetResultVo vo) {
				ResultVo result = ResultConverter.toResultVo(vo);
				getCsrResult(CertManager.this).setResultCode(result.getResultCode());
				getCsrResult(CertManager.this).setResultDesc(result.getResultDesc());
				// 2.4 csr通用业务回调
				if (userCallBack != null){
					userCallBack.genUserCSRCallBack(getCsrResult(CertManager.this));
				} else {
					callBack.genEnterpriseCSRCallBack(getCsrResult(CertManager.this));
				}
				
				// 5.3 记录业务错误日志
				OperationLogger.record(getAppId(CertManager.this), getAlias(CertManager.this),getContainerId(CertManager.this), getCertState(CertManager.this), 2, new StringBuilder().append(result.getResultCode()).toString(), result.getResultDesc());
			}
		});
	}
}
