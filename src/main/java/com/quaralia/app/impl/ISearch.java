package com.quaralia.app.impl;

public interface ISearch {

    interface IPresenter {

        void start();

        void onDestroy();

        void startSearch(String key);

        /**
         * Item clicks carry the list position together with the module title and type.
         */
        void onItemClick(int position, String keyString, int clickType);

        int getSearchHintResId();
    }
}
