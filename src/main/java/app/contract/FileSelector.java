/*
 * File selection model: it scans, deletes and saves files and exposes grouped File lists. It also
 * has a select-mode flag, an isAscending flag and reverseList.
 */
package app.contract;

import client.platform.core.callback.ResponseCallback;

import java.io.File;
import java.util.List;

public interface FileSelector {
    boolean isSelectMode();

    void saveReceivedFile(ResponseCallback callback);

    void scanFiles();

    boolean isAscending();

    String[] getPaths();

    String getTitle();

    List<List<File>> getFileGroups();

    void deleteFiles(List<File> files, ResponseCallback callback);

    void reverseList();
}
