/*
 * Handles clicks in the portal drawer: a header click folds or unfolds its section, and an item
 * click selects that portal through the fragment, saving it under the given key.
 */
package com.quaralia.app.view

import com.quaralia.app.adapter.MainDrawerItemAdapter
import com.quaralia.app.bean.MainDrawerHeaderBean
import com.quaralia.app.bean.MainDrawerItemBean
import com.qmuiteam.qmui.widget.section.QMUISection
import com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter

class PortalSectionListener(
    private val adapter: MainDrawerItemAdapter,
    private val fragment: ChangePortalFragment,
    private val key: String
) :
    QMUIStickySectionAdapter.Callback<MainDrawerHeaderBean, MainDrawerItemBean> {

    override fun onItemClick(holder: QMUIStickySectionAdapter.ViewHolder, position: Int) {
        if (holder is MainDrawerItemAdapter.HeaderViewHolder) {
            // Folds by the holder's adapter position rather than the position passed in.
            adapter.toggleFold(holder.adapterPosition, false)
        } else {
            // A null lookup result is still passed on, which clears the selection and hides the
            // drawer without loading cards.
            val rc = adapter.getSectionItem(position) as MainDrawerItemBean?
            fragment.selectPortal(rc, key)
        }
    }

    override fun onItemLongClick(
        holder: QMUIStickySectionAdapter.ViewHolder,
        position: Int
    ): Boolean {
        if (holder is MainDrawerItemAdapter.HeaderViewHolder) {
        }
        // Returning false means a long click is never consumed.
        return false
    }


    override fun loadMore(section: QMUISection<MainDrawerHeaderBean, MainDrawerItemBean>, isOpen: Boolean) {
    }

}
