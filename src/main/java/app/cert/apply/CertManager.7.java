package app.cert.apply;

import android.content.Context;

import app.cert.api.CertService;
import app.cert.api.PinService;
import app.sdk.service.ContainerService;
import app.sdk.service.DeviceService;
import app.sdk.service.NetService;
import app.sdk.service.WhiteListService;

import com.renlelio.mkey.sof.activity.CheckWhiteListActivity;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.EncKeyInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.GenCSRResultVo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.entity.WhiteListInfo;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.CheckWhiteListCallBack;
import com.renlelio.mkey.sof.interfaces.DelayCertCallBack;
import com.renlelio.mkey.sof.interfaces.GenEnterpriseCSRCallBack;
import com.renlelio.mkey.sof.interfaces.GenUserCSRCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.SaveCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;

import core.constant.AlgorithmUtil;
import core.constant.ApplyType;
import core.constant.BizStage;
import core.constant.DeviceReturnCode;
import core.constant.ErrorCode;
import core.constant.ResultConverter;
import core.util.Base64Util;
import core.util.DebugLog;
import core.util.StringUtil;
import core.util.log.OperationLogger;

import java.util.UUID;

/**
 * Request state lives in public fields that the flow methods read instead of taking parameters.
 * For example, generateCsr and createContainer read appHandle and containerName, so these must be
 * set before the calls.
 */
public class CertManager implements CertService {
    public Context context;
    public NetService certNetwork;       // 网络证书服务
    public DeviceService sofApi;             // 本地设备安全操作API
    public ContainerService containerStore;     // 本地容器存储
    public WhiteListService netHelper;
    public PinService pinManager;

    public ApplyCertResultVo applyResult;
    public Long appHandle;            // 应用句柄
    public Long containerHandle;       // 协商密钥对句柄
    public String certApplyNo;    //申请证书流水号
    public String businessNo; //业务流水号
    public String appName;
    public String containerName;
    public String certTag;
    public String csrString;
    public String algorithm;           // 算法类型
    public Enterprise enterprise;
    public User user;
    public int certType;      //申请的证书类型(双证/单证)
    public int certType2;
    public int opType; //操作类型
    public String businessUserName; //账户名称
    public long certNo = -1L;
    public int keyLength;   //算法密钥长度
    public int algorithmType;  // 算法类型
    public GenCSRResultVo csrResult;
    public String algorithmName;           // 算法名

    public String cacheKey;
    public byte[] cachedPublicKey = null;

    /**
     * 创建容器
     *
     * @param type              证书类型
     * @param value             随证书类型一起传递的参数
     * @param applyEntCallBack  申请企业证书回调
     * @param applyUserCallBack 申请用户证书回调
     */
    public final void createContainer(String type, String value, ApplyEnterpriseCertCallBack applyEntCallBack,
                                      ApplyUserCertCallBack applyUserCallBack) {
        Long flags = 214L;
        DebugLog.log("--------创建容器-------->", "容器句柄" + appHandle);
        DebugLog.log("--------创建容器-------->", "容器名" + containerName);
        int ret = sofApi.newContainer(appHandle, containerName, flags);
        DebugLog.log("---产生容器-->>", "容器：" + ret);
        // 如果创建容器失败
        if (ret != 0) {
            applyResult.setResultCode(ErrorCode.SAR_CERT_APPLY_FAILED.getCode());
            applyResult.setResultDesc(ErrorCode.SAR_CERT_APPLY_FAILED.getDesc());
            // The enterprise callback wins when it is given. Otherwise the user callback is
            // called, and it must then be non-null.
            if (applyEntCallBack == null) {
                applyUserCallBack.applyUserCertCallBack(applyResult);
            } else {
                applyEntCallBack.applyEnterpriseCertCallBack(applyResult);
            }
            // The log is written after the callback, so an exception from the callback skips it.
            OperationLogger.log(appName, containerName, businessUserName, opType, 2,
                    ErrorCode.SAR_CERT_APPLY_FAILED.getCode() + "", ErrorCode.SAR_CERT_APPLY_FAILED.getDesc());
        } else {
            // The container record is stored before applyWithContainer runs, so it exists even if
            // the application fails later. Both certificate flags start at 0.
            ContainerInfo containerBean = new ContainerInfo();
            containerBean.setAppName(appName);
            containerBean.setContainerName(containerName);
            containerBean.setIsDouble(certType);
            containerBean.setAlgkeyLen(keyLength);
            containerBean.setIsCertExist(0);
            containerBean.setIsCertImport(0);
            containerBean.setCertApplyNo(certApplyNo);
            containerStore.saveContainer(containerBean);
            applyWithContainer(csrString, type, value, applyEntCallBack, applyUserCallBack);
        }
    }

