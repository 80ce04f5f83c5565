/*
 * Backs a my-files screen. The FileSelector model scans local files into groups, one per tab, and
 * pageIndex records the open tab that clicks, deletes and redraws index into. A tap opens the file
 * or, in select mode, returns its path and size to the caller and closes the page. A long press
 * offers open, send, delete and rename, and renaming picks a free name through reNameFile().
 * start() scans and draws, then asks whether to save any received content held by FileManager.
 */
package com.quaralia.app.presenter;

import androidx.appcompat.app.AlertDialog;

import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quaralia.app.impl.IFileManage;
import com.quaralia.app.view.FileManageSearchActivity;
import com.quaralia.app.widget.sendto.SendToActivity;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.List;

import app.helper.ImChannel;
import app.contract.FileSelector;
import app.contract.FileSelectionView;
import app.contact.FilePickerModel;
import mobile.frame.app.widget.share.FileManager;
import client.platform.core.callback.ResponseCallback;
import app.core.util.EjsUtil;
import app.core.file.FileUtils;
import navbar.PageControl;
import lib.frame.ui.widget.dialog.DialogHelper;

public class FileManagePresenter implements IFileManage.IPresenter {
    /**
     * Index of the open tab in getFileGroups(); starts at the first group.
     */
    public int pageIndex = 0;

    public FileSelectionView iView;
    public FileSelector iModel;
    public final PageControl control;
    /**
     * Set on each long press and read by that menu's click handler to map the chosen row to an
     * action; null before the first long press.
     */
    public Boolean isIMAuth;//是否有发送功能权限


    public FileManagePresenter(PageControl control, FileSelectionView iView) {
        this.control = control;
        this.iView = iView;
        iModel = new FilePickerModel(control.getActivity());

    }

    /**
     * Each pass compares name plus suffix with every file in every group and, on a clash, adds or
     * bumps a bracketed number, then recurses until a pass finds no clash. Example: "aa" with
     * ".txt", when aa.txt and aa(1).txt exist, becomes aa(1), then aa(2), and returns "aa(2).txt"
     * if that name is free.
     */
    private String reNameFile(String name, String suffix) {
        String fileName = name;
        int i = 1;
        boolean isExist = false;
        for (List<File> files : iModel.getFileGroups()) {
            for (File f : files) {
                if (TextUtils.equals(fileName + suffix, f.getName())) {
                    if (fileName.contains("(") && fileName.contains(")")) {
                        // A name ending in "(i)" for the current i is bumped to "(i+1)"; any other
                        // name gets "(i)" appended, with i starting at 1 on each call.
                        if (TextUtils.equals("(" + i + ")", fileName.substring(fileName.lastIndexOf("(")))) {
                            fileName = fileName.substring(0, fileName.lastIndexOf("(")) + "(" + (++i) + ")";
                        } else {
                            fileName = fileName + "(" + i + ")";
                        }
                    } else {
                        fileName = fileName + "(" + i + ")";
                    }
                    isExist = true;
                }
            }
        }
        if (isExist) {
            return reNameFile(fileName, suffix);
        }

        return fileName + suffix;
    }

