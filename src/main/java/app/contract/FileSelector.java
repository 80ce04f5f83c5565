package app.contract;

import client.platform.core.callback.ResponseCallback;

import java.io.File;
import java.util.List;

/**
 * File picking: grouped files, suffix filter, title, and single or multi selection.
 */
public interface FileSelector {
    boolean hasFiles();

    void loadFiles(ResponseCallback callback);

    void clearFiles();

    boolean isMultiSelect();

    String[] getSuffixes();

    String getTitle();

    List<List<File>> getFileGroups();

    void saveFiles(List<File> files, ResponseCallback callback);

    /**
     * Reorders the held list in place and returns nothing.
     */
    void reverseList();
}
