/*
 * Contract for a screen that displays search results given as a fragment and exposes the chooser
 * configuration.
 */
package app.choose.contract;

import app.chooseperson.base.BaseChooseFragment;

public interface SearchResultView {

    /**
     * 显示搜索结果
     *
     * @param baseChooseFragment
     */
    void showSearchResult(BaseChooseFragment baseChooseFragment);


    /**
     * 获取插件配置
     *
     * @return
     */
    ChooseConfig getConfig();

}
