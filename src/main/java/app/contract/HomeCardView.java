/*
 * Home card view extending LoadingView: it receives card detail and quick-start lists, portal and
 * card load notices, and two updates driven by a SparseIntArray.
 */
package app.contract;

import android.util.SparseIntArray;

import app.net.callback.LoadingView;

import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.QuickBean;

import java.util.List;

public interface HomeCardView extends LoadingView {
    void setCards(List<CardDetailBean> cardDetailBeans);

    void updateQuickStart(List<QuickBean> quickBeans);

    /**
     * refreshChangedCards and updateCards both take a SparseIntArray together with the full card
     * list, not the list alone.
     */
    void refreshChangedCards(SparseIntArray sparseIntArray, List<CardDetailBean> cardDetailBeans);

    void initQuickStart(List<QuickBean> quickBeans);

    void updateCards(SparseIntArray sparseIntArray, List<CardDetailBean> cardDetailBeans);

    void showApplicationCards(List<CardDetailBean> cardDetailBeans);

    void onPortalLoaded();

    /**
     * The empty view and the edit button are set by explicit flags, not toggled.
     */
    void showEmptyView(boolean show);

    void onCardsLoaded(boolean editable);
}
