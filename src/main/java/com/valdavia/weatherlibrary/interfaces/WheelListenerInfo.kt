package com.valdavia.weatherlibrary.interfaces

import com.valdavia.weatherlibrary.view.WheelPicker

/**
 * Holds the three optional WheelPicker callbacks; each one is null until its setter is called.
 */
class WheelListenerInfo {

    interface OnValueChangeListener {
        /**
         * Called when the picker value changes.
         *
         * @param picker The picker associated with the listener.
         * @param oldVal The old value of the picker.
         * @param newVal The new value of the picker.
         */
        fun onValueChange(picker: WheelPicker, oldVal: String, newVal: String)
    }

    /**
     * Scroll state values are plain Ints, so any new state has to be added to these constants.
     */
    interface OnScrollListener {
        companion object {
            /**
             * The view is not scrolling.
             */
            const val SCROLL_STATE_IDLE = 0

            /**
             * The user is scrolling using touch, and their finger is still on the screen.
             */
            const val SCROLL_STATE_TOUCH_SCROLL = 1

            /**
             * The user had previously been scrolling using touch and had performed a fling. The animation is now coasting to a stop.
             */
            const val SCROLL_STATE_FLING = 2
        }

        /**
         * Callback method to be invoked when the scroll state of the wheel picker view changes.
         *
         * @param view        The view whose scroll state is being reported
         * @param scrollState The current scroll state. One of
         * [SCROLL_STATE_IDLE], [SCROLL_STATE_TOUCH_SCROLL] or
         * [SCROLL_STATE_FLING].
         */
        fun onScrollStateChange(view: WheelPicker, scrollState: Int)
    }

    interface OnMidClickListener {
        /**
         * Callback method to be invoked when the middle item is clicked.
         */
        fun onClick()
    }

    /**
     * Public and nullable, so callers can assign or clear a listener directly and skip the setters
     * below.
     */
    var mOnValueChangeListener: OnValueChangeListener? = null
    var mOnScrollListener: OnScrollListener? = null
    var mOnMidClickListener: OnMidClickListener? = null

    /**
     * Wraps the lambda in an OnValueChangeListener; calling it again replaces the earlier listener
     * instead of adding a second one.
     */
    fun setOnValueChangedListener(listener: (view: WheelPicker, oldVal: String, newVal: String) -> Unit) {
        mOnValueChangeListener = object : OnValueChangeListener {
            override fun onValueChange(picker: WheelPicker, oldVal: String, newVal: String) {
                listener(picker, oldVal, newVal)
            }
        }
    }

    /**
     * The lambda gets one of the SCROLL_STATE constants; later calls replace the earlier listener.
     */
    fun setOnScrollListener(listener: (view: WheelPicker, scrollState: Int) -> Unit) {
        mOnScrollListener = object : OnScrollListener {
            override fun onScrollStateChange(view: WheelPicker, scrollState: Int) {
                listener(view, scrollState)
            }
        }
    }

    /**
     * Replaces any earlier mid-click listener with this lambda.
     */
    fun setOnMidClickListener(listener: () -> Unit) {
        mOnMidClickListener = object : OnMidClickListener {
            override fun onClick() {
                listener()
            }
        }
    }
}
