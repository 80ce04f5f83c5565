package app.sdk.service;

import android.content.Context;

import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;

/**
 * 网络服务接口
 *
 */
public interface NetService {

    /**
     * 申请企业证书
     */
    public void applyEnterpriseCert(long id, String account, String jsonData, String ip, Enterprise enterprise, String companyReason, String regId, String token, NetResultCallBack callBack);

    /**
     * 申请用户证书
     */
    public void applyUserCert(long id, String account, String jsonData, String ip, User user, String reason, String regId, String token, NetResultCallBack callBack);

    /**
     * 绑定本类接口上下文
     *
     * @param context
     */
    public void bindContext(Context context);

    /**
     * 同步请求接口
     *
     * @return 请求结果
     */
    public NetResultVo requestSync(String account, String user, String userCertPolicyJson, String ip, String regId);

    /**
     * 同步发送验证码请求
     *
     * @return 请求结果
     */
    public NetResultVo sendVerificationCode(String userName, String idcard, String cardName, String phone, String authType, String expr1, String expr2);

    /**
     * 检查用户是否存在
     *
     * @param callBack        回调接口
     */
    public void checkUserExists(String phone, String name, NetResultCallBack callBack);

    /**
     * 更新用户信息
     */
    public void updateUser(String account, String phone, String mail, NetResultCallBack callBack);

    /**
     * 更新企业信息
     */
    public void updateEnterprise(String companyName, String companyAddress, String phone, NetResultCallBack callBack);

    /**
     * 修改密码
     */
    public void changePassword(String account, String oldPassword, String newPassword, NetResultCallBack callBack);

    /**
     * 获取用户信息
     */
    public void getUserInfo(String account, String phone, int handle, int dn, NetResultCallBack callBack);

    /**
     * 注册用户账号
     */
    public void registerUserAccount(User user, String account, int signMode, String dn, String mkeyifno, String mail, String regId, int n, NetResultCallBack callBack);

    /**
     * 注册用户
     */
    public void registerUser(User user, String account, int type, int certType, String businessType, String remarks, String dn, String mail, String phone,
                             int idCardType, String idCard, NetResultCallBack callBack);

    /**
     * 注册企业
     */
    public void registerEnterprise(Enterprise enterprise, String account, String businessNumber, String invoice, int type, String businessType,
                                   String remarks, String corporateCert, String legalPerson, int idCardType, String idCard, NetResultCallBack callBack);

    /**
     * 续期企业证书请求
     */
    public void renewEnterpriseCert(Enterprise enterprise, String account, int sealWidth, String certificateStatus,
                                    String businessType, String dn, String invoice, int type, NetResultCallBack callBack);

    /**
     * 发放证书请求
     */
    public void issueCert(String dn, String keySpec, String certificateCount, NetResultCallBack callBack);

    /**
     * 上传文件请求
     */
    public void uploadFile(String account, String user, String fileType, String fileData, NetResultCallBack callBack);

    /**
     * 提交请求
     */
    public void submitRequest(String account, String user, String type, String data, NetResultCallBack callBack);

    /**
     * 查询证书状态请求
     */
    public void queryCertStatus(String account, int handle, int certType, String orderNo, String token, String regId, String ip, NetResultCallBack callBack);

    /**
     * 获取证书请求
     */
    public void downloadCert(long userId, int certNo, String orderNo, String account, String dn, String appName, String token, NetResultCallBack callBack);

    /**
     * 发送证书申请
     */
    public void sendCertRequest(long userId, String account, int id, String dn, String keySpec, String orderNo, String token, String regId, NetResultCallBack callBack);

    /**
     * 吊销证书请求
     */
    public void revokeCert(String financialInstitution, String account, String password, String certNo, String failReason, long finlineNo, NetResultCallBack callBack);

    /**
     * 同步重置PIN请求
     *
     * @return 请求结果
     */
    public NetResultVo resetPin(String dirName, String algorithmID, String pinLen, String newPin, String account, String password);

    /**
     * 同步恢复PIN码请求
     *
     * @return 请求结果
     */
    public NetResultVo recoverPin(String certFlag, String appName, String handle, String financialInstitution, String account, String password);

    /**
     * 绑定设备请求
     */
    public void bindDevice(String header, String type, String financialInstitution, long handleId, String account, String password, int port, String token, NetResultCallBack callBack);

    /**
     * 解绑设备请求
     */
    public void unbindDevice(String header, String type, String financialInstitution, String account, String password, NetResultCallBack callBack);

    /**
     * 提交用户申请
     */
    public void submitUserApplication(String tenantId, String token, String type, String userType, User user, String authCode, String authCodeMd5, String draftId, String formId,
                                      NetResultCallBack callBack);

    /**
     * 提交企业申请
     */
    public void submitEnterpriseApplication(String tenantId, String token, String type, String entType, Enterprise enterprise, String authCode, String authCodeMd5, String draftId, String formId,
                                            NetResultCallBack callBack);
}