    /**
     * Nothing happens unless FileManager holds sent content. Saving switches to the tab whose
     * index the model returns and redraws; declining releases FileManager and closes the page.
     */
    private void showSaveFile() {
        if (FileManager.getInstance().hasSendContent()) {
            DialogHelper.showConfirmDialog(control.getContext(), "提醒", "是否保存到我的文件?", false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    control.showLoading();
                    iModel.saveReceivedFile(new ResponseCallback() {

                        @Override
                        public void onResponse(Object result) {
                            control.hideLoading();

                            // The Integer result is the tab to show. changeTab() does nothing if
                            // that tab is already open, and the redraw below uses the updated
                            // pageIndex.
                            changeTab((Integer) result);

                            iView.showFileGroups(iModel.getFileGroups(), pageIndex);

                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg, JsonObject errorDetail) {
                            control.hideLoading();
                            control.toast(errorMsg);
                        }
                    });
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    FileManager.getInstance().release();

                    control.getActivity().finish();
                }
            });
        }

    }

    @Override
    public void changeTab(int position) {
        // updateCount() gets the old index, the new index and the new tab's file count, so
        // pageIndex changes only after that call.
        if (pageIndex == position) {
            return;
        }
        int size = iModel.getFileGroups().get(position).size();
        iView.updateCount(pageIndex, position, size);

        pageIndex = position;

    }

    @Override
    public void clickFile(int position) {
        //文件点击
        File file = iModel.getFileGroups().get(pageIndex).get(position);
        //不是选择模式时直接打开文件
        if (!iModel.isSelectMode()) {
            FileUtils.openFile(control.getActivity(), file);
        } else {
            //选择模式，返回上一个页面处理。
            returnSelected(file.getAbsolutePath());
        }

    }

    @Override
    public void returnSelected(String path) {
        //如果是选择模式，点击返回到上一个页面
        JsonObject jsonObject = new JsonObject();
        // size is the file length in bytes, or 0 if the path does not exist; the JSON string is
        // set as the page result before the page finishes.
        jsonObject.addProperty("path", path);
        jsonObject.addProperty("size", new File(path).length());
        //返回选择的文件
        EjsUtil.setResultData(control.getActivity(), jsonObject.toString());
        control.getActivity().finish();
    }

    @Override
    public void updateFiles() {
        // A full rescan, used after a rename so the list matches the disk.
        iModel.scanFiles();
        iView.showFileGroups(iModel.getFileGroups(), pageIndex);
    }

    /**
     * With IM rights the menu is open, send, delete, rename (0, 1, 2, 3). Without them it is open,
     * delete, rename (0, 1, 2).
     */
    @Override
    public void longClickFile(final int index) {
        String[] dialogStrings;
        //权限判断
        isIMAuth = ImChannel.getInstance().hasType();
        if (isIMAuth) {
            dialogStrings = new String[]{control.getActivity().getString(R.string.myfile_open),
                    control.getActivity().getString(com.quaralia.baidumap.R.string.send),
                    control.getActivity().getString(com.quaralia.baidumap.R.string.delete),
                    control.getActivity().getString(R.string.myfile_rename)};
        } else {
            dialogStrings = new String[]{control.getActivity().getString(R.string.myfile_open),
                    control.getActivity().getString(com.quaralia.baidumap.R.string.delete),
                    control.getActivity().getString(R.string.myfile_rename)};
        }

        DialogHelper.showListDialog(control.getContext(), "", true, dialogStrings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The file is looked up when a row is chosen, using the tab open at that moment
                // and the long-pressed index.
                final File file = iModel.getFileGroups().get(pageIndex).get(index);
                if (which == 0) {
                    //打开
                    FileUtils.openFile(control.getActivity(), file);
                } else if (isIMAuth && which == 1) {
                    //发送
                    FileManager.getInstance().filePath = file.getPath();
                    SendToActivity.go(control.getActivity());
                } else if ((!isIMAuth && which == 1) || (isIMAuth && which == 2)) {
                    //删除
                    boolean isDelSuccess = file.delete();
                    // After a successful delete, the entry is removed from the in-memory group and
                    // the list is redrawn without a rescan; a failed delete leaves the list
                    // unchanged.
                    if (isDelSuccess) {
                        iModel.getFileGroups().get(pageIndex).remove(index);
                        iView.showFileGroups(iModel.getFileGroups(), pageIndex);

                    } else {
                        control.toast(control.getActivity().getString(R.string.myfile_delete_fail));
                    }
                } else if (which == 3 || (!isIMAuth && which == 2)) {
                    //重命名
                    final String originalName = file.getName();
                    // dot marks where the suffix starts, or the end of the name when there is no
                    // dot. For "report.v2.pdf" the field shows "report.v2" and ".pdf" is kept; for
                    // "notes" the whole name is editable and the suffix is empty.
                    final int dot = originalName.contains(".") ? originalName.lastIndexOf(".") : originalName.length();

                    final AlertDialog renameDialog = new AlertDialog.Builder(control.getContext(), com.quaralia.baidumap.R.style.epoint_dialog).create();
                    final View dialogView = View.inflate(control.getContext(), com.quaralia.baidumap.R.layout.frm_edit_dialog, null);
                    renameDialog.setView(dialogView, 0, 0, 0, 0);

                    final EditText et = (EditText) dialogView.findViewById(com.quaralia.baidumap.R.id.im_dialog_et);

                    et.setHint(control.getActivity().getString(R.string.myfile_input_name));
                    et.setInputType(InputType.TYPE_CLASS_TEXT);
                    String fileName = originalName.substring(0, dot);

                    // Input is capped at 2000 characters, and the cursor starts after the base
                    // name.
                    et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2000)});
                    et.setText(fileName);

                    et.setSelection(fileName.length());

                    TextView titleTv = (TextView) dialogView.findViewById(com.quaralia.baidumap.R.id.tv_title);
                    titleTv.setText(control.getActivity().getString(R.string.myfile_rename));

                    TextView messageTv = (TextView) dialogView.findViewById(com.quaralia.baidumap.R.id.tv_message);
                    messageTv.setVisibility(View.GONE);

                    Button negativeBtn = (Button) dialogView.findViewById(com.quaralia.baidumap.R.id.btn_negative);
                    Button positiveBtn = (Button) dialogView.findViewById(com.quaralia.baidumap.R.id.btn_positive);

                    positiveBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Empty input keeps the dialog open and shows a toast. Otherwise only
                            // the base name comes from the field: the old suffix is added back,
                            // and reNameFile() avoids a clash before the file is renamed in its
                            // own folder.
                            String inputName = et.getText().toString();
                            if (TextUtils.isEmpty(inputName)) {
                                control.toast(control.getActivity().getString(R.string.myfile_name_no_null));
                                return;
                            }

                            String newName = reNameFile(inputName, originalName.substring(dot));
                            /*当名字存在时, 改名: 去找有没有重名的,如:aa  aa(2)   aa(3)*/
                            File renamedFile = new File(file.getParent(), newName);

                            //重命名
                            boolean isRenameSuccess = file.renameTo(renamedFile);
                            // Success triggers a full rescan through updateFiles(); either way the
                            // dialog is then closed.
                            if (isRenameSuccess) {
                                updateFiles();
                            } else {
                                control.toast(control.getActivity().getString(R.string.myfile_rename_fail));
                            }

                            renameDialog.dismiss();

                        }
                    });
                    negativeBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            renameDialog.dismiss();
                        }
                    });
                    renameDialog.show();
                }
            }
        });
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public void deleteFiles(List<File> files) {
        // Deletion starts only after confirmation; on success onSelectAll() is called on the view
        // before the current tab is redrawn.
        DialogHelper.showConfirmDialog(control.getContext(), control.getContext().getString(R.string.myfile_delete_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                control.showLoading();
                iModel.deleteFiles(files, new ResponseCallback() {
                    @Override
                    public void onFailure(int errorCode, String errorMsg, JsonObject errorDetail) {
                        control.hideLoading();
                        control.toast(errorMsg);
                    }

                    @Override
                    public void onResponse(Object result) {
                        control.hideLoading();
                        iView.onSelectAll();

                        iView.showFileGroups(iModel.getFileGroups(), pageIndex);
                    }

                });
            }
        }, null);

    }

    @Override
    public void searchFile(boolean isSelect) {
        // The search page gets the select mode, scanned paths and sort order from the model, along
        // with isSelect.
        FileManageSearchActivity.go(control.getActivity(), iModel.isSelectMode(), iModel.getPaths(), iModel.isAscending(), isSelect, 1);
    }

    @Override
    public void reverseList() {
        // The model reverses its groups, and the view is redrawn on the same tab.
        iModel.reverseList();

        //反转列表
        iView.showFileGroups(iModel.getFileGroups(), pageIndex);
    }

    @Override
    public void selectAll(boolean selectAllFlag) {
        // Only the view changes; the flag and the open tab are passed on.
        iView.setSelectMode(selectAllFlag, pageIndex);

    }

    @Override
    public void start() {
        // Files are scanned before the title and groups are drawn, and the save prompt comes last,
        // after the current list is showing.
        iModel.scanFiles();

        iView.onFileClick(iModel.getTitle());

        iView.showFileGroups(iModel.getFileGroups(), pageIndex);

        showSaveFile();
    }

}
