package app.choose.contract;

import android.content.Context;

import com.quaralia.app.widget.chooseperson.bean.UserBean;

import client.platform.core.callback.ResponseCallback;

import java.util.Collection;
import java.util.List;

/**
 * @类描述：用户信息的数据来源接口
 */
public interface UserInfoSource {

    /**
     * 填充用户信息
     *
     * @param context
     * @param items            需要填充信息的用户
     * @param responseCallback
     */
    void fillUserInfo(Context context, Collection<UserBean> items, ResponseCallback responseCallback);


    /**
     * 获取当前组织下所有用户
     *
     * @param context
     * @param ouGuid
     * @param responseCallback
     */
    void getOuUsers(Context context, String ouGuid, ResponseCallback<List<UserBean>> responseCallback);


}
