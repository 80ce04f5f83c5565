package com.quaralia.app.impl;

import com.quaralia.app.bean.ICardBean;

import com.quaralia.view.list.listener.OnItemClickListener;

import java.util.List;

public interface IEditCard {

    /**
     * Presenter contract for card editing, with the cards split into displayed and hidden lists.
     */
    interface IPresenter {
        void start();

        List<ICardBean> getDisplayCards();

        List<ICardBean> getHiddedCards();
        OnItemClickListener getItemClickListener();

        void saveData();
    }
}
