/*
 * Lists files in a RecyclerView, each row showing the name, the last-modified date with the size,
 * and an icon picked from the file name. The adapter also tracks a multi-select state. Outside
 * selection mode, taps and long presses go to the registered listeners. Inside it, taps toggle the
 * row's file in selectedFiles and long presses are left unconsumed. Every selection change is
 * reported through the handler as message what 0, with arg1 holding the change in count, so the
 * owner keeps its own running total. files is the caller's list, held by reference.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.baidumap.R;

import app.core.util.DateUtil;
import app.core.file.FileUtils;
import com.quaralia.view.list.listener.OnItemClickListener;
import platform.frame.ui.widget.listener.OnItemLongClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 描述：文件管理请求的adapter
 */
public class FileManageAdapter extends RecyclerView.Adapter<FileManageAdapter.MsgViewHolder> {

    public final Context context;

    /**
     * Row positions index straight into this list, so any change to it needs a matching notify
     * call before the next bind.
     */
    public final List<File> files;

    /**
     * Files ticked in selection mode, matched with File.equals, which compares paths;
     * getSelectedFiles hands out this same list, not a copy.
     */
    public final List<File> selectedFiles = new ArrayList<>();
    /**
     * 选择模式标记，true=多选模式，false=单选模式
     */
    public boolean selectionMode = false;
    /**
     * 选择所有标记
     */
    public boolean allSelected = false;
    /**
     * May be null, in which case selection changes are not reported to anyone.
     */
    public final Handler handler;

    public OnItemClickListener itemClickListener;
    public OnItemLongClickListener itemLongClickListener;

    public FileManageAdapter(Context context, Handler handler, List<File> files) {
        this.context = context;
        this.files = files;
        this.handler = handler;
    }

