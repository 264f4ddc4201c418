/*
 * Shows a full-size overlay that layers a HighlightView around a rectangular highlight, plus a
 * mode-specific child and a close button, and reacts to touches. Set the four highlight bounds
 * first, then call setOnContentTouchListener and one of setEntryInducement or setUnlockHighlight.
 * Lifting a finger inside the rectangle, or clicking the close button, hides the overlay and
 * notifies the listener.
 */
package com.valdavia.weatherlibrary.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import com.lantatix.fineadscreensdk.databinding.CloseButtonBinding
import com.lantatix.fineadscreensdk.databinding.EntryInducementBinding
import com.lantatix.fineadscreensdk.databinding.UnlockButtonBinding
import com.lantatix.util.GraphicsUtil

class OverlayHighlightLayout(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs), View.OnTouchListener {

    /**
     * The bounds are compared with MotionEvent rawX and rawY, so they are screen pixels. The setup
     * methods pass their current values into HighlightView, so set them before calling either one.
     */
    var highlightLeft: Float = 0F
    var highlightRight: Float = 0F
    var highlightTop: Float = 0F
    var highlightBottom: Float = 0F
    private var contentTouchListener : OnContentTouchListener? = null


    interface OnContentTouchListener {
        fun onContentTouch()
        fun onCloseClick()
    }

    fun setOnContentTouchListener(listener: OnContentTouchListener) {
        this.contentTouchListener = listener
        // The empty click listener makes the layout clickable. A clickable layout consumes
        // ACTION_DOWN in onTouchEvent, so the later ACTION_UP still reaches onTouch even though
        // onTouch returns false for DOWN.
        this.setOnClickListener { }
        this.setOnTouchListener(this)
    }

    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        // Only a lifted finger counts, and the edges are inclusive. For example, with
        // highlightLeft 100 and highlightRight 300, a rawX of 300 still falls inside.
        if (event?.action == MotionEvent.ACTION_UP) {
            if (highlightLeft <= event.rawX && event.rawX <= highlightRight) {
                if (highlightTop <= event.rawY && event.rawY <= highlightBottom) {
                    contentTouchListener?.onContentTouch()
                    // The listener is notified before the overlay hides. Returning true consumes
                    // the UP event, so the layout's own click handling does not run for this
                    // touch.
                    visibility = View.GONE
                    return true
                }
            }
        }
        // Returning false for every other event lets the layout's normal touch handling run.
        return false
    }
    
    /**
     * 상세 화면 진입 유도 영역
     *
     */
    fun setEntryInducement(){
        context.run {
            val highlightView = HighlightView(this, null, highlightLeft = highlightLeft, highlightTop = highlightTop, highlightRight = highlightRight, highlightBottom = highlightBottom)
            highlightView.changeMode(HighlightView.Mode.상세화면_진입_유도)
            // A 0 by 0 size with all four parent constraints makes the HighlightView fill the
            // whole layout.
            LayoutParams(0, 0).let { lp ->
                lp.startToStart = LayoutParams.PARENT_ID
                lp.endToEnd = LayoutParams.PARENT_ID
                lp.topToTop = LayoutParams.PARENT_ID
                lp.bottomToBottom = LayoutParams.PARENT_ID
                highlightView.layoutParams = lp
                this@OverlayHighlightLayout.addView(highlightView)
            }
            EntryInducementBinding.inflate(LayoutInflater.from(this))?.let { ei->
                LayoutParams(0, LayoutParams.WRAP_CONTENT).let { lp ->
                    lp.startToStart = LayoutParams.PARENT_ID
                    lp.endToEnd = LayoutParams.PARENT_ID
                    lp.topToTop = LayoutParams.PARENT_ID
                    // This places the inducement row 70dp above the highlight's bottom edge. For
                    // example, at density 2.0 with highlightBottom 900, the top margin is 900 -
                    // 140 = 760 px.
                    lp.topMargin = (highlightBottom - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70F, context.resources.displayMetrics)).toInt()
                    ei.root.layoutParams = lp
                    this@OverlayHighlightLayout.addView(ei.root)
                }
            }
            // The close button is added last, so it is drawn above the HighlightView and the other
            // child.
            addCloseButton()
        }
    }
    
    /**
     * 잠금해제 영역
     *
     */
    fun setUnlockHighlight(){
        context.run {
            val highlightView = HighlightView(this, null, highlightLeft = highlightLeft, highlightTop = highlightTop, highlightRight = highlightRight, highlightBottom = highlightBottom)
            highlightView.changeMode(HighlightView.Mode.잠금해제)
            highlightView.id = ViewCompat.generateViewId()
            LayoutParams(0, 0).let { lp ->
                lp.startToStart = LayoutParams.PARENT_ID
                lp.endToEnd = LayoutParams.PARENT_ID
                lp.topToTop = LayoutParams.PARENT_ID
                lp.bottomToBottom = LayoutParams.PARENT_ID
                highlightView.layoutParams = lp
                this@OverlayHighlightLayout.addView(highlightView)
            }
            UnlockButtonBinding.inflate(LayoutInflater.from(this))?.let { ubb->
                LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).let { lp ->
                    lp.endToEnd = LayoutParams.PARENT_ID
                    lp.bottomToBottom = LayoutParams.PARENT_ID
                    // The unlock button sits at the bottom-end corner of the layout, with a 10dp
                    // gap below it.
                    lp.bottomMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10F, context.resources.displayMetrics).toInt()
                    ubb.root.layoutParams = lp
                    this@OverlayHighlightLayout.addView(ubb.root)
                }
            }
            addCloseButton()
        }
    }

    private fun addCloseButton(){
        context.run {
            CloseButtonBinding.inflate(LayoutInflater.from(this))?.let { ubb->
                LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).let { lp ->
                    lp.endToEnd = LayoutParams.PARENT_ID
                    lp.topToTop = LayoutParams.PARENT_ID
                    lp.marginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12F, context.resources.displayMetrics).toInt()
                    // The status bar height is added so the button sits below the status bar. For
                    // example, at density 3.0 with a 72 px status bar, the margin is 78 + 72 = 150
                    // px.
                    lp.topMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26F, context.resources.displayMetrics).toInt() + GraphicsUtil.getStatusBarHeight(context)
                    ubb.root.layoutParams = lp
                    ubb.root.setOnClickListener {
                        onCloseButtonClick(it)
                    }
                    this@OverlayHighlightLayout.addView(ubb.root)
                }
            }
        }
    }

    /**
     * This path hides the overlay first and then calls onCloseClick, which is the reverse of the
     * order used in onTouch.
     */
    private fun onCloseButtonClick(view: View) {
        visibility = View.GONE
        contentTouchListener?.onCloseClick()
    }

}
