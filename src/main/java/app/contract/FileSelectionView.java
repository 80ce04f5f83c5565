/*
 * View contract for file picking: files arrive grouped, and the counts report the selected number,
 * the total and a limit.
 */
package app.contract;

import java.io.File;
import java.util.List;

public interface FileSelectionView {
    void showFileGroups(List<List<File>> groups, int maxSize);

    void onSelectAll();

    void updateCount(int selected, int total, int limit);

    void setSelectMode(boolean multi, int maxPairs);

    void onFileClick(String path);
}