    /**
     * 证书更新
     *
     * @param certState  更新哪种状态的证书
     * @param validatype 到期证书替换的时限
     * @param callback   证书更新的回掉
     */
    @Override
    public void renewCert(int certState, String validatype, final UpdateCertCallBack callback) {
        // opType is set first so the operation log of the update flow records the update stage.
        opType = BizStage.UPDATE_CERT;
        updateCertificate(certState, ApplyType.PIN_VERIFY, validatype, callback);
    }

    /**
     * 根据证书状态更新证书
     *
     * @param certState  证书更新类型
     * @param callback   证书更新回调
     */
    public final void updateCertWithCheck(int arithId, byte[] wrapkey, byte[] cihper, long containerH, final String appId, final String alias, int certState, final String validatype, final UpdateCertCallBack callback) {
        // Only the CERT_UPDATED state takes the existing-certificate path. Every other state
        // re-applies through PIN verification.
        if (certState == ApplyType.CERT_UPDATED) {
            updateExistingCert(appId, alias, validatype, callback);
        } else {
            applyUserCertWithPin(appId, alias, new ApplyUserCertCallBack() {
                @Override
                public void applyUserCertCallBack(ApplyCertResultVo applyCertResultVo) {
                    // 证书不存在的情况
                    if (applyCertResultVo.getResultCode() == ErrorCode.SAR_CERT_NOT_EXIST.getCode()) {
                        // The result is handed to forwardUpdateCert, and callback is not called
                        // from this branch.
                        forwardUpdateCert(CertManager.this, appId, alias, validatype, callback);
                        return;
                    }
                    if (applyCertResultVo.getResultCode() == ErrorCode.SAR_OK.getCode()) {
                        // The stored flag only goes to the debug log. A failed store does not
                        // change the result passed on.
                        boolean flag = getDbHelper(CertManager.this).checkContainerPassword(getAppId(CertManager.this), getAlias(CertManager.this), ApplyType.CERT_UPDATED);
                        DebugLog.log("---保存标识---->>", "结果" + flag);
                    } else {
                        // Any non-OK code is replaced by SAR_CERT_UPDATE_FAILED, so the original
                        // code does not reach the caller.
                        applyCertResultVo.setResultCode(ErrorCode.SAR_CERT_UPDATE_FAILED.getCode());
                        applyCertResultVo.setResultDesc(ErrorCode.SAR_CERT_UPDATE_FAILED.getDesc());
                        boolean flag = getDbHelper(CertManager.this).checkContainerPassword(getAppId(CertManager.this), getAlias(CertManager.this), ApplyType.CERT_UPDATE_FAILED);
                        DebugLog.log("---保存标识---->>", "结果" + flag);
                        OperationLogger.log(getAppId(CertManager.this), getAlias(CertManager.this), getContainerId(CertManager.this),
                                getCertState(CertManager.this), 2, ErrorCode.SAR_CERT_UPDATE_FAILED.getCode() + ""
                                , ErrorCode.SAR_CERT_UPDATE_FAILED.getDesc());
                    }
                    callback.updateCertCallBack(applyCertResultVo);
                }
            });
        }
    }

