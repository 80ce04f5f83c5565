/*
 * Processes the network reply that starts a certificate reapplication for either a user or an
 * enterprise. A failure is copied into the manager's shared result object, reported to the
 * caller's callback and logged. On success it reads the public key blob type and picks the
 * algorithm name from the manager's certificate type. A THRESHOLD name hands off to the manager
 * with a new random id and a ReApplyCertCallbackWrapper. Otherwise it prepares a key in the
 * container, builds a CSR and forwards the request and encoded certificate to the manager's
 * reapply step, returning early with SAR_CERT_REAPPLY_FAILED when a step fails.
 */
package app.cert.apply;

import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;
import app.common.AlgorithmUtil;
import app.common.ErrorCode;
import app.common.ResultConverter;
import app.util.Base64Util;
import app.util.DebugLog;
import app.util.log.OperationLogger;

import java.util.UUID;

public class ReApplyCertResultHandler implements NetResultCallBack{
    public final CertManager manager;
    public final String pin;
    /**
     * Handle of the key container used for SM2 export, RSA key generation and CSR building.
     */
    public final Long containerHandle;
    /**
     * Only one of userCallback and entCallback serves a given call; every check here tests the
     * user callback first, and its presence also selects a user subject over an enterprise one.
     */
    public final ReApplyUserCertCallBack userCallback;
    public final ReApplyEnterpriseCertCallBack entCallback;
    public final String appId;
    public final String alias;
    public final String userId;
    
    public ReApplyCertResultHandler(CertManager manager, String pin, Long containerHandle,
                                   ReApplyUserCertCallBack userCallback,
                                   ReApplyEnterpriseCertCallBack entCallback,
                                   String appId, String alias, String userId) {
        this.manager = manager;
        this.pin = pin;
        this.containerHandle = containerHandle;
        this.userCallback = userCallback;
        this.entCallback = entCallback;
        this.appId = appId;
        this.alias = alias;
        this.userId = userId;
    }
    
    public static CertManager getOwner(ReApplyCertResultHandler handler) {
        return handler.manager;
    }
    
    @Override
    public void getFailureResult(NetResultVo resultVo) {
        // 转换结果
        ResultVo rs = ResultConverter.convert(resultVo);
        // This handler uses the manager's getResultVo object rather than getLastApplyResult, so
        // reapply callers receive that shared instance.
        CertManager.getResultVo(manager).setResultCode(rs.getResultCode());
        CertManager.getResultVo(manager).setResultDesc(rs.getResultDesc());
        
        if (userCallback != null) {
            userCallback.reApplyUserCertCallBack(CertManager.getResultVo(manager));
        } else if (entCallback != null) {
            entCallback.reApplyEnterpriseCertCallBack(CertManager.getResultVo(manager));
        }
        
        // 记录操作日志
        OperationLogger.logOperation(
            CertManager.getAppId(manager),
            CertManager.getAlias(manager),
            CertManager.getContainerId(manager),
            CertManager.getCertState(manager),
            2,
            String.valueOf(rs.getResultCode()),
            rs.getResultDesc()
        );
    }
    
