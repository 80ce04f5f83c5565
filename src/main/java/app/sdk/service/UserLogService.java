package app.sdk.service;

import com.renlelio.mkey.sof.entity.UserLogInfo;

import java.util.List;

/**
 * 获取用户日志的业务逻辑接口
 *
 */
public interface UserLogService {

    /**
     * 返回用户日志列表<br>
     *
     * @return
     */
    List<UserLogInfo> getUserLogs();
}