    /**
     * 获取证书申请所需的用户信息，结果交由回调继续处理
     *
     * @param enterprise             企业实体
     * @param user                   用户实体
     * @param applyEntCertCallBack   申请企业证书回调
     * @param applyUserCertCallBack  申请用户证书回调
     */
    public final void applyEnterpriseCert(Enterprise enterprise, User user, String authCode, String businessNo, String certTag, String pubKey, int certType, int updateCertType, String applyType, String signLabel, String appId, String appLabel, int keyLength, String businessUserName, ApplyEnterpriseCertCallBack applyEntCertCallBack, ApplyUserCertCallBack applyUserCertCallBack) {
        // getUserInfo receives the field this.keyLength. The keyLength argument only reaches
        // PubKeyCertCallback.
        certNetwork.getUserInfo(appId, appLabel, certType, this.keyLength, new PubKeyCertCallback(this, applyUserCertCallBack, applyEntCertCallBack, signLabel, pubKey, user, enterprise, certTag, authCode, businessNo, certType, updateCertType, applyType, appId, appLabel, keyLength, businessUserName));
    }

    /**
     * 验证PIN码后保存证书
     *
     * @param certState     申请证书类型的状态
     * @param encKeyInfo    加密密钥信息
     * @param callback      保存证书完毕回调
     */
    public final void saveCertWithPin(final String appId, final String alias, final String certState, final EncKeyInfo encKeyInfo, final SaveCertCallBack callback) {

        // 验证PIN码，并返回包含验证结果的PinResultVo
        if (ApplyType.PIN_CHECK.equals(certState)) {
            // checkPin and verifyPin answer asynchronously. Saving continues in forwardSaveCert
            // from the callback.
            pinManager.checkPin(new CheckPinResultCallBack() {
                @Override
                public void checkPinResultCallBack(Context context, PinResultVo pinResultVo) {
                    forwardSaveCert(CertManager.this, certState, appId, alias, encKeyInfo, pinResultVo, callback);
                }
            });
        } else if (ApplyType.PIN_VERIFY.equals(certState)) {
            pinManager.verifyPin(new CheckPinResultCallBack() {
                @Override
                public void checkPinResultCallBack(Context context, PinResultVo pinResultVo) {
                    forwardSaveCert(CertManager.this, certState, appId, alias, encKeyInfo, pinResultVo, callback);
                }
            });
        } else {
            DebugLog.log("---------------进入输入pin流程-------------->", "进入传pin流程");
            // Any other certState is passed to getPinInfo as it is, and saving runs synchronously
            // on the calling thread.
            PinResultVo pinResultVo = pinManager.getPinInfo(certState, 0);
            saveCertAfterPin(certState, appId, alias, encKeyInfo, pinResultVo, callback);
        }
    }

    /**
     * 用户补办证书
     *
     * @param user                  用户对象
     * @param type                  申请证书的类别
     * @param applyUserCertCallBack 补办证书回调
     */
    @Override
    public void reapplyUserCert(User user, String type,
                                String authCode, String businessNo, ReApplyUserCertCallBack applyUserCertCallBack) {
        DebugLog.log("------>>", "补办传pin不缓存");

        // opType must be set before the flow starts so its logs carry the reapply stage.
        opType = BizStage.REAPPLY_CERT;
        reapplyUserWithPin(authCode, user, null, type, businessNo, applyUserCertCallBack, null);

    }

