/*
 * Detects the soft keyboard appearing and hiding by checking each global layout pass of an
 * activity's root content view, and wraps InputMethodManager calls that show, hide or toggle it.
 * The companion keeps one instance per listener. Adding a listener first detaches any earlier
 * instance for it, and removal unhooks the layout callback before dropping the entry.
 */
package com.valdavia.weatherlibrary.util

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import com.lantatix.util.LogUtil

class KeyboardUtils(act: Activity, listener: SoftKeyboardToggleListener): ViewTreeObserver.OnGlobalLayoutListener {

    private var toggleListener: SoftKeyboardToggleListener?

    private var keyboardVisible: Boolean? = null
    /**
     * First child of the activity's content frame, whose visible display frame and root height are
     * measured on each layout.
     */
    private val contentView = (act.findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0)
    /**
     * Used to turn the pixel height difference into dp for the 200 dp threshold.
     */
    private val density = act.resources.displayMetrics.density

    interface SoftKeyboardToggleListener {

        fun onToggleSoftKeyboard(isVisible: Boolean)
    }

    companion object {
        /**
         * Holds each live instance, and through it the activity's view, until the listener is
         * removed.
         */
        private val utilsByListener = HashMap<SoftKeyboardToggleListener, KeyboardUtils>()

        fun addKeyboardToggleListener(act: Activity, listener: SoftKeyboardToggleListener) {
            removeKeyboardToggleListener(listener)
            utilsByListener.put(listener, KeyboardUtils(act, listener))
        }

        fun forceCloseKeyboard(context: Context, activeView: View?) {
            if (activeView != null) {
                try {
                    val inputMethodManager = context.getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // Hiding needs the view's window token; focus is then cleared so the view does
                    // not keep input focus.
                    inputMethodManager.hideSoftInputFromWindow(activeView.windowToken, 0)
                    activeView.clearFocus()
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
            }
        }

        fun removeAllKeyboardToggleListeners() {
            for (l in utilsByListener.keys)
                utilsByListener[l]?.detach()
            utilsByListener.clear()
        }

        fun removeKeyboardToggleListener(listener: SoftKeyboardToggleListener) {
            if (utilsByListener.containsKey(listener)) {
                utilsByListener[listener]?.detach()
                utilsByListener.remove(listener)
            }
        }

        fun showKeyboard(context: Context, activeView: View) {
            try {
                val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.showSoftInput(activeView, 0)
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }

        fun toggleKeyboardVisibility(context: Context) {
            try {
                val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
    }

    /**
     * detach listener
     */
    private fun detach() {
        toggleListener = null
        contentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        val r = Rect()
        contentView.getWindowVisibleDisplayFrame(r)
        val screenHeight = contentView.rootView.height
        // Height hidden from the window by the keyboard and by any system bars.
        val heightDifference = screenHeight - (r.bottom - r.top)
        // For example, a 2400 px root with a 1500 px visible frame at density 3 gives 900 / 3 =
        // 300 dp, which counts as visible.
        val isVisible = heightDifference / density > 200
        toggleListener ?: return
        // Null before the first callback, so the first measurement is always reported; after that,
        // only changes are reported.
        if (keyboardVisible == null || keyboardVisible != isVisible) {
            keyboardVisible = isVisible
            toggleListener?.onToggleSoftKeyboard(isVisible)
        }
    }

    init {
        toggleListener = listener // add listener
        contentView.viewTreeObserver.addOnGlobalLayoutListener(this) // add layout listener
    }
}
