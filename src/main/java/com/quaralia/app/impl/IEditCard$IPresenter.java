package com.quaralia.app.impl;

import com.quaralia.app.bean.ICardBean;

import base.frame.ui.widget.adapter.OnItemClickListener;

import java.util.List;

/**
 * Presenter contract for card editing, with the cards split into displayed and hidden lists.
 */
public interface IEditCard$IPresenter {
    void start();

    List<ICardBean> getDisplayCards();

    List<ICardBean> getHiddedCards();
    OnItemClickListener getItemClickListener();

    void saveData();
}
