package com.quaralia.app.impl;

import java.io.File;
import java.util.List;

public interface IFileManage {

    /**
     * Presenter contract for the file management page, covering selection, tabs, search and deletion.
     */
    interface IPresenter {

        void start();

        void clickFile(int position);

        void longClickFile(int position);

        void changeTab(int tabIndex);

        void selectAll(boolean isAll);

        int getPageIndex();

        void searchFile(boolean isSelect);

        void updateFiles();

        void returnSelected(String path);

        void reverseList();

        void deleteFiles(List<File> files);
    }
}
