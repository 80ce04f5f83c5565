package app.choose.contract;

import java.io.Serializable;

/**
 * @类描述：选人插件配置
 */
public interface ChooseConfig extends Serializable {
    /**
     * 获取标题
     *
     * @return
     */
    String getTitle();

    /**
     * 获取副标题
     *
     * @return
     */
    String getSubtitle();

    /**
     * 是否支持单选
     *
     * @return
     */
    boolean isSingleChoice();

    /**
     * 是否显示最近联系人
     *
     * @return
     */
    boolean isShowRecent();

    /**
     * 是否显示我的部门
     *
     * @return
     */
    boolean isShowMyDept();

    /**
     * 是否显示群组（我的群组、公共群）
     *
     * @return
     */
    boolean isShowGroup();


    /**
     * 是否显示组织
     *
     * @return
     */
    boolean isShowOu();

    /**
     * 是否显示查找
     *
     * @return
     */
    boolean isShowSearch();

    /**
     * 最大选中数
     *
     * @return
     */
    int getMaxCount();

    /**
     * 显示讨论组
     */
    boolean isShowChatGroup();

    /**
     * 确定按钮文字
     *
     * @return
     */
    String getConfirmText();

    /**
     * Like every member here, the value belongs to a Serializable config, so implementations must
     * keep it serializable.
     */
    String getOuGuid();

}
