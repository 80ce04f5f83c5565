package app.choose.contract;

import com.quaralia.app.widget.chooseperson.bean.OUBean;

import client.platform.core.callback.ResponseCallback;

/**
 * OuDataSourceImpl sends a null ouGuid as an empty string.
 */
public interface OuDataSource {

    /**
     * 获取组织和此组织的子组织和用户的数据
     *
     * @param type           0从本地获取，其他从服务端获取
     * @param ouGuid         guid
     * @param responseCallback
     */
    void getOuAndUsers(int type, String ouGuid, ResponseCallback<OUBean> responseCallback);
}
