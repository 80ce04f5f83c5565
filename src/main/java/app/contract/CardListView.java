/*
 * View contract for a card screen, extending LoadingView: it shows two card lists, the contacts,
 * or a no-data state.
 */
package app.contract;

import app.net.callback.LoadingView;

import com.quaralia.app.bean.ICardBean;

import java.util.List;

public interface CardListView extends LoadingView {
    void showCardList(List<ICardBean> cards, List<ICardBean> moreCards);

    void showContacts();

    void showNoData();
}