    /**
     * 根据用户或企业对象调用对应的证书接口
     *
     * @param enterpri              企业对象
     * @param user                  用户对象
     * @param applyEntCertCallBack  申请企业证书回调
     * @param applyUserCertCallBack 申请用户证书回调
     */
    public final void dispatchApply(Enterprise enterpri, User user, String signLabel, String encLabel, String pubKey, String certTag, String authCode, int certType, int updateCertType, String applyType, String appId, String appLabel, String businessUserName, int keyLength, String businessNo, ApplyEnterpriseCertCallBack applyEntCertCallBack, ApplyUserCertCallBack applyUserCertCallBack) {
        // Exactly one of enterpri and user must be non-null. If both or neither are set, no
        // request is sent and no callback ever fires.
        if (enterpri == null && user != null) {
            certNetwork.updateUser(user, authCode, certType, updateCertType, applyType, appId, appLabel, pubKey, businessUserName, keyLength, businessNo, new UserCertApplyResultHandler(this, signLabel, encLabel, certTag, applyUserCertCallBack, appId, authCode));

        } else if (enterpri != null && user == null) {
            // The enterprise request takes certType as a String, while the user request above
            // takes the int.
            certNetwork.registerEnterprise(enterpri, pubKey, authCode, String.valueOf(certType), updateCertType, applyType, appId, appLabel, businessUserName, keyLength, businessNo, new EnterpriseCertApplyResultHandler(this, signLabel, encLabel, certTag, applyEntCertCallBack, appId, authCode));
        }
    }

    /**
     * 生成协商密钥对并生成CSR
     *
     * @param signLabel                签名密钥对标签
     * @param encLabel                 加密密钥对标签
     * @param certType                 证书类型
     * @param genUserCSRCallBack       生成用户CSR的回掉
     * @param genEnterpriseCSRCallBack 生成企业CSR的回掉
     */
    public final void generateCsr(final String signLabel, final String encLabel, final String certType, final GenUserCSRCallBack genUserCSRCallBack, final GenEnterpriseCSRCallBack genEnterpriseCSRCallBack) {
        DebugLog.log("-------进入方法------->", "进入生成公私钥方法");
        DebugLog.log("---------algorithm----------->", algorithm + "");
        String alg = AlgorithmUtil.toAlgName(algorithm);
        DebugLog.log("---------alg----------->", alg + ".....");
        // genKeyPair receives a Long, which it cannot reassign, so on success containerHandle is
        // set to this same value 300 and never to anything the device returns.
        final Long phKeyPair = 300L;
        DebugLog.log("---------alg----------->", "" + this.appHandle + "....." + this.containerName + "...." + phKeyPair);
        int ret = sofApi.genKeyPair(this.appHandle, this.containerName, phKeyPair);
        DebugLog.log("------------->", ret + "....");
        DebugLog.log("------------->", phKeyPair + "....");
        if (ret == DeviceReturnCode.SAR_OK.getCode()) {
            containerHandle = phKeyPair;
            // Threshold keys take a network round trip before the CSR. All other algorithms build
            // it locally in CsrGenerateTask.
            if ("THRESHOLD".equals(alg)) {
                DebugLog.log("-----生成CSR-生成公钥----->", "3");
                algorithmType = 3;
                // The UUID without dashes is 32 hex characters. Its 36-character form loses its 4
                // dashes.
                final String identify = new String(UUID.randomUUID().toString().replaceAll("-", ""));

                certNetwork.recoverPin(this.containerName, appName, certTag, encLabel, identify, new NetResultCallBack() {
                    @Override
                    public void getSuccessResult(NetResultVo netResultVo) {
                        try {
                            // A decode or device failure lands in the catch and is reported as
                            // SAR_CSR_GEN_FAILED.
                            byte[] bytepin = Base64Util.decode(netResultVo.getP1());
                            byte[] output = new byte[1024];
                            // The buffer holds 1024 bytes but the length passed is 300, and an
                            // Integer cannot be changed by the callee, so forwardGenCsrByType
                            // always receives 300, whatever length was actually written.
                            Integer outputLength = 300;

                            int threholdCode = getStorage(CertManager.this).verifyDeviceSignature(phKeyPair, encLabel, bytepin, bytepin.length, output, outputLength);
                            forwardGenCsrByType(CertManager.this, threholdCode, signLabel, encLabel, certType, identify, output, outputLength, genUserCSRCallBack, genEnterpriseCSRCallBack);
                        } catch (Exception e) {
                            getCsrResult(CertManager.this).setResultCode(ErrorCode.SAR_CSR_GEN_FAILED.getCode());
                            getCsrResult(CertManager.this).setResultDesc(ErrorCode.SAR_CSR_GEN_FAILED.getDesc());
                            // The user callback is preferred. When it is null, the enterprise
                            // callback must be set.
                            if (genUserCSRCallBack != null) {
                                genUserCSRCallBack.genUserCSRCallBack(getCsrResult(CertManager.this));
                            } else {
                                genEnterpriseCSRCallBack.genEnterpriseCSRCallBack(getCsrResult(CertManager.this));
                            }
                            OperationLogger.log(getAppId(CertManager.this), getAlias(CertManager.this), getContainerId(CertManager.this), getCertState(CertManager.this), 2,
                                    ErrorCode.SAR_CSR_GEN_FAILED.getCode() + "", ErrorCode.SAR_CSR_GEN_FAILED.getDesc());
                        }
                    }

                    @Override
                    public void getFailureResult(NetResultVo netResultVo) {
                        // The server's failure code is passed through as converted, not replaced
                        // by SAR_CSR_GEN_FAILED.
                        ResultVo resultVo = ResultConverter.toResultVo(netResultVo);
                        getCsrResult(CertManager.this).setResultCode(resultVo.getResultCode());
                        getCsrResult(CertManager.this).setResultDesc(resultVo.getResultDesc());
                        if (genUserCSRCallBack != null) {
                            genUserCSRCallBack.genUserCSRCallBack(getCsrResult(CertManager.this));
                        } else {
                            genEnterpriseCSRCallBack.genEnterpriseCSRCallBack(getCsrResult(CertManager.this));
                        }
                        OperationLogger.log(getAppId(CertManager.this), getAlias(CertManager.this), getContainerId(CertManager.this), getCertState(CertManager.this), 2,
                                resultVo.getResultCode() + "", resultVo.getResultDesc());
                    }
                });
            } else {
                CsrGenerateTask holdTaskVo = new CsrGenerateTask("GEN_CSR", alg, encLabel
                        , certType, signLabel, "");
                // 子线程调用耗时方法生成秘钥对
                holdTaskVo.setGenCsrCallbacks(genEnterpriseCSRCallBack, genUserCSRCallBack);
                holdTaskVo.execute(new Void[0]);
            }

        } else {
            // csrResult must already be non-null here, because this path writes into the field
            // rather than a new object.
            csrResult.setResultCode(ErrorCode.SAR_CSR_GEN_FAILED.getCode());
            csrResult.setResultDesc(ErrorCode.SAR_CSR_GEN_FAILED.getDesc());
            if (genUserCSRCallBack != null) {
                genUserCSRCallBack.genUserCSRCallBack(csrResult);
            } else {
                genEnterpriseCSRCallBack.genEnterpriseCSRCallBack(csrResult);
            }
            OperationLogger.log(appName, this.containerName, businessUserName, opType, 2,
                    ErrorCode.SAR_CSR_GEN_FAILED.getCode() + "", ErrorCode.SAR_CSR_GEN_FAILED.getDesc());
        }
    }

