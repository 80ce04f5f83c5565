package app.choose.contract;

import com.quaralia.app.widget.chooseperson.bean.OUBean;

/**
 * Receives the organization the user picked.
 */
public interface OuView {

    /**
     * 组织被选中
     *
     * @param bean 选中的组织数据
     */
    void onOuSelected(OUBean bean);


    /**
     * 获取插件配置
     *
     * @return
     */
    ChooseConfig getConfig();

}
