/*
 * Shows a toast-like TextView as a system overlay window through WindowManager and removes it
 * after a timeout. All state lives in static fields. showToast adds the view and starts a Timer,
 * and that Timer's task calls cancelToast. cancelToast posts the cleanup to a Handler created
 * during the first showToast. Only one message can be shown at a time, and a call made while one
 * is visible is dropped.
 */
package com.ralvarel.english.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.lantatix.util.CommonUtil;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;

import java.util.Timer;
import java.util.TimerTask;

public class CustomToast {
    // Toast 출력용 TextView
    private static TextView message = null;
    // Toast 사라지게 하기 위한 Timer & Handler
    private static Timer toastTimer = null;
    private static TimerTask toastCancelTask = null;
    /**
     * Created on the thread of the first showToast call; new Handler() binds to that thread's
     * Looper. Until it exists, cancelToast and startToastTimer do nothing.
     */
    private static Handler mHandler = null;
	/**
	 * An mDuration of 1 selects 7000 ms; any other value selects 4000 ms.
	 */
	private static final long LONG_DURATION_TIMEOUT = 7000L;
	private static final long SHORT_DURATION_TIMEOUT = 4000L;
    private static final String TAG = "CustomToast";

    public static TextView getMessage() {
        return message;
    }
    public static TimerTask getToastCancelTask() {
        return toastCancelTask;
    }
    public static Timer getToastTimer() {
        return toastTimer;
    }

    /**
     * Cancels and clears both the timer and its task, so at most one pending removal exists.
     */
    private static void cancelToastTimer(){
        if (toastTimer != null) {
            toastTimer.cancel();
            toastTimer = null;
        }

        if (toastCancelTask != null) {
            toastCancelTask.cancel();
            toastCancelTask = null;
        }
    }

    public static void setMessage(TextView message) {
        CustomToast.message = message;
    }
    public static void setToastCancelTask(TimerTask toastCancelTask) {
        CustomToast.toastCancelTask = toastCancelTask;
    }
    public static void setToastTimer(Timer toastTimer) {
        CustomToast.toastTimer = toastTimer;
    }

    public static void clearToastTimers(){
        cancelToastTimer();
    }

    /**
     * The Timer task runs on the Timer's own thread, so the removal is posted to the Handler's
     * thread instead of touching the window directly.
     */
    public static void cancelToast(final Context mContext){
        LogUtil.e(TAG, "cancelToast");
        if(mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        clearToastTimers();

                        // The null check makes a repeated or late cancel harmless once the view is
                        // gone.
                        if(getMessage() != null) {
                            ((WindowManager)mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(getMessage());
                            setMessage(null);
                        }
                    }catch(Exception e){
                        LogUtil.printStackTrace(e);
                    }
                }
            });
        }
    }

    public static void showToast(final Context mContext, String msg, int mDuration, int mGravity) {
        LogUtil.e(TAG, "showToast");

        if(mHandler == null){
            mHandler = new Handler();
        }

        // A message that is already showing is neither replaced nor extended; the new one is
        // simply ignored.
        if(message != null) {
            LogUtil.e(TAG, "showToast message is showing :::: return");
            return;
        }

        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The inflated layout's root must be a TextView, otherwise this cast throws
        // ClassCastException.
        message = (TextView) RManager.getLayout(mContext, "fassdk_view_score_toast");
        message.setGravity(mGravity);
        message.setText(msg);

        // 레이아웃 설정
        params.gravity = Gravity.BOTTOM;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.windowAnimations = android.R.style.Animation_Toast;

        params.type = CommonUtil.getSystemOverlayWindowType(mContext);
        // Lifts the window 19 dp above the bottom edge, converted to pixels for this device.
        params.y = (int) GraphicsUtil.pxFromDp(mContext, 19);
        params.setTitle("Toast");
        // Not focusable and not touchable, so input passes through to what lies underneath, and
        // the screen stays on while the message is shown.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

        ((WindowManager)mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).addView(message, params);

		// Example: mDuration 1 gives 7000 ms, while 0 or any other value gives 4000 ms.
		long duration = 0l;
		switch (mDuration) {
		case 1: duration = LONG_DURATION_TIMEOUT; break;
		default: duration = SHORT_DURATION_TIMEOUT; break;
		}
        startToastTimer(mContext, duration);
	}

	/**
	 * Clearing first ensures that only one removal timer is pending, even if this runs again
	 * before the earlier timer fires.
	 */
	private static void startToastTimer(final Context mContext, final long duration){
        LogUtil.e(TAG, "startToastTimer");
        if(mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    clearToastTimers();
                    setToastTimer(new Timer());
                    setToastCancelTask(new TimerTask() {
                        public void run() {
                            cancelToast(mContext);
                        }
                    });
                    // Fires once, after duration milliseconds, on the Timer's background thread.
                    getToastTimer().schedule(getToastCancelTask(), duration);
                }
            });
        }
    }
    
}