    /**
     * 申请用户证书
     *
     * @param user     用户信息
     * @param type     证书类型
     * @param response 申请用户证书回掉
     */
    @Override
    public void applyUserCertByType(User user, int type, final String pubkey,
                                    final ApplyUserCertCallBack response) {
        // 1.保存参数到本地
        user.toString();
        Enterprise enterprise = null;
        // 当为用户客户端时
        this.user = user;
        // The enterprise field is cleared so a previous enterprise request is not reused. The type
        // goes into certType2, and certType is left unchanged.
        this.enterprise = enterprise;
        this.certType2 = type;
        opType = BizStage.APPLY_USER_CERT;
        applyCert(null, user, ApplyType.PIN_CHECK, pubkey,
                null, response);   // 申请证书
    }

    /**
     * 按申请类型发起企业证书申请
     *
     * @param enterprise           企业信息
     * @param applyType            申请类型
     * @param applyEntCertCallBack 申请企业回掉
     */
    public final void dispatchEnterpriseApply(Enterprise enterprise, String applyType, String authCode,
                                              ApplyEnterpriseCertCallBack applyEntCertCallBack) {
        // algorithmType is forced to 3 regardless of the algorithm field.
        algorithmType = 3;
        // All three branches make the same call, so any non-empty applyType proceeds. A null or
        // empty applyType does nothing and no callback fires.
        if (ApplyType.PIN_CHECK.equals(applyType)) {
            applyWithType(applyType, authCode, applyEntCertCallBack, null);
        } else if (ApplyType.PIN_VERIFY.equals(applyType)) {
            applyWithType(applyType, authCode, applyEntCertCallBack, null);
        } else {
            if (!StringUtil.isEmpty(applyType)) {
                applyWithType(applyType, authCode, applyEntCertCallBack, null);
            }
        }
    }