    @Override
    public FileManageAdapter.MsgViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(com.quaralia.mobileframenew.mshield.shandong.R.layout.wpl_filemanage_adapter, viewGroup, false);
        FileManageAdapter.MsgViewHolder holder = new FileManageAdapter.MsgViewHolder(itemView);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the position stored by onBindViewHolder, so this listener, made once
                // per holder, still finds whichever row is bound to it now.
                int position = (int) v.getTag();
                if (selectionMode) {
                    // 多选模式
                    if (selectedFiles.contains(files.get(position))) {
                        // 已选择，改为未选择
                        holder.checkImage.setImageResource(R.mipmap.img_unchecked_btn);
                        selectedFiles.remove(files.get(position));
                        // Any deselection means not every file is selected any more.
                        allSelected = false;
                        sendSelectionCount(-1);
                    } else {
                        // 未选择，改为已选择
                        holder.checkImage.setImageResource(R.mipmap.img_checked_btn);
                        selectedFiles.add(files.get(position));
                        // For example, with 4 files and 3 already ticked, ticking the fourth
                        // brings the size to 4 and sets allSelected.
                        if (selectedFiles.size() == files.size()) {
                            allSelected = true;
                        }
                        sendSelectionCount(1);
                    }
                } else {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(FileManageAdapter.this, v, position);
                    }
                }
            }
        });
        holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // While selecting, the long press is reported as not consumed.
                if (selectionMode) {
                    return false;
                }
                if (itemLongClickListener != null) {
                    itemLongClickListener.onItemLongClick(FileManageAdapter.this, v, (int) v.getTag());
                    return true;
                } else {
                    return false;
                }
            }
        });
        return holder;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public List<File> getSelectedFiles() {
        return selectedFiles;
    }

    @Override
    public void onBindViewHolder(MsgViewHolder msgViewHolder, int position) {
        msgViewHolder.rootView.setTag(position);
        File file = files.get(position);
        msgViewHolder.titleText.setText(file.getName());
        String dateStr = DateUtil.format2(new Date(file.lastModified()), DateUtil.defaultPattern);
        msgViewHolder.contentText.setText(dateStr + " | " + FileUtils.formatFileSize(file.length()));
        //文件类型判断
        int resid = FileUtils.getFileIconRes(context, file.getName());
        // 0 means no icon matched the file name, so the default drawable is shown.
        if (resid == 0) {
            resid = com.quaralia.baidumap.R.drawable.img_default;
        }
        msgViewHolder.headImage.setImageResource(resid);
        // Because rows are recycled, both divider views are set on every bind; the last row shows
        // lastLineView instead of the normal divider.
        if (position == getItemCount() - 1) {
            //最后一行不显示分割线
            msgViewHolder.lineView.setVisibility(View.GONE);
            msgViewHolder.lastLineView.setVisibility(View.VISIBLE);
        } else {
            msgViewHolder.lineView.setVisibility(View.VISIBLE);
            msgViewHolder.lastLineView.setVisibility(View.GONE);
        }
        // The check image is reset on every bind because a recycled holder may still show another
        // file's state.
        if (selectionMode) {
            msgViewHolder.checkImage.setVisibility(View.VISIBLE);
            if (selectedFiles.contains(file)) {
                msgViewHolder.checkImage.setImageResource(R.mipmap.img_checked_btn);
            } else {
                msgViewHolder.checkImage.setImageResource(R.mipmap.img_unchecked_btn);
            }
        } else {
            // 单选模式
            msgViewHolder.checkImage.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public void setAllSelected(boolean selectAll) {
        if (allSelected == selectAll) {
            // 没有改变
            return;
        }
        allSelected = selectAll;
        // Outside selection mode the flag is stored and the selection emptied, with no rebind and
        // no message.
        if (!selectionMode) {
            // 单选模式
            selectedFiles.clear();
            return;
        }
        if (selectAll && selectedFiles.size() == getItemCount()) {
            // 已经全选，不需要再选
            return;
        }
        if (!selectAll && selectedFiles.size() == 0) {
            // 已经全部未选，不需要再选
            return;
        }
        // For example, with 5 files and 2 selected, selectAll true fills the list with all 5 and
        // sends 5 - 2 = 3; deselecting from a full list of 5 sends -5.
        int oldSelectionCount = selectedFiles.size();
        selectedFiles.clear();
        if (selectAll) {
            // 全选
            selectedFiles.addAll(files);
        }
        notifyDataSetChanged();
        // 选择发生改变，通知列表外
        sendSelectionCount(selectedFiles.size() - oldSelectionCount);
    }

    /**
     * 选择状态切换 true=多选模式，false=单选模式
     */
    public void setSelectionMode(boolean isSelectableMode) {
        // Switching either way empties the selection and rebinds, so the check images show or
        // hide. The message with 0 tells the owner the mode changed without any change in count.
        selectionMode = isSelectableMode;
        selectedFiles.clear();
        allSelected = false;
        notifyDataSetChanged();
        // 选择状态改变，通知列表外
        sendSelectionCount(0);
    }

    public void setItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 发送所选项目数量变化
     *
     * @param countDiffer 与上一次的差异
     */
    public final void sendSelectionCount(int countDiffer) {
        if (handler != null) {
            // obtainMessage takes a pooled Message already targeted at this handler; what is
            // always 0 and arg1 carries the signed difference.
            Message msg = handler.obtainMessage();
            msg.what = 0;
            msg.arg1 = countDiffer;
            handler.sendMessage(msg);
        }
    }

    /**
     * Caches the row's child views once per holder; the ids come from several R classes, as
     * written.
     */
    public static class MsgViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout lineView;
        public LinearLayout lastLineView;
        public RelativeLayout rootView;
        public ImageView headImage;
        public ImageView checkImage;
        public TextView titleText;
        public TextView contentText;

        public MsgViewHolder(View itemView) {
            super(itemView);
            lineView = itemView.findViewById(com.quaralia.epointhandwrite.R.id.ll_line);
            lastLineView = itemView.findViewById(com.quaralia.epointhandwrite.R.id.ll_lastline);
            rootView = itemView.findViewById(com.quaralia.epointhandwrite.R.id.rl_root);
            headImage = itemView.findViewById(com.quaralia.baidumap.R.id.iv_head);
            checkImage = itemView.findViewById(com.quaralia.epointhandwrite.R.id.iv_check);
            titleText = itemView.findViewById(com.quaralia.baidumap.R.id.tv_title);
            contentText = itemView.findViewById(com.quaralia.epointhandwrite.R.id.tv_content);
        }
    }

}
