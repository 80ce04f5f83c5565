/*
 * Posted after a refresh, it caps the section layout at 60% of the screen height, or shrinks it to
 * the list's measured height when the list is shorter.
 */
package com.quaralia.app.view

import app.helper.ViewLayouts
import com.qmuiteam.qmui.widget.section.QMUIStickySectionLayout

class LayoutHeightAdjuster(private val layout: QMUIStickySectionLayout) : Runnable {
    override fun run() {
        // For example, a 2000 px screen gives a 1200 px cap; a list 1500 px tall sets the layout
        // to 1200, one 800 px tall sets it to 800, and exactly 1200 changes nothing.
        val screenHeight = (layout.resources.displayMetrics.heightPixels * 0.6f).toInt()
        val layoutHeight = layout.recyclerView.height
        if (layoutHeight > screenHeight || layoutHeight > screenHeight) {
            ViewLayouts.setSize(layout, null, screenHeight)
        }
        if (layoutHeight < screenHeight) {
            ViewLayouts.setSize(layout, null, layoutHeight)
        }
    }
}
