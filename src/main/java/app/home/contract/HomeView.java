/*
 * View contract the home screen implements. It shows cards, quick-start entries, user and
 * certificate data, and controls refresh and tab state. Through LoadingView it also inherits
 * loading display.
 */
package app.home.contract;

import android.util.SparseIntArray;

import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.project.bean.CertInfoBean;
import com.quaralia.app.project.bean.PlatformBean;
import com.quaralia.app.project.bean.UserInfoBean;

import app.net.callback.LoadingView;

import java.util.List;

public interface HomeView extends LoadingView {
    void showHiddenCards(List<CardDetailBean> cardDetails);
    void showQuickStart(List<QuickBean> quickBeans);
    /**
     * The SparseIntArray is passed together with the card list it refers to.
     */
    void showOrderedCards(SparseIntArray sparseIntArray, List<CardDetailBean> cardDetails);
    void showCards(List<CardDetailBean> cardDetails);
    void setSwipeEnabled(boolean enabled);
    void setRefreshing(boolean aBoolean);
    void refreshTabList();
    void showUserInfo(UserInfoBean userInfoBean);
    void showCertificates(List<CertInfoBean> certInfoBean);
    void showCardOrder(SparseIntArray sparseIntArray, List<CardDetailBean> cardDetails);
    /**
     * Receives the new platform first and the previous one second.
     */
    void updatePlatform(PlatformBean platform,PlatformBean old);

    void onTabChanged(int tabIndex);

    void showToastRes(int strId);
}
