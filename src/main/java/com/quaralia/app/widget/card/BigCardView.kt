/*
 * Presents a web card's body in a bottom sheet over a dimmed backdrop, then puts it back where it
 * came from. showCard calls attachCardView, which takes the card's body view out of its parent,
 * leaves a bitmap snapshot in its slot and adds the body to the sheet container before the
 * slide-up animation runs. Hiding reverses this: playHideAnimation slides the sheet down and, when
 * it ends, resetCardState moves the body back with its saved layout params and removes the
 * snapshot. The weak references and saved params are the state that the attach and reset steps
 * share.
 */
package com.quaralia.app.widget.card

import androidx.core.content.ContextCompat
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.quaralia.app.bean.CardDetailBean
import com.quaralia.ejs.view.cardview.WebCardView
import com.quaralia.mobileframenew.mshield.shandong.R
import app.ui.binding.BigCardBinding
import platform.framework.core.util.view.ViewBitmapHelper
import app.ejs.fragment.EjsFragment
import java.lang.ref.WeakReference

class BigCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var showAnimSet: AnimatorSet? = null
    var hideAnimSet: AnimatorSet? = null

    /**
     * Together with originLayoutParams, these record where the body view came from so
     * resetCardState can reinsert it; they are cleared after each restore.
     */
    var originParentWeakRef: WeakReference<ViewGroup>? = null
    var originLayoutParams: ViewGroup.LayoutParams? = null
    var contentViewWeakRef: WeakReference<View>? = null
    val replaceImg = ImageView(context)

    var cardDetailBean: CardDetailBean? = null
    var ejsFragment: EjsFragment? = null

    val binding: BigCardBinding = BigCardBinding.inflate(LayoutInflater.from(context), this, false)
    val maxHeight: Float
    /**
     * INVISIBLE, not GONE, keeps the overlay in layout while it is hidden.
     */
    var showing = false
        set(value) {
            visibility = if (value) VISIBLE else INVISIBLE
            field = value
        }

    init {
        isClickable = true
        isFocusable = true
        setBackgroundColor(ContextCompat.getColor(context, R.color.black_alpha_4d))
        // The sheet height is also the slide distance for both animations; for example, a 2000 px
        // tall display gives a 1600 px sheet that slides from translationY 1600 to 0.
        maxHeight = resources.displayMetrics.heightPixels * 0.8F
        addView(binding.root, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxHeight.toInt()).apply {
            gravity = Gravity.BOTTOM
        })

        // Taps on the dimmed area outside the sheet dismiss it with the same animation as the hide
        // button.
        setOnClickListener {
            playHideAnimation()
        }
        binding.ivHide.setOnClickListener { playHideAnimation() }
    }

    fun attachCardView(cardView: WebCardView?) {
        if (cardView != null) {
            ejsFragment = cardView.ejsFragment
            (cardView.getTag(R.id.card_view_details) as? CardDetailBean)?.let { cardDetailBean = it }

            val contentView = cardView.rlCardBody
            // The params are saved before removal so the snapshot takes the same size in the
            // parent now and the body can be reinserted with them later.
            originLayoutParams = contentView.layoutParams
            val parent = contentView.parent
            if (parent is ViewGroup) {
                originParentWeakRef = WeakReference(parent)
                parent.removeView(contentView)
                // If no bitmap is captured, no placeholder is added and the slot stays empty until
                // resetCardState runs.
                ViewBitmapHelper.capture(contentView)?.let {
                    replaceImg.setImageBitmap(it)
                    parent.addView(replaceImg, originLayoutParams)
                }
            }
            // A view can have only one parent, so the removal above must come first; a body with
            // no ViewGroup parent is added directly, and no parent is recorded for restoring it.
            binding.flCardContainer.addView(contentView)
            // 通知卡组件打开卡包
            ejsFragment?.controller?.jsEventHandler?.fire("onCardOpenbox", null)
            contentViewWeakRef = WeakReference(contentView)
        }
    }

    fun cancelAnimations() {
        showAnimSet?.cancel()
        hideAnimSet?.cancel()
        resetCardState()
    }

    fun playHideAnimation() {
        // With no attached body there is nothing to restore, so the call does nothing and showing
        // stays unchanged.
        if (contentViewWeakRef?.get() != null) {
            val animatorY = ObjectAnimator.ofFloat(binding.rootLayout, "translationY", 0F, maxHeight)
            // Alpha falls from 1 to 0.4 over the first half of the run and from 0.4 to 0 over the
            // second, while the sheet slides down by maxHeight.
            val animatorAlpha = ObjectAnimator.ofFloat(binding.rootLayout, "alpha", 1F, 0.4F, 0F)
            AnimatorSet().apply {
                playTogether(animatorY, animatorAlpha)
                duration = 300L
                start()
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // 通知卡组件关闭卡包
                        ejsFragment?.controller?.jsEventHandler?.fire("onCardClosebox", null)

                        // Restoring happens only here, after the slide finishes, so the body does
                        // not jump back into its list while it is still visible in the sheet.
                        resetCardState()
                        showing = false
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })
                // Kept so that cancelAnimations can stop it.
                hideAnimSet = this
            }
        }
    }

    /**
     * Moves the body out of the sheet and back into its parent in place of the snapshot; if either
     * weak reference has been collected, that step is skipped. Clearing the references afterwards
     * makes a second call do nothing.
     */
    fun resetCardState() {
        contentViewWeakRef?.get()?.let { contentView ->
            binding.flCardContainer.removeView(contentView)
            originParentWeakRef?.get()?.let { parent ->
                parent.removeView(replaceImg)
                parent.addView(contentView, originLayoutParams)
            }
        }
        contentViewWeakRef?.clear()
        originParentWeakRef?.clear()

        ejsFragment = null
        cardDetailBean = null
        originLayoutParams = null
    }


    fun showCard(cardView: WebCardView?) {
        attachCardView(cardView)

        // The animation runs only if attachCardView found a body, so a null cardView skips it.
        contentViewWeakRef?.get()?.let {
            AnimatorSet().apply {
                val animatorY = ObjectAnimator.ofFloat(binding.rootLayout, "translationY", maxHeight, 0F)
                val animatorAlpha = ObjectAnimator.ofFloat(binding.rootLayout, "alpha", 0F, 0.4F, 1F)
                playTogether(animatorY, animatorAlpha)
                this.duration = 300L
                start()
                showAnimSet = this
            }
        }
        // This is true only while a body is attached, so a null cardView with nothing attached
        // earlier leaves the overlay invisible.
        showing = contentViewWeakRef?.get() != null
    }

    fun setTitle(title: String?) {
        title?.let {
            // The title is parsed as HTML, so markup in it renders as styled text; a null title
            // keeps the previous one.
            binding.tvTitle.text = Html.fromHtml(it)
        }

    }
}
