/*
 * Contract for a screen that lists groups, reports the group the user picks and exposes the
 * chooser configuration.
 */
package app.choose.contract;

import com.quaralia.app.widget.chooseperson.bean.GroupBean;

import java.util.List;

public interface GroupView {


    /**
     * 显示群组列表
     *
     * @param groupBeans
     */
    void showGroups(List<GroupBean> groupBeans);


    /**
     * 群组被选中
     *
     * @param groupBean
     */
    void onGroupSelected(GroupBean groupBean);


    ChooseConfig getConfig();

}
