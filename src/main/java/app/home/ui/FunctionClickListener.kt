/*
 * Adapts a Kotlin lambda into a click listener, forwarding the clicked view.
 */
package app.home.ui

import android.view.View

/**
 * 将点击事件转交给函数处理
 */
class FunctionClickListener(@JvmField val Callback: (v: View?) -> Unit) : View.OnClickListener {

    override fun onClick(v: View?) {
        Callback.invoke(v)
    }
}
