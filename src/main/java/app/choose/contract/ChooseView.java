package app.choose.contract;

import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;

import app.chooseperson.bottombar.ChooseBottomBarView;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * @类描述：选人插件
 */
public interface ChooseView {
    /**
     * 设置标题
     *
     * @param title
     */
    void setTitle(String title);

    /**
     * 获取插件配置
     *
     * @return
     */
    ChooseConfig getConfig();

    /**
     * 获取底部搜索栏布局组件
     *
     * @return
     */
    ChooseBottomBarView getSearchView();

    /**
     * 设置展示范围
     *
     * @param scope
     */
    void setScope(ChooseScope scope);

    /**
     * 显示进度框
     */
    void showLoading();

    /**
     * 隐藏进度框
     */
    void hideLoading();

    /**
     * 完成选取
     */
    void finishChoose();

    /**
     * 不可选用户列表
     *
     * @return
     */
    ArrayList<String> getUnableUserGuids();

    /**
     * 获取已选择的用户
     *
     * @return
     */
    LinkedHashSet<UserBean> getChoosedUser();

    /**
     * 获取已选择的组织
     *
     * @return
     */
    LinkedHashSet<OUBean> getChoosedOuBean();

    /**
     * 获取已选择的讨论组
     */
    LinkedHashSet<ChatGroupBean> getChoosedChatGroup();

    /**
     * 重新加载已选人的数据
     */
    void reloadData();

}