    @Override
    public void genUserCsr(User user, GenUserCSRCallBack genUserCSRCallBack) {
        // Without an explicit type, user CSR generation uses PIN_VERIFY.
        genUserCsrByType(user, ApplyType.PIN_VERIFY, genUserCSRCallBack);
    }

    /**
     * 处理申请返回的结果，并把客户端本地申请保存作为业务事务的提交
     *
     * @param netResultVo 网络请求的结果
     * @param signLabel   签名密钥对
     * @param encLabel    加密密钥对
     * @param appCallBack 申请证书的回掉
     */
    public final void handleApplyResult(NetResultVo netResultVo, String signLabel,
                                        String encLabel, String applyType, final ApplyUserCertCallBack appCallBack) {
        final String signCert = netResultVo.getSignCert();// 签名证书
        final String encCert = netResultVo.getEncCert();// 加密证书
        // certNo changes only when the server returns one, otherwise the earlier value (initially
        // -1) remains. A non-numeric value throws NumberFormatException.
        if (!StringUtil.isEmpty(netResultVo.getCertNo())) {
            this.certNo = Long.parseLong(netResultVo.getCertNo());
        }


        String parameter = netResultVo.getParameter();
        String authTag = "";
        if (!StringUtil.isEmpty(parameter)) {
            // authTag is the text after the first '=': "ca=AHCA" gives "AHCA". Without '=',
            // indexOf returns -1 and the whole parameter is kept.
            authTag = parameter.substring(parameter.indexOf("=") + 1);
            DebugLog.log("ca标识", "标识为：" + authTag);
        }
        EncKeyInfo encKeyInfo = new EncKeyInfo();
        encKeyInfo.setPfxCertPin(netResultVo.getPfxCertPin());
        String encKey = netResultVo.getEncKey();    //密钥对
        // Only the presence of the key is logged, never its value.
        DebugLog.log("获取的加密密钥对", "密钥对为：" + (encKey == null ? "null" : "***"));
        // For AHCA the key is exported on the device and uploaded again. For every other tag, the
        // key is saved as received.
        if ("AHCA".equals(authTag)) {
            encKeyInfo.setEncKeyType("ENC_P7");
            encKeyInfo.setSymAlg("SM4_ECB");
            byte[] pbSymmKey = new byte[32];
            byte[] pbEncodedKey = new byte[150];
            // lpEncodedKey is an immutable Integer, so it stays 150 after exportSymmKey and
            // encodeWithLength always encodes the full 150-byte buffer.
            Integer lpEncodedKey = 150;
            byte[] seKey = null;
            try {
                seKey = Base64Util.decode(encKey);
            } catch (Exception e) {
                e.printStackTrace();
                seKey = null;
            }
            // 1 selects threshold handling in exportSymmKey, and 0 selects the normal path.
            int threholdCode = 0;
            if ("THRESHOLD".equals(algorithmName)) {
                threholdCode = 1;
            }
            int ret = sofApi.exportSymmKey(containerHandle, signLabel, threholdCode, seKey, seKey.length, pbSymmKey, pbEncodedKey, lpEncodedKey);
            DebugLog.log("调用核心库SM1ExportKey方法", "结果为：" + ret);
            if (ret != DeviceReturnCode.SAR_OK.getCode()) {
                // A new result object is built here, so the applyResult field is left untouched.
                ApplyCertResultVo applyCert = new ApplyCertResultVo();
                applyCert.setResultCode(ErrorCode.SAR_UNKNOWN_ERR.getCode());
                applyCert.setResultDesc(ErrorCode.SAR_UNKNOWN_ERR.getDesc());
                appCallBack.applyUserCertCallBack(applyCert);
                OperationLogger.log(appName, containerName, businessUserName, opType, 2, ErrorCode.SAR_UNKNOWN_ERR.getCode() + "", ErrorCode.SAR_UNKNOWN_ERR.getDesc() + "(导出sm1数字信封失败)");
                return;
            }

            String sym = Base64Util.encode(pbSymmKey);
            encKey = Base64Util.encodeWithLength(pbEncodedKey, lpEncodedKey);

            if ("THRESHOLD".equals(algorithmName)) {
                // A null result stops the flow here. appCallBack is handed to decryptThresholdKey
                // and is not called at this point.
                encKey = decryptThresholdKey(encKey, signLabel, appCallBack);
                if (encKey == null) {
                    return;
                }
            }
            certNetwork.uploadFile(encKey, "2", applyType, sym, new EncKeyCertCallback(this, encKeyInfo, signLabel, encLabel, signCert, encCert, appCallBack));
        } else {
            encKeyInfo.setEncKeyType(netResultVo.getProtectedType());
            encKeyInfo.setSymAlg(netResultVo.getSymAlg());
            encKeyInfo.setEncKey(encKey);
            DebugLog.log("------->>", "内不保存：开始");
            applyCertWithKey(signLabel, encLabel, signCert, encCert, encKeyInfo, new ApplyUserCertCallBack() {
                @Override
                public void applyUserCertCallBack(ApplyCertResultVo applyCertResultVo) {
                    if (applyCertResultVo.getResultCode() == ErrorCode.SAR_OK.getCode()) {

                        // getAppInfo must return a record for this app id, since its result is
                        // dereferenced directly.
                        String applicationNo = getDbHelper(CertManager.this).getAppInfo(getAppId(CertManager.this)).getApplicationNo();
                        DebugLog.log("------获取数据库中的应用编号---->>", "应用编号" + applicationNo);

                        boolean flag = getDbHelper(CertManager.this).updateContainerState(getAppId(CertManager.this), getAlias(CertManager.this), getLastUpdate(CertManager.this), 1, "");
                        // A success code is reported only if the container state was stored.
                        // Otherwise the caller sees SAR_CERT_APPLY_FAILED even though the
                        // certificates were received.
                        if (flag) {
                            applyCertResultVo.setEncCert(encCert);
                            applyCertResultVo.setSignCert(signCert);
                            applyCertResultVo.setApplicationNo(applicationNo);
                            applyCertResultVo.setResultCode(ErrorCode.SAR_OK.getCode());
                            applyCertResultVo.setResultDesc(ErrorCode.SAR_OK.getDesc());
                        } else {
                            applyCertResultVo.setResultCode(ErrorCode.SAR_CERT_APPLY_FAILED.getCode());
                            applyCertResultVo.setResultDesc(ErrorCode.SAR_CERT_APPLY_FAILED.getDesc());
                        }
                    } else {
                        // Any non-OK code from applyCertWithKey is replaced by
                        // SAR_CERT_APPLY_FAILED.
                        applyCertResultVo.setResultCode(ErrorCode.SAR_CERT_APPLY_FAILED.getCode());
                        applyCertResultVo.setResultDesc(ErrorCode.SAR_CERT_APPLY_FAILED.getDesc());
                    }
                    appCallBack.applyUserCertCallBack(applyCertResultVo);
                }
            });
        }
    }

