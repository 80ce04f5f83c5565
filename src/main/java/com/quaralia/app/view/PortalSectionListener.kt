package com.quaralia.app.view

import com.quaralia.app.adapter.MainDrawerItemAdapter
import com.quaralia.app.bean.MainDrawerHeaderBean
import com.quaralia.app.bean.MainDrawerItemBean
import d.s.a.i.i.b_2
import d.s.a.i.i.d_2

class PortalSectionListener(
    private val adapter: MainDrawerItemAdapter,
    private val fragment: ChangePortalFragment,
    private val key: String
) :
    d_2.c_2<MainDrawerHeaderBean, MainDrawerItemBean> {

    /**
     * A header click passes its adapter position to the adapter. Any other click selects the
     * portal at that position; a null result only clears the selection and closes the drawer.
     */
    override fun c(holder: d_2.e_2, position: Int) {
        if (holder is MainDrawerItemAdapter.HeaderViewHolder) {
            adapter.D(holder.adapterPosition, false)
        } else {
            val rc = adapter.m(position) as MainDrawerItemBean?
            fragment.selectPortal(rc, key)
        }
    }

    /**
     * Always returns false, whatever the holder.
     */
    override fun b(
        holder: d_2.e_2,
        position: Int
    ): Boolean {
        if (holder is MainDrawerItemAdapter.HeaderViewHolder) {
        }
        return false
    }


    override fun a(section: b_2<MainDrawerHeaderBean, MainDrawerItemBean>, isOpen: Boolean) {
    }

}
