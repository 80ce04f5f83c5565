/*
 * Lets the user search the files under one or more root folders by name, open, send or delete a
 * hit, or in select mode hand the picked file's path back to the caller. go() packs the roots,
 * select flag and sort flag into the intent, and onCreate() reads them back and binds the adapter
 * to searchResults. Each search clears both lists and runs runSearch(), which walks every root on
 * a worker task through scanPaths() and scanDirectory() and then refills the lists in its
 * callback. findUniqueName() works only from allFiles, so it depends on the last scan having
 * finished.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.adapter.FileManageAdapter;
import com.quaralia.epointhandwrite.R;
import com.quaralia.ui.component.search.CommonSearchActivity;

import app.core.executor.TaskCallback;
import app.core.file.FileUtils;
import app.core.util.CachePaths;
import app.task.AsyncTaskRunner;
import lib.frame.ui.widget.dialog.DialogHelper;
import com.quaralia.view.list.listener.OnItemClickListener;
import platform.frame.ui.widget.listener.OnItemLongClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

public class FileManageSearchActivity extends CommonSearchActivity implements OnItemLongClickListener, OnItemClickListener
{
    /**
     * Files matching the current query, in display order; the adapter is built over this same list
     * object, so it is only ever cleared and refilled, never replaced.
     */
    public final List<File> searchResults = new ArrayList<>();
    /**
     * Every non-temp file found under the roots by the last completed scan, matching or not;
     * findUniqueName() checks names against this list.
     */
    public final List<File> allFiles = new ArrayList<>();
    /**
     * Adapter.
     */
    public FileManageAdapter adapter;

    /**
     * When true, tapping a hit returns its path to the caller instead of opening it.
     */
    public boolean selectMode = false;
    /**
     * Chooses which way the last-modified comparator in runSearch() orders the hits.
     */
    public boolean isDescend = true;

    /**
     * Root folders to scan; falls back to the single attachment folder when the intent carries
     * none.
     */
    public String[] path;

    public AsyncTaskRunner task;

    /**
     * Starts the screen for a result; the extras put here are the ones onCreate() reads, and the
     * caller gets the chosen path back under requestCode.
     */
    public static void go(Activity activity, boolean isSelect, String[] path, boolean isDesc, boolean isPublicSearch, int requestCode)
    {
        Intent intent = CommonSearchActivity.createIntent("downloadfile", isPublicSearch);
        intent.setClass(activity, FileManageSearchActivity.class);
        intent.putExtra("isSelect", isSelect);
        intent.putExtra("path", path);
        intent.putExtra("isDesc", isDesc);
        activity.startActivityForResult(intent, requestCode);

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        selectMode = getIntent().getBooleanExtra("isSelect", false);
        path = getIntent().getStringArrayExtra("path");
        isDescend = getIntent().getBooleanExtra("isDesc", true);

        // A caller that passed a null path array still gets a search, limited to the attachment
        // folder.
        if (path == null)
        {
            path = new String[] { CachePaths.getAttachDir() };
        }


        // The adapter shares searchResults itself, which is why the scan callback only needs
        // notifyDataSetChanged() after refilling it.
        adapter = new FileManageAdapter(this, null, searchResults);
        adapter.setItemClickListener(this);
        adapter.setItemLongClickListener(this);
        resultRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        resultRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onNbSearch(String searchText)
    {
        super.onNbSearch(searchText);
        // Both lists are emptied at once, so until the scan calls back, and for good if it fails,
        // the screen shows no hits.
        searchResults.clear();
        allFiles.clear();
        runSearch();
    }

    /**
     * 执行扫描目录文件操作.
     */
    public final void scanPaths(List<File> all, List<File> found)
    {
        // Roots are scanned in array order and all add into the same two lists, so a file reached
        // from two overlapping roots is added twice.
        for (String path1 : path)
        {
            scanDirectory(new File(path1), all, found);
        }
    }

    /**
     * 递归扫描目标目录.
     *
     * @param file：文件或者展目标文件夹
     */
    public final void scanDirectory(File file, List<File> all, List<File> found)
    {
        // A root or entry that does not exist is skipped silently.
        if (!file.exists())
        {
            return;
        }

        File[] list = file.listFiles();
        // listFiles() gives null for a plain file or an unreadable folder, which ends the
        // recursion there.
        if (list == null)
        {
            return;
        }

        for (File f : list)
        {
            // Matching is a substring test of the lower-cased query on the lower-cased name, and
            // every non-temp file goes into all even when it does not match.
            String name = f.getName().toLowerCase();
            if (f.isFile() && !name.endsWith(".temp"))
            {
                all.add(f);
                if (name.contains(searchText.toLowerCase()))
                {
                    found.add(f);
                }
            }
            else
            {
                // Folders and .temp files both land here; a .temp file is recursed into but
                // returns at once, since listFiles() on a file is null. Any path containing
                // ".thumnail" is not scanned at all.
                if (!f.getAbsolutePath().contains(".thumnail"))
                {
                    scanDirectory(new File(f.getAbsolutePath()), all, found);
                }
            }
        }
    }

    /**
     * 执行具体的扫描操作.
     */
    public final void runSearch()
    {
        // A single runner is created lazily and reused for every later search.
        if (task == null)
        {
            task = new AsyncTaskRunner();
        }
        // The scan fills lists of its own; the main thread puts them in place of the shown ones.
        final List<File> all = new ArrayList<>(), found = new ArrayList<>();
        // The scan and sort run inside the callable, off the main thread; only the callback
        // touches the shown lists and the adapter.
        task.execute(new Callable<Object>()
        {
            @Override

            public Object call()
            {
                scanPaths(all, found);

                // Only the matching files are sorted; allFiles keeps scan order.
                Collections.sort(found, new Comparator<File>()
                {
                    public int compare(File lhs, File rhs)
                    {
                        long diff;
                        if (isDescend)
                        {
                            diff = lhs.lastModified() - rhs.lastModified();
                        }
                        else
                        {
                            diff = rhs.lastModified() - lhs.lastModified();
                        }

                        //以结果的正负来判断是从大至小还是从小至大
                        return diff == 0 ? 0 : (diff > 0 ? 1 : -1);
                    }
                });
                return null;
            }
        }, new TaskCallback()
        {
            // Replaces both lists with the scan's results in one step, then either shows the
            // empty-result status page or hides it.
            @Override
            public void onSuccess(Object obj)
            {
                allFiles.clear();
                allFiles.addAll(all);
                searchResults.clear();
                searchResults.addAll(found);
                adapter.notifyDataSetChanged();
                if (searchResults.isEmpty())
                    pageControl.getStatusPage().showStatus(R.mipmap.img_file_none_bg, getString(com.quaralia.baidumap.R.string.search_no_result));
                else
                    pageControl.getStatusPage().hide();
            }

            @Override
            public void onFailed(Throwable t)
            {

            }
        });

    }

    /**
     * 寻找一个不与现有的文件重名的文件名
     * 当同目录下已有同名文件时，开始为其生成"xxx(1).后缀"
     * 直到不与文件重名时
     *
     * @param targetPath 所在目录
     * @param fileName   文件名
     * @param suffix     文件后缀名
     * @return 不与现有文件重名的文件名（含后缀）
     */
    public final String findUniqueName(String targetPath, String fileName, String suffix)
    {
        // needReName records that some clash was seen in this pass, so the new name is checked
        // again from scratch by recursion; id restarts at 1 on each pass.
        boolean needReName = false;
        int id = 1;
        // Only files in the same folder with the same full name clash. For example, with a.txt and
        // a(1).txt in /d, ("/d", "a", ".txt") becomes a(1), then a(2) in the same or the next
        // pass, and the final pass with no clash returns "a(2).txt".
        for (File file : allFiles)
        {
            if (TextUtils.equals(targetPath, file.getParent()) && TextUtils.equals(fileName + suffix, file.getName()))
            {
                needReName = true;
                if (fileName.contains("(") && fileName.contains(")"))
                {
                    // A trailing "(n)" equal to the current id is bumped to n+1 in place instead
                    // of gaining a second suffix.
                    if (TextUtils.equals("(" + id + ")", fileName.substring(fileName.lastIndexOf("("))))
                    {
                        String f = fileName.substring(0, fileName.lastIndexOf("("));
                        id++;
                        fileName = f + "(" + id + ")";
                    }
                    else
                    {
                        fileName = fileName + "(" + id + ")";
                    }
                }
                else
                {
                    fileName = fileName + "(" + id + ")";
                }
            }
        }

        if (needReName)
            return findUniqueName(targetPath, fileName, suffix);

        return fileName + suffix;
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position)
    {
        // Each tap stores the current query in the search history before acting.
        searchRecordView.addRecord(searchText);
        if (selectMode)
        {
            Intent intent = new Intent();
            // In select mode the absolute path goes back under "resultData" with RESULT_OK and the
            // screen closes.
            intent.putExtra("resultData", searchResults.get(position).getAbsolutePath());
            setResult(RESULT_OK, intent);
            finish();
        }
        else
        {
            FileUtils.openFile(pageControl.getActivity(), searchResults.get(position));
        }
    }

    @Override
    public void onItemLongClick(final RecyclerView.Adapter adapter, View view, final int position)
    {
        // The item order here fixes the meaning of which: 0 opens, 1 sends, 2 deletes.
        DialogHelper.showListDialog(pageControl.getContext(), "", true, new String[] { getString(com.quaralia.mobileframenew.mshield.shandong.R.string.myfile_open),
                getString(com.quaralia.baidumap.R.string.send), getString(com.quaralia.baidumap.R.string.delete) }, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int which)
            {
                searchRecordView.addRecord(searchText);
                if (which == 0)
                {
                    FileUtils.openFile(pageControl.getActivity(), searchResults.get(position));
                }
                else if (which == 1)
                {
                    FileUtils.sendFile(pageControl.getContext(), searchResults.get(position));
                }
                else if (which == 2)
                {
                    // The row is dropped only after the file is really deleted on disk; otherwise
                    // a failure toast is shown and the list is left alone.
                    if (searchResults.get(position).delete())
                    {
                        searchResults.remove(position);
                        adapter.notifyDataSetChanged();
                        // Deleting the last hit brings up the same empty status that a search with
                        // no results shows.
                        if (searchResults.isEmpty())
                            pageControl.getStatusPage().showStatus(R.mipmap.img_file_none_bg, getString(com.quaralia.baidumap.R.string.search_no_result));
                    }
                    else
                    {
                        toast(getString(com.quaralia.mobileframenew.mshield.shandong.R.string.myfile_delete_fail));
                    }
                }
                else if (which == 3)
                {
                    final String oldName = searchResults.get(position).getName();
                    final AlertDialog dialog = new AlertDialog.Builder(getContext(), com.quaralia.baidumap.R.style.epoint_dialog).create();
                    final View dialogLayout = View.inflate(getContext(), com.quaralia.baidumap.R.layout.frm_edit_dialog, null);
                    dialog.setView(dialogLayout, 0, 0, 0, 0);

                    final EditText text = dialogLayout.findViewById(com.quaralia.baidumap.R.id.im_dialog_et);

                    text.setHint(getString(com.quaralia.mobileframenew.mshield.shandong.R.string.myfile_input_name));

                    text.setInputType(InputType.TYPE_CLASS_TEXT);
                    String fileName = oldName.substring(0, oldName.lastIndexOf("."));
                    text.setFilters(new InputFilter[] { new InputFilter.LengthFilter(2000) });
                    text.setText(fileName);
                    text.setSelection(fileName.length());
                    ((TextView)dialogLayout.findViewById(com.quaralia.baidumap.R.id.tv_title)).setText(getString(com.quaralia.mobileframenew.mshield.shandong.R.string.myfile_rename));
                    dialogLayout.findViewById(com.quaralia.baidumap.R.id.tv_message).setVisibility(View.GONE);
                    //确定
                    Button confirm = dialogLayout.findViewById(com.quaralia.baidumap.R.id.btn_positive);
                    //取消
                    Button cancel = dialogLayout.findViewById(com.quaralia.baidumap.R.id.btn_negative);
                    confirm.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            String name = text.getText().toString();
                            if (TextUtils.isEmpty(name))
                            {
                                toast(getString(com.quaralia.mobileframenew.mshield.shandong.R.string.myfile_name_no_null));
                                return;
                            }
                            name = findUniqueName(searchResults.get(position).getParent(), name, oldName.substring(oldName.lastIndexOf(".")));
                            File f = new File(searchResults.get(position).getParent(), name);
                            if (searchResults.get(position).renameTo(f))
                            {
                                allFiles.clear();
                                searchResults.clear();
                                runSearch();
                                adapter.notifyDataSetChanged();
                            }
                            else
                            {
                                toast(getString(com.quaralia.mobileframenew.mshield.shandong.R.string.myfile_rename_fail));
                            }
                            dialog.dismiss();
                        }
                    });
                    cancel.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

}
