package app.choose.contract;

import android.content.Context;

import com.quaralia.app.widget.chooseperson.bean.GroupBean;
import com.quaralia.app.widget.chooseperson.bean.GroupUserBean;

import client.platform.core.callback.ResponseCallback;

import java.util.List;

/**
 * GroupDataSourceImpl sends "public" only for type 1. Any other value is treated as personal.
 */
public interface GroupDataSource {


    /**
     * 获取群组列表数据
     *
     * @param context
     * @param type            1是公共群组，0是个人群组。
     * @param responseCallback
     */
    void getGroups(Context context, int type, ResponseCallback<List<GroupBean>> responseCallback);


    /**
     * 获取群组成员数据
     *
     * @param context
     * @param guid
     * @param type     1是公共群组，0是个人群组。
     * @param responseCallback
     */
    void getGroupUsers(Context context, String guid, int type, ResponseCallback<List<GroupUserBean>> responseCallback);


}
