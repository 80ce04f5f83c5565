package com.quaralia.app.impl;

public interface IDownload {

    /**
     * Presenter contract of the download page: start, pause and resume the download, open the
     * finished file or forward it.
     */
    interface IPresenter {

        void start();

        void onDestroy();

        void openFile();

        void pause();

        void reStart();

        void transpondFile();
    }
}