    /**
     * 请求证书延期
     *
     * @param certState         所延期的证书类别
     * @param delayCertCallBack 证书延期的回调
     */
    public final void requestDelayCert(int certState, String authTag, final DelayCertCallBack delayCertCallBack) {
        // Everything except certState and authTag comes from fields. certNo is still -1 if no
        // application result has set it.
        certNetwork.downloadCert(certNo, certState, certApplyNo, businessNo, authTag, certTag, appName, new DelayCertResultHandler(this, delayCertCallBack));
    }

    /**
     * 生成企业CSR
     *
     * @param enterprise               企业信息
     * @param genEnterpriseCSRCallBack 生成企业CSR的回掉
     */
    @Override
    public void genEnterpriseCsr(final Enterprise enterprise, GenEnterpriseCSRCallBack genEnterpriseCSRCallBack) {
        genEnterpriseCsrByType(enterprise, ApplyType.PIN_VERIFY, genEnterpriseCSRCallBack);
    }

    /**
     * 按申请类型发起用户证书申请
     *
     * @param user                  用户信息
     * @param applyType             申请类型
     * @param applyUserCertCallBack 申请用户回掉
     */
    public final void dispatchUserApply(User user, String applyType, String authCode,
                                        ApplyUserCertCallBack applyUserCertCallBack) {
        algorithmType = 3;
        // As in dispatchEnterpriseApply, any non-empty applyType proceeds. Null or empty returns
        // without calling applyUserCertCallBack.
        if (ApplyType.PIN_CHECK.equals(applyType)) {
            applyWithType(applyType, authCode, null, applyUserCertCallBack);
        } else if (ApplyType.PIN_VERIFY.equals(applyType)) {
            applyWithType(applyType, authCode, null, applyUserCertCallBack);
        } else {
            if (!StringUtil.isEmpty(applyType)) {
                applyWithType(applyType, authCode, null, applyUserCertCallBack);
            }
        }
    }

