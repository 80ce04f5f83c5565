/*
 * Gives a page's mini-program appid and launch parameters.
 */
package midevik.page;

import com.quaralia.ejs.midevik.bean.Epth5Bean;

public interface Epth5Source {

    /**
     * 小程序的appid
     */
    String getAppid();

    /**
     * 获取传入的跳转指令参数
     */
    Epth5Bean getEpth5Bean();
}
