/*
 * Asynchronous source of user data: the recent-contact list, and, for one user guid, that user's
 * details as a list of string maps, each delivered through a ResponseCallback.
 */
package app.choose.contract;

import android.content.Context;

import com.quaralia.app.widget.chooseperson.bean.UserBean;

import client.platform.core.callback.ResponseCallback;

import java.util.List;
import java.util.Map;

public interface UserDataSource {


    /**
     * 获取最近联系人数据
     *
     * @param responseCallback
     */
    void getRecentUsers(ResponseCallback<List<UserBean>> responseCallback);


    /**
     * 获取用户信息
     *
     * @param context
     * @param userGuid
     * @param responseCallback
     */
    void getUserInfoMaps(Context context, String userGuid, ResponseCallback<List<Map<String, String>>> responseCallback);


}
