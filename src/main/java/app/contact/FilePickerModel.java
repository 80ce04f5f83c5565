/*
 * Lists files under one or more root directories and sorts them into four groups (word, media, zip
 * and other) by matching each lower-cased extension against string-array resources. Each group is
 * then ordered by last-modified time. The roots come from the intent's path extra, or else from
 * the attach directory plus, in the ccim channel, the roots returned by a bridge call. scanFiles
 * rebuilds every group in place, and saveReceivedFile and deleteFiles do their file work off the
 * main thread, then rescan on it before calling back. reverseList flips the time order of the
 * current groups and of later scans.
 */
package app.contact;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.bridge.dispatch.BridgeDispatcher;
import client.platform.core.callback.ResponseCallback;
import app.contract.FileSelector;
import app.core.executor.TaskCallback;
import app.core.file.FileUtils;
import app.core.util.CachePaths;
import app.core.util.ToastUtils;
import app.helper.ImChannel;
import app.task.AsyncTaskRunner;
import app.task.ResultSupplier;
import mobile.frame.app.widget.share.FileManager;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class FilePickerModel implements FileSelector {

    private final String title;
    /**
     * Stays null until initPaths assigns it; in the ccim case that happens inside the bridge
     * callback, and a scan before then finds no roots.
     */
    private String[] paths;
    private final boolean selectMode;
    private final Context context;
    /**
     * After scanFiles this holds the four lists in the order word, media, zip, other, so index i
     * matches category i from getFileCategory. The same list instances are reused, so callers
     * holding them see each rescan.
     */
    private final List<List<File>> groups = new ArrayList<>();
    private final List<File> wordFiles = new ArrayList<>();
    private final List<File> mediaFiles = new ArrayList<>();
    private final List<File> zipFiles = new ArrayList<>();
    private final List<File> otherFiles = new ArrayList<>();
    /**
     * An entry matches only if it is written in lower case with the leading dot, because both
     * lookups compare a lower-cased substring that starts at the dot.
     */
    private final List<String> wordTypes;
    private final List<String> mediaTypes;
    private final List<String> zipTypes;
    private boolean ascending = true;
    private final AsyncTaskRunner fileOps;

    public FilePickerModel(Activity activity) {
        context = activity;
        selectMode = activity.getIntent().getBooleanExtra("isSelect", false);
        title = activity.getIntent().getStringExtra("title");
        initPaths(activity.getIntent().getStringExtra("path"));
        wordTypes = Arrays.asList(activity.getResources().getStringArray(com.quaralia.epointhandwrite.R.array.file_type_word));
        mediaTypes = Arrays.asList(activity.getResources().getStringArray(com.quaralia.epointhandwrite.R.array.file_type_media));
        zipTypes = Arrays.asList(activity.getResources().getStringArray(com.quaralia.epointhandwrite.R.array.file_type_zip));
        // ascending is true only when the file_sort resource equals "0". isAscending returns
        // this same flag and reverseList flips it.
        ascending = TextUtils.equals("0",
                activity.getResources().getString(com.quaralia.mobileframenew.mshield.shandong.R.string.file_sort));
        fileOps = new AsyncTaskRunner();
    }

    @Override
    public List<List<File>> getFileGroups() {
        return groups;
    }

    @Override
    public String[] getPaths() {
        return paths;
    }

    @Override
    public boolean isAscending() {
        return ascending;
    }

    @Override
    public void saveReceivedFile(final ResponseCallback callback) {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                // Copies FileManager's current file into the share attach directory, creating the
                // directory if missing. Then it emits the file's category (0 to 3); the rescan runs
                // on the main thread, where the lists are read.
                File shareDir = new File(CachePaths.getAttachDirFor("share"));
                if (!shareDir.exists()) {
                    shareDir.mkdirs();
                }
                // The copy keeps the source file name. The category is computed from filePath
                // before reset is called on FileManager.
                FileUtils.copyFile(FileManager.getInstance().filePath,
                        CachePaths.getAttachDirFor("share") + FileUtils.getFileName(FileManager.getInstance().filePath));
                int result = FilePickerModel.this.getFileCategory(FileManager.getInstance().filePath);
                FileManager.getInstance().reset();
                emitter.onNext(result);
            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).concatMap(new Function<Integer, ObservableSource<?>>() {
            // callback.onResponse receives the emitted category only after the rescan, so the
            // groups already include the saved file.
            @Override public ObservableSource<?> apply(Integer type) throws Exception {
                scanFiles();
                ToastUtils.showShortToast("文件保存成功");
                if (callback != null) {
                    callback.onResponse(type);
                }
                return Observable.just(type);
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Consumer<Object>() {
            @Override public void accept(Object value) throws Exception {
            }
        }, new Consumer<Throwable>() {
            @Override public void accept(Throwable throwable) throws Exception {
                if (callback != null) {
                    callback.onFailure(-1, throwable.getMessage(), null);
                }
            }
        });
    }

    @Override
    public boolean isSelectMode() {
        return selectMode;
    }

    @Override
    public void deleteFiles(final List<File> files, final ResponseCallback callback) {
        // Deletes every given file, then rescans on the main thread, where the lists are read.
        // Failures reach the callback's onFailure, and callback must be non-null on success.
        fileOps.execute(new Callable() {
            @Override public Object call() throws Exception {
                for (File file : files) {
                    file.delete();
                }
                return null;
            }
        }, new TaskCallback() {
            @Override public void onSuccess(Object result) {
                scanFiles();
                callback.onResponse(null);
            }

            @Override public void onFailed(Throwable throwable) {
                if (callback != null) {
                    callback.onFailure(-1, throwable.getMessage(), null);
                }
            }
        });
        fileOps.task = new ResultSupplier() {
            @Override public Object compute() {
                for (File file : files) {
                    file.delete();
                }
                scanFiles();
                return null;
            }
        };
    }

    @Override
    public void scanFiles() {
        // All four lists and groups are cleared before scanning, so a rescan never duplicates
        // entries, and groups is refilled in category order.
        groups.clear();
        wordFiles.clear();
        mediaFiles.clear();
        zipFiles.clear();
        otherFiles.clear();
        scanDirectories(paths);
        groups.add(wordFiles);
        groups.add(mediaFiles);
        groups.add(zipFiles);
        groups.add(otherFiles);
        for (List<File> group : groups) {
            // Files are compared by lastModified, and when ascending is false the operands are
            // swapped, so the newest come first. The sign of the long difference is returned
            // instead of casting it to int, which could cut off high bits and flip the result for
            // times far apart.
            Collections.sort(group, new Comparator<File>() {
                @Override public int compare(File left, File right) {
                    long leftTime;
                    long rightTime;
                    if (ascending) {
                        leftTime = left.lastModified();
                        rightTime = right.lastModified();
                    } else {
                        leftTime = right.lastModified();
                        rightTime = left.lastModified();
                    }
                    long diff = leftTime - rightTime;
                    return diff == 0 ? 0 : diff > 0 ? 1 : -1;
                }
            });
        }
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Checks word, then media, then zip, so an extension listed in more than one array goes to the
     * earliest; scanDirectory uses the same order.
     */
    private int getFileCategory(String path) {
        // The extension keeps the dot and is lower-cased, e.g. "a/b.PDF" gives ".pdf"; a name
        // without a dot lands in 3.
        int dot = path.lastIndexOf(".");
        String ext = dot > -1 ? path.substring(dot).toLowerCase() : "";
        if (wordTypes.contains(ext)) {
            return 0;
        } else if (mediaTypes.contains(ext)) {
            return 1;
        } else if (zipTypes.contains(ext)) {
            return 2;
        }
        return 3;
    }

    private void initPaths(String path) {
        // A non-empty path extra becomes the only root, and its subfolders are still scanned
        // recursively.
        if (!TextUtils.isEmpty(path)) {
            paths = new String[] { path };
        } else {
            final String dir = CachePaths.getAttachDir();
            if (ImChannel.getInstance().isCcim()) {
                Map<String, String> params = new HashMap<>();
                params.put("method", "getFileRootPath");
                BridgeDispatcher.getInstance()
                        .invokeByName(context, "ccim.provider.localOperation", params, new ResponseCallback<JsonObject>() {
                            @Override
                            public void onResponse(JsonObject response) {
                                // An infolist array gives paths of its size plus one, with the
                                // attach dir first: two roots give [dir, root1, root2]. A missing
                                // or non-array infolist, or a failed call, leaves only the attach
                                // dir.
                                if (response != null && response.get("infolist") instanceof JsonArray) {
                                    JsonArray array = response.get("infolist").getAsJsonArray();
                                    paths = new String[array.size() + 1];
                                    paths[0] = dir;
                                    for (int i = 0; i < array.size(); i++) {
                                        paths[i + 1] = array.get(i).getAsString();
                                    }
                                } else {
                                    paths = new String[] { dir };
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMsg, JsonObject extra) {
                                paths = new String[] { dir };
                            }
                        });
            } else {
                paths = new String[] { dir };
            }
        }
    }

    private void scanDirectory(String path) {
        File directory = new File(path);
        // listFiles returns null for a non-directory or on an I/O error, so such a path adds
        // nothing.
        File[] items = directory.exists() ? directory.listFiles() : null;
        if (items != null) {
            for (File item : items) {
                // The name is lower-cased first, so ".TEMP" files are skipped too and
                // "Report.DOCX" gives ".docx"; a name without a dot gets an empty extension.
                String name = item.getName().toLowerCase();
                if (item.isFile() && !name.endsWith(".temp")) {
                    int dot = name.lastIndexOf(".");
                    String ext = dot > -1 ? name.substring(dot) : "";
                    if (wordTypes.contains(ext)) {
                        wordFiles.add(item);
                    } else if (mediaTypes.contains(ext)) {
                        mediaFiles.add(item);
                    } else if (zipTypes.contains(ext)) {
                        zipFiles.add(item);
                    } else {
                        otherFiles.add(item);
                    }
                } else if (item.isDirectory() && !item.getAbsolutePath().contains(".thumnail")) {
                    scanDirectory(item.getAbsolutePath());
                }
            }
        }
    }

    private void scanDirectories(String[] paths) {
        // A null array scans nothing and leaves every group empty.
        if (paths != null) {
            for (String path : paths) {
                scanDirectory(path);
            }
        }
    }

    @Override
    public void reverseList() {
        // Each group is reversed in place instead of re-sorted. The next scanFiles sorts by the
        // flipped flag and yields the same order.
        ascending = !ascending;
        for (int i = 0; i < groups.size(); i++) {
            Collections.reverse(groups.get(i));
        }
    }
}
