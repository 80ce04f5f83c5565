package com.quaralia.app.impl;

public interface IMessageHistory {

    /**
     * Presenter contract of the paged history of one message type: load, page, refresh, open,
     * delete or mark read an item, and the settings button.
     */
    interface IPresenter {

        void start();

        void initData();

        void clearData();

        void updateList();

        void getMoreMsgList();

        void setPageIndex(int index);

        boolean swipeRefresh();

        void refreshView(boolean isSuccess);

        void updateMessage();

        void onMsgItemClick(int index);

        void onMsgItemLongClick(int index);

        void onClickNbRight();

        void onDestroy();
    }
}
