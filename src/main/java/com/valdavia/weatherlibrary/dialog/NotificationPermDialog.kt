/*
 * Shows a full-width prompt, not cancelable by touching outside, that asks the user to turn on
 * notifications, and logs analytics events when it opens, when the button is tapped and for the
 * final outcome. onCreate sets up the window, inflates and styles the views, then registers the
 * dialog as a lifecycle observer of the host activity. A button tap either closes the dialog at
 * once, when notifications are already on, or starts the permission request and sets isAction. The
 * activity's next ON_RESUME then records whether notifications ended up enabled and dismisses the
 * dialog. dismiss unregisters the observer so the activity stops calling back.
 */
package com.valdavia.weatherlibrary.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.lantatix.fineadscreensdk.NotificationPermissionHelper
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.config.font.FineFontManager
import com.lantatix.fineadscreensdk.databinding.NotificationPermDialogBinding
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil
import com.ralvarel.english.db.AppDatabase
import com.valdavia.weatherlibrary.util.WeatherUtil

class NotificationPermDialog(activity: AppCompatActivity) :
    AppCompatDialog(activity, R.style.WeatherTheme_DialogTheme), LifecycleEventObserver {
    lateinit var binding: NotificationPermDialogBinding
    /**
     * Set once a permission request has been started; it makes onStateChanged act on resume and
     * keeps onActionClick from dismissing.
     */
    var isAction = false
    var mActivity: AppCompatActivity = activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            val win = window
            if (win != null) {
                val params = WindowManager.LayoutParams()
                params.copyFrom(win.attributes)
                // Assigning flags replaces every flag copied from the current attributes with only
                // dim-behind, and the zero dim amount leaves the background undimmed.
                params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
                params.dimAmount = 0f
                params.gravity = Gravity.CENTER
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                win.attributes = params
            }
            setCanceledOnTouchOutside(false)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        binding = NotificationPermDialogBinding.inflate(layoutInflater)
        try {
            setupView()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        // An observer added while the activity is already resumed receives catch-up events up to
        // ON_RESUME; isAction is still false then, so they do not dismiss the dialog.
        mActivity.lifecycle.addObserver(this)
        logEvent("NOTIFICATION_ALLOW_OPEN")
    }

    private fun onActionClick(view: View?) {
        if (!WeatherUtil.getInstance().areNotificationsEnabled(context)) {
            NotificationPermissionHelper(context).requestNotificationPermission(mActivity)
            isAction = true
            logEvent("NOTIFICATION_ALLOW_CLICK")
        }
        // When notifications are already enabled, no request is made, isAction stays false and the
        // dialog closes immediately.
        if (!isAction) {
            dismiss()
        }
    }

    private fun applyTypeface(binding: NotificationPermDialogBinding) {
        try {
            val typeface = FineFontManager.getInstance(context).currentTypface
            if (typeface != null) {
                GraphicsUtil.setTypepace(binding.root, typeface)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    fun setupView() {
        val binding = binding
        // The typeface is applied in a later message-loop turn, after setContentView below has
        // attached the root to the dialog.
        binding.root.post(object : Runnable {
            override fun run() {
                applyTypeface(binding)
            }
        })
        setContentView(binding.root)
        this.binding.btAction.setOnClickListener(View.OnClickListener { view: View? ->
            this@NotificationPermDialog.onActionClick(
                view
            )
        })

        if (window != null) {
            window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        // Only the dark theme recolors views here; with the light theme the colors set by the
        // layout are left as they are.
        if (AppDatabase.getDatabase(context).isDarkTheme) {
            this.binding.dlgBG.setBackgroundColor(Color.parseColor("#181818"))
            this.binding.tvTitle.setTextColor(Color.WHITE)
            this.binding.llIcon.background = ContextCompat.getDrawable(
                context,
                R.drawable.weatherlib_circle_box_bg_dark
            )
            this.binding.ivIcon.setColorFilter(Color.WHITE)
            this.binding.tvSubTitle.setTextColor(Color.WHITE)
            this.binding.tvSubDesc.setTextColor(Color.parseColor("#8AFFFFFF"))
        }
    }

    override fun dismiss() {
        super.dismiss()
        mActivity.lifecycle.removeObserver(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        LogUtil.e("NotificationPermDialog", "event : " + event)
        if (event == Lifecycle.Event.ON_RESUME && isAction) {
            if (WeatherUtil.getInstance().areNotificationsEnabled(mActivity)) {
                logEvent("NOTIFICATION_ALLOW_ON")
            } else {
                logEvent("NOTIFICATION_ALLOW_OFF")
            }
            dismiss()
        }
    }

    fun logEvent(eventName: String) {
        FirebaseAnalyticsHelper.getInstance(mActivity).writeLog(eventName)
    }
}
