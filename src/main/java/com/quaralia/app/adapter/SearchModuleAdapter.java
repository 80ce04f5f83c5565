/*
 * Adapts a list of ModuleBean entries into RecyclerView rows that show each module's name, with
 * the divider hidden on every third row. Click handlers are attached once, when a holder is
 * created. Binding then stores the row position as the text view's tag, and the handlers read that
 * tag back to report which item was tapped. Listeners are read from fields when a holder is built,
 * so they must be set before rows are created if they are to be wired in.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.bean.ModuleBean;
import com.quaralia.mobileframenew.mshield.shandong.R;

import com.quaralia.view.list.listener.OnItemClickListener;
import platform.frame.ui.widget.listener.OnItemLongClickListener;

import java.util.List;

public class SearchModuleAdapter extends RecyclerView.Adapter<SearchModuleAdapter.MsgViewHolder> {

    public final Context            context;
    /**
     * Kept as passed, not copied, so changes made to this list elsewhere appear only after the
     * adapter is notified.
     */
    public final List<ModuleBean>   modules;
    public OnItemClickListener      itemClickListener;
    public OnItemLongClickListener  itemLongClickListener;

    public SearchModuleAdapter(Context context, List<ModuleBean> modules) {
        this.context = context;
        this.modules = modules;
    }

    public static class MsgViewHolder extends RecyclerView.ViewHolder

    {
        public RelativeLayout rootLayout;
        public ImageView      headIcon;
        public TextView       contentText;
        public TextView       divider;

        public MsgViewHolder(View v) {
            super(v);
            rootLayout = v.findViewById(R.id.rl);
            headIcon = v.findViewById(R.id.iv_head);
            contentText = v.findViewById(R.id.tv_content);
            divider = v.findViewById(R.id.line);
        }
    }

    /**
     * The last position reports type 1 and every other position reports type 0. onCreateViewHolder
     * never reads viewType, so both types inflate the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public MsgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 填充自定义布局，生成ViewHolder
        final View v = LayoutInflater.from(context).inflate(R.layout.wpl_searchmodule_adapter, parent, false);
        final MsgViewHolder msgViewHolder = new MsgViewHolder(v);

        // 为相应的布局控件，添加点击、长按监听事件
        msgViewHolder.contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // v is contentText, whose Integer tag holds the position stored by
                // onBindViewHolder for the row currently shown.
                if (itemClickListener != null){
                    //模块点击
                    itemClickListener.onItemClick(SearchModuleAdapter.this,v,(Integer)v.getTag());
                }
            }
        });

        // This check runs once per holder. A long-click listener assigned after a holder exists is
        // never attached to that holder. Returning true consumes the long press, so no click fires
        // after it.
        if (itemLongClickListener != null) {
            msgViewHolder.contentText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemLongClickListener.onItemLongClick(SearchModuleAdapter.this, v, (Integer)v.getTag());
                    return true;
                }
            });
        }
        return msgViewHolder;
    }

    @Override
    public void onBindViewHolder(MsgViewHolder holder, int position) {
        // 为相应的布局控件，设置点击事件的标签（位置索引）和值（模块名称）
        holder.contentText.setTag(position);
        ModuleBean bean = modules.get(position);
        holder.contentText.setText(bean.getModulename());

        // 每第三项不显示分隔线
        if ((position + 1) % 3 == 0) {
            holder.divider.setVisibility(View.GONE);
        }
        else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return modules.size();
    }


    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