    /**
     * Integer.parseInt throws NumberFormatException for a null or non-numeric blob type, and
     * nothing in this method catches it, so no callback runs in that case.
     */
    @Override
    public void getSuccessResult(NetResultVo resultVo) {
        // 获取公钥类型
        int pubKeyBlobType = Integer.parseInt(resultVo.getPubKeyBlobType());
        // Fixed 2000-byte buffer for the key material that the storage calls fill; the CSR and
        // Base64 steps read from it.
        byte[] pbEncodedCert = new byte[2000];
        // Length value passed unchanged to the storage, CSR and Base64 calls below.
        Integer pulEncodedCertLen = 0xE5;
        
        // 获取算法
        CertManager.setPinValue(manager, AlgorithmUtil.getAlgorithmName(
            CertManager.getCertType(manager)));
        // The algorithm name is stored with setPinValue and read back with getPinValue; the
        // THRESHOLD, SM2 and RSA checks below compare against it.
        DebugLog.log("----algorithm------>", "算法：" + CertManager.getPinValue(manager));
        // The pin is masked in this log line.
        DebugLog.log("----pin------>", "pin：******");
        DebugLog.log("----containerHandle------>", "containerHandle：" + containerHandle);
        
        String subjectDn;
        // A non-null user callback builds the subject DN from the manager's user; otherwise the
        // enterprise is used, even when entCallback is also null.
        if (userCallback != null) {
            subjectDn = CertManager.forwardBuildAppId(
                manager, CertManager.getUser(manager), null
            );
        } else {
            subjectDn = CertManager.forwardBuildAppId(
                manager, null, CertManager.getEnterprise(manager)
            );
        }
        
        // The threshold path skips local key preparation and CSR building; the wrapper receives
        // the manager's result and continues the flow.
        if ("THRESHOLD".equals(CertManager.getPinValue(manager))) {
            // 门限算法
            String certUUId = UUID.randomUUID().toString().replace("-", "");
            // isUser is true whenever entCallback is null.
            boolean isUser = entCallback == null;
            CertManager.forwardReApplyUser(
                manager, isUser, pin, pubKeyBlobType, certUUId,
                new ReApplyCertCallbackWrapper(this, userCallback, appId, alias, pin, userId, entCallback)
            );
        } else {
            // 准备密钥
            if ("SM2".equals(CertManager.getPinValue(manager))) {
                // A return of 0 means success; any non-zero value ends the reapply with
                // SAR_CERT_REAPPLY_FAILED.
                if (CertManager.getStorage(manager).exportSm2Key(
                    containerHandle, pin, pbEncodedCert, pulEncodedCertLen) != 0) {
                    
                    CertManager.getResultVo(manager).setResultCode(ErrorCode.SAR_CERT_REAPPLY_FAILED.getCode());
                    CertManager.getResultVo(manager).setResultDesc(ErrorCode.SAR_CERT_REAPPLY_FAILED.getDescription());
                    if (userCallback != null) {
                        userCallback.reApplyUserCertCallBack(CertManager.getResultVo(manager));
                    } else if (entCallback != null) {
                        entCallback.reApplyEnterpriseCertCallBack(CertManager.getResultVo(manager));
                    }
                    OperationLogger.logOperation(
                        CertManager.getAppId(manager),
                        CertManager.getAlias(manager),
                        CertManager.getContainerId(manager),
                        CertManager.getCertState(manager),
                        2,
                        String.valueOf(ErrorCode.SAR_CERT_REAPPLY_FAILED.getCode()),
                        ErrorCode.SAR_CERT_REAPPLY_FAILED.getDescription()
                    );
                    // Returning here stops a CSR from being built after a failed key export.
                    return;
                } else {
                    // The error-code field is 2 on the SM2 path and 1 on the RSA path; SM2 sets it
                    // only after a successful export, while RSA sets it before key generation.
                    CertManager.setErrorCode(manager, 2);
                }
            } else if ("RSA".equals(CertManager.getPinValue(manager))) {
                CertManager.setErrorCode(manager, 1);
                // RSA key generation also takes the manager's app type, and a non-zero return is
                // handled like a failed SM2 export.
                if (CertManager.getStorage(manager).generateRsaKey(
                    containerHandle, pin, CertManager.getAppType(manager),
                    pbEncodedCert, pulEncodedCertLen) != 0) {
                    
                    CertManager.getResultVo(manager).setResultCode(ErrorCode.SAR_CERT_REAPPLY_FAILED.getCode());
                    CertManager.getResultVo(manager).setResultDesc(ErrorCode.SAR_CERT_REAPPLY_FAILED.getDescription());
                    if (userCallback != null) {
                        userCallback.reApplyUserCertCallBack(CertManager.getResultVo(manager));
                    } else if (entCallback != null) {
                        entCallback.reApplyEnterpriseCertCallBack(CertManager.getResultVo(manager));
                    }
                    OperationLogger.logOperation(
                        CertManager.getAppId(manager),
                        CertManager.getAlias(manager),
                        CertManager.getContainerId(manager),
                        CertManager.getCertState(manager),
                        2,
                        String.valueOf(ErrorCode.SAR_CERT_REAPPLY_FAILED.getCode()),
                        ErrorCode.SAR_CERT_REAPPLY_FAILED.getDescription()
                    );
                    return;
                }
            }
            
            // 生成CSR
            int algorithmType = AlgorithmUtil.toAlgorithmType(CertManager.getCertType(manager));
            // An algorithm name other than SM2 or RSA reaches this point with no key prepared in
            // this method. The CSR uses the subject DN chosen earlier and the numeric algorithm
            // type from AlgorithmUtil.
            String certRequest = CertManager.getCryptoHelper(manager).generateCsr(
                containerHandle, pin, pubKeyBlobType,
                pbEncodedCert, pulEncodedCertLen,
                subjectDn, algorithmType, 0
            );
            
            // The request is logged before the null check, so a null CSR also shows in the debug
            // log.
            DebugLog.log("----申请证书--->>>", "公钥体结构：" + certRequest);
            // null is the only failure signal checked from generateCsr; the error-code field set
            // above is left as it is.
            if (certRequest == null) {
                CertManager.getResultVo(manager).setResultCode(ErrorCode.SAR_CERT_REAPPLY_FAILED.getCode());
                CertManager.getResultVo(manager).setResultDesc(ErrorCode.SAR_CERT_REAPPLY_FAILED.getDescription());
                
                if (userCallback != null) {
                    userCallback.reApplyUserCertCallBack(CertManager.getResultVo(manager));
                } else if (entCallback != null) {
                    entCallback.reApplyEnterpriseCertCallBack(CertManager.getResultVo(manager));
                }
                
                OperationLogger.logOperation(
                    CertManager.getAppId(manager),
                    CertManager.getAlias(manager),
                    CertManager.getContainerId(manager),
                    CertManager.getCertState(manager),
                    2,
                    String.valueOf(ErrorCode.SAR_CERT_REAPPLY_FAILED.getCode()),
                    ErrorCode.SAR_CERT_REAPPLY_FAILED.getDescription()
                );
                return;
            }
            
            // 编码加密证书
            String encCert = Base64Util.encodeWithLength(pbEncodedCert, pulEncodedCertLen);
            
            // 转发到补发证书处理
            if (userCallback != null) {
                // The CSR goes in the position where the threshold wrapper passes the sign
                // certificate, followed by the Base64 encryption certificate.
                CertManager.forwardReApplyUserCert(
                    manager, appId, alias, pin, certRequest, encCert, userId, userCallback
                );
            } else if (entCallback != null) {
                // Only reached when userCallback is null; if entCallback is also null, nothing is
                // forwarded.
                CertManager.forwardReApplyEntCert(
                    manager, appId, alias, pin, certRequest, encCert, userId, entCallback
                );
            }
        }
    }
}
