/*
 * Vertical linear layout manager for the portal drawer list; its default item params fill the
 * width and wrap the height.
 */
package com.quaralia.app.view

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.section.QMUIStickySectionLayout

class DrawerPortalLayoutManager(
    private val layout: QMUIStickySectionLayout,
    context: Context
) : LinearLayoutManager(context) {
    /**
     * Applies to items added without their own layout params.
     */
    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }
}
