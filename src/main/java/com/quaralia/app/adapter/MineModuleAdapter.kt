/*
 * Shows a mutable list of setting items in a RecyclerView, inflating one SettingItemBinding row
 * per item and filling in its id, text and icon. Because getItemViewType returns the position,
 * onCreateViewHolder gets that position as viewType and builds it into the row's click listener,
 * which reports the adapter, the clicked view and that position to listener.
 */
package com.quaralia.app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.app.bean.SettingItemBean
import app.ui.binding.SettingItemBinding
import com.quaralia.view.list.listener.OnItemClickListener

class MineModuleAdapter(dataList: MutableList<SettingItemBean>) :
    RecyclerView.Adapter<MineModuleAdapter.ViewHolder>() {
    private val items: MutableList<SettingItemBean>
    var listener: OnItemClickListener? = null
    /**
     * Each position becomes its own view type, so a holder is never reused for another position
     * and its baked-in viewType stays a valid position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item: SettingItemBean = items.get(position)
        holder.binding.root.setId(item.viewId)
        holder.binding.text.setText(item.text)
        holder.binding.icon.setImageResource(item.icon)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding: SettingItemBinding = SettingItemBinding.inflate(
            LayoutInflater.from(parent.getContext()), parent, false
        )
        val holder: ViewHolder = ViewHolder(binding)
        // viewType equals the item position, see getItemViewType
        holder.binding.root.setOnClickListener(
            View.OnClickListener { v ->
                listener?.onItemClick(this@MineModuleAdapter, v, viewType)
            }
        )
        return holder
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class ViewHolder(val binding: SettingItemBinding) :
        RecyclerView.ViewHolder(
            binding.root
        )

    init {
        /**
         * The caller's list is kept by reference, so later edits to it are what this adapter
         * shows.
         */
        items = dataList
    }
}
