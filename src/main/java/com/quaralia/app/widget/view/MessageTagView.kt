/*
 * Draws a text label as a bitmap with wedge-shaped areas cut away, giving the tag slanted or
 * notched edges. The text view from the binding is the only child, but onDraw shows it briefly,
 * snapshots it into an off-screen bitmap and hides it again. It then erases the path from
 * buildPath with DST_OUT before drawing that bitmap. onMeasure must run first: it sets imageWidth
 * and imageHeight and derives triangleHeight, which buildPath uses as the depth of each cut, while
 * type chooses the shape.
 */
package com.quaralia.app.widget.view

import androidx.core.content.ContextCompat
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.quaralia.mobileframenew.mshield.shandong.R
import app.ui.binding.MessageTagBinding
import app.core.context.AppContext
import platform.framework.core.util.view.ViewBitmapHelper
import framework.core.ui.style.ViewStyler
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.tan

class MessageTagView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    var paint: Paint? = null
    var path: Path? = null
    val binding: MessageTagBinding

    /**
     * Type 0, and any value outside 0 to 6, gives an empty path, so nothing is cut.
     */
    var type = 6
    var imageWidth = 0
    var imageHeight = 0

    /**
     * Set in onMeasure.
     */
    var triangleHeight = 0.0

    // 8 degrees in radians
    val angle = 0.13962634015954636

    init {
        // super is called here because the override below uses binding, which is not assigned yet;
        // a non-null background also makes the view draw itself, so onDraw gets called.
        super.setBackgroundColor(Color.TRANSPARENT)
        binding = MessageTagBinding.inflate(LayoutInflater.from(context), this, false)
        addView(binding.botMsgcount, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun initPaint() {
        paint = Paint().apply {
            isDither = true
            isAntiAlias = true
            strokeWidth = 5F
            style = Paint.Style.FILL
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
        }
    }

    /**
     * AT_MOST, as with wrap_content, is capped at 200 px, so a limit of 350 gives 200 and 120
     * gives 120; EXACTLY and UNSPECIFIED return the spec size unchanged.
     */
    fun measureDimension(measureSpec: Int): Int {
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        return if (specMode == MeasureSpec.AT_MOST) {
            min(specSize, 200)
        } else {
            specSize
        }
    }


    fun buildPath() {
        path = Path().apply {
            when (type) {
                0 -> {
                }

                // Erases a thin triangle along the bottom edge, rising from the bottom-left corner
                // to triangleHeight above the bottom-right corner.
                1 -> {
                    moveTo(0F, imageHeight.toFloat())
                    lineTo(imageWidth.toFloat(), imageHeight.toFloat())
                    lineTo(imageWidth.toFloat(), (imageHeight - triangleHeight).toFloat())
                    lineTo(0F, imageHeight.toFloat())
                }

                // Erases two triangles, one at the top and one at the bottom, each triangleHeight
                // deep at the left edge and tapering to nothing at the right. Type 3 mirrors this.
                2 -> {
                    moveTo(0F, triangleHeight.toFloat())
                    lineTo(imageWidth.toFloat(), 0F)
                    lineTo(0F, 0F)
                    lineTo(0F, imageHeight.toFloat())
                    lineTo(imageWidth.toFloat(), imageHeight.toFloat())
                    lineTo(0F, (imageHeight - triangleHeight).toFloat())
                }

                3 -> {
                    moveTo(imageWidth.toFloat(), triangleHeight.toFloat())
                    lineTo(0F, 0F)
                    lineTo(imageWidth.toFloat(), 0F)
                    lineTo(imageWidth.toFloat(), imageHeight.toFloat())
                    lineTo(0F, imageHeight.toFloat())
                    lineTo(imageWidth.toFloat(), (imageHeight - triangleHeight).toFloat())
                }

                // Erases a top triangle that is deepest at the right; type 5 is deepest at the
                // left.
                4 -> {
                    moveTo(0F, 0F)
                    lineTo(imageWidth.toFloat(), 0F)
                    lineTo(imageWidth.toFloat(), triangleHeight.toFloat())
                    lineTo(0F, 0F)
                }

                5 -> {
                    moveTo(0F, 0F)
                    lineTo(imageWidth.toFloat(), 0F)
                    lineTo(0F, triangleHeight.toFloat())
                    lineTo(0F, 0F)
                }

                // Erases a triangle on each side, leaving a parallelogram that leans right; the
                // second subpath is left open, and filling closes it.
                6 -> {
                    moveTo(0F, imageHeight.toFloat())
                    lineTo(0F, 0F)
                    lineTo(triangleHeight.toFloat(), 0F)
                    lineTo(0F, imageHeight.toFloat())

                    moveTo(imageWidth.toFloat() - triangleHeight.toFloat(), imageHeight.toFloat())
                    lineTo(imageWidth.toFloat(), imageHeight.toFloat())
                    lineTo(imageWidth.toFloat(), 0F)
                }
            }
        }

    }

    override fun onDraw(canvas: Canvas) {
        // The paint and path are rebuilt on every draw, so a changed type takes effect on the next
        // invalidate.
        initPaint()
        // createBitmap rejects a zero width or height, so drawing needs a measured size above zero
        // in both directions.
        val bmp = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888)
        val bmpCanvas = Canvas(bmp)
        binding.botMsgcount.visibility = VISIBLE
        bmpCanvas.drawBitmap(ViewBitmapHelper.snapshot(binding.botMsgcount), 0F, 0F, null)
        // Hidden again so that the child's own drawing adds nothing and only the cut bitmap
        // appears; INVISIBLE keeps its size for the next snapshot.
        binding.botMsgcount.visibility = INVISIBLE
        buildPath()
        // DST_OUT clears the bitmap wherever the path is filled, leaving those areas transparent.
        paint?.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        bmpCanvas.drawPath(path!!, paint!!)
        canvas.drawBitmap(bmp, 0F, 0F, null)
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super measures the child text view, and then this view's own size replaces the result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        imageWidth = measureDimension(widthMeasureSpec)
        imageHeight = measureDimension(heightMeasureSpec)
        setMeasuredDimension(imageWidth, imageHeight)
        // tan(8°) is about 0.1405, so a 40 px tall tag gets cuts about 5.6 px deep; in type 6 this
        // is the horizontal offset, which slants the edges 8° from vertical.
        triangleHeight = abs(tan(angle) * imageHeight)
    }


    override fun setBackgroundColor(color: Int) {
        // Colours the text view with message_tag_blue_bg rather than this container, so the colour
        // ends up inside the snapshot that onDraw cuts.
        ViewStyler.applyBackground(binding.botMsgcount, ContextCompat.getColor(AppContext.context(), R.color.message_tag_blue_bg))
    }


    fun setText(text: CharSequence) {
        binding.botMsgcount.text = text
    }

    fun setTextColor(textColor: Int) {
        binding.botMsgcount.setTextColor(textColor)
    }
}
