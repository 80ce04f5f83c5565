package app.contract;

import android.util.SparseIntArray;

import app.net.callback.LoadingView;

import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.QuickBean;

import java.util.List;

/**
 * Home card and quick-item display that also carries the LoadingView contract.
 */
public interface HomeCardView extends LoadingView {
    void showCards(List<CardDetailBean> cardDetailBeans);

    void showQuickItems(List<QuickBean> quickBeans);

    /**
     * The SparseIntArray maps int keys to int values and is passed with the card list.
     */
    void showCardGroup(SparseIntArray sparseIntArray, List<CardDetailBean> cardDetailBeans);

    void showQuickList(List<QuickBean> quickBeans);

    void showCardIndexes(SparseIntArray sparseIntArray, List<CardDetailBean> cardDetailBeans);

    void showMoreCards(List<CardDetailBean> cardDetailBeans);

    void refreshQuick();

    /**
     * Refreshing and edit mode are set by explicit flags, not toggled.
     */
    void setRefreshing(boolean refreshing);

    void setEditMode(boolean editMode);
}