    @Override
    public void genUserCsrWithPin(User user, String id, GenUserCSRCallBack response) {
        // The id is passed on as the application type.
        genUserCsrByType(user, id, response);
    }

    /**
     * 申请个人证书
     *
     * @param response 申请用户证书回调
     */
    public final void applyPersonalCert(final ApplyUserCertCallBack response) {
        final ApplyCertResultVo applyUserCert = new ApplyCertResultVo();
        // getAppInfo(appName) must return a record, since getApplicationNo is called on it
        // directly.
        String applyNo = containerStore.getAppInfo(appName).getApplicationNo();

        DebugLog.log("---申请个人证书--->>>", "应用编号" + applyNo);

        certNetwork.changePassword(businessNo, applyNo, containerName, new ApplyCertCallback(CertManager.this, applyUserCert, response));
    }

    /**
     * 检查白名单
     * @param context
     * @param netResultCallBack
     */
    @Override
    public void checkWhiteList(Context context, CheckWhiteListCallBack netResultCallBack) {
        WhiteListInfo whiteListInfo = new WhiteListInfo();
        // The callback goes into a static field so CheckWhiteListActivity can reach it. Each call
        // replaces the previous one.
        CheckWhiteListActivity.checkWhiteListCallBack = netResultCallBack;
        netHelper.checkWhiteList(context, new WhiteListPhoneHandler(this, netResultCallBack));
    }

    /**
     * 容器不存在的情况直接返回报错码
     *
     * @param userCallBack
     */
    public final void reportContainerMissing(SaveCertCallBack userCallBack) {
        // 返回客户端结果
        ResultVo resultVo = new ResultVo();
        // The caller always gets SAR_UNKNOWN_ERR. Only the operation log says the container is
        // missing.
        resultVo.setResultCode(ErrorCode.SAR_UNKNOWN_ERR.getCode());
        resultVo.setResultDesc(ErrorCode.SAR_UNKNOWN_ERR.getDesc());
        userCallBack.saveCertCallBack(resultVo);

        OperationLogger.log(appName, containerName, businessUserName, opType, 2,
                ErrorCode.SAR_UNKNOWN_ERR.getCode() + "", ErrorCode.SAR_UNKNOWN_ERR.getDesc() + "容器不存在");
    }
}
