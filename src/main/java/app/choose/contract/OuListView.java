package app.choose.contract;

import com.quaralia.app.widget.chooseperson.bean.OUBean;

import java.util.List;

/**
 * refreshList takes no data, so the view redraws from state it already holds.
 */
public interface OuListView {

    /**
     * 显示组织结构
     *
     * @param currentOu   当前组织
     * @param parentOuBeans 上级组织
     */
    void showOuPath(OUBean currentOu, List<OUBean> parentOuBeans);


    /**
     * 刷新列表
     */
    void refreshList();

    /**
     * 获取插件配置
     * @return
     */
    ChooseConfig getConfig();

}
