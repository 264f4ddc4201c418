/*
 * Shows toast messages through one shared Toast reference, cancelling the previous toast before
 * each new standard one. When CommonUtil.isLGDevice() and the app database's isLockEnable() both
 * hold, display goes to CustomToast instead. showCenterToast centres a plain toast; showToast
 * wraps the text in a TextView loaded from a layout and places the toast at the bottom with a 19dp
 * offset. cancel dismisses both the standard and the CustomToast kinds.
 */
package com.ralvarel.english.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.lantatix.util.CommonUtil;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;
import com.ralvarel.english.db.AppDatabase;

public class ToastManager {

    /**
     * The last standard toast shown, kept so the next show call or cancel can dismiss it; it is
     * static and shared by every caller without synchronization.
     */
    private static Toast toast;

    public static void cancel(Context mContext) {
        try {
            if (toast != null)
                toast.cancel();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        CustomToast.cancelToast(mContext);
    }

    public static void showCenterToast(Context mContext, String msg, int duration) {
        if (CommonUtil.isLGDevice()
                && AppDatabase.getDatabase(mContext).isLockEnable()) {
            CustomToast.showToast(mContext, msg, duration, Gravity.CENTER);
        } else {
            try {
                if (toast != null)
                    toast.cancel();
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
            toast = Toast.makeText(mContext, msg, duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }


    /**
     * Resolves the string resource, then uses the String overload so the same device and lock
     * routing applies.
     */
    public static void showToast(Context mContext, int msg_str_id, int duration, int gravity) {
        String msg = mContext.getString(msg_str_id);
        showToast(mContext, msg, duration, gravity);
    }

    public static void showToast(Context mContext, String msg, int duration, int gravity) {
        if (CommonUtil.isLGDevice()
                && AppDatabase.getDatabase(mContext).isLockEnable()) {
            CustomToast.showToast(mContext, msg, duration, gravity);
        } else {
            try {
                if (toast != null)
                    toast.cancel();
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
            // Here the gravity argument aligns text inside the view only; the toast's own position
            // is fixed at the bottom below.
            TextView toastView = (TextView) RManager.getLayout(mContext, "fassdk_view_score_toast");
            toastView.setGravity(gravity);
            toastView.setText(msg);

            toast = Toast.makeText(mContext, msg, duration);
            toast.setGravity(Gravity.BOTTOM, 0, (int) GraphicsUtil.pxFromDp(mContext, 19));
            toast.setView(toastView);
            toast.show();
        }
    }
}
