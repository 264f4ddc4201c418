/*
 * Builds and drives one lock-screen input view: a password view for screen mode 0 or a pattern
 * view for mode 1. Password and mode changes are forwarded to whichever view matches the current
 * screen mode. The view is made in the constructor and handed out only through the listener's
 * onInflateView callback. For any screen mode other than 0 or 1, no view is made and the
 * forwarding setters touch no view.
 */
package com.lantatix.fineadscreensdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.lantatix.fineadscreensdk.screenlock.ScreenLockListener;
import com.lantatix.fineadscreensdk.screenlock.ScreenLockPassView;
import com.lantatix.fineadscreensdk.screenlock.ScreenLockPatternView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ScreenLockManager {
    /**
     * Source-retained IntDef, so only lint and tooling limit callers to these three View
     * constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({View.VISIBLE, View.INVISIBLE, View.GONE})
    public @interface Visibility {}


    private Context mContext;
    /**
     * Selects which of the two view fields is live: 0 for the password view, 1 for the pattern
     * view.
     */
    private int mScreenMode;
    /**
     * Null or empty means no password is set yet.
     */
    private String mCurrentPassword;
    private ScreenLockPassView mScreenLockPassView;
    private ScreenLockPatternView mScreenLockPatternView;
    private ScreenLockListener mScreenLockListener;


    public ScreenLockManager(Context context, int mode, ScreenLockListener screenLockListener) {
        this(context, mode, null, screenLockListener);
    }

    public ScreenLockManager(Context context, int mode, @Nullable String currentPassword, ScreenLockListener screenLockListener) {
        mContext = context;
        mScreenMode = mode;
        mCurrentPassword = currentPassword;
        mScreenLockListener = screenLockListener;
        init();
    }

    // screen mode 0: password, 1: pattern
    private void inflateView() {
        // When a password exists, the new view gets it and is switched to mode 1; otherwise its
        // mode is left untouched. Without a listener the view is still built but never handed out.
        if (mScreenMode == 0) {
            mScreenLockPassView = new ScreenLockPassView(mContext);
            if(isExistPassword()){
                mScreenLockPassView.setCurrentPassWord(mCurrentPassword);
                mScreenLockPassView.setMode(1);
            }
            if (mScreenLockListener != null) {
                mScreenLockPassView.setScreenLockListener(mScreenLockListener);
                mScreenLockListener.onInflateView(mScreenLockPassView);
            }
        } else if (mScreenMode == 1) {
            mScreenLockPatternView = new ScreenLockPatternView(mContext);
            if(isExistPassword()){
                mScreenLockPatternView.setCurrentPassWord(mCurrentPassword);
                mScreenLockPatternView.setMode(1);
            }
            if (mScreenLockListener != null) {
                mScreenLockPatternView.setScreenLockListener(mScreenLockListener);
                mScreenLockListener.onInflateView(mScreenLockPatternView);
            }
        }

    }

    private void init(){
        inflateView();
    }

    private boolean isExistPassword(){
        return !TextUtils.isEmpty(mCurrentPassword);
    }

    public int getScreenMode() {
        return mScreenMode;
    }

    /**
     * Leaves the view's mode unchanged. It relies on the view for the current screen mode already
     * existing, which the constructor or setScreenMode guarantees for modes 0 and 1.
     */
    public void setCurrentPassword(String currentPassWord) {
        mCurrentPassword = currentPassWord;
        if (mScreenMode == 0) {
            mScreenLockPassView.setCurrentPassWord(mCurrentPassword);
        } else if (mScreenMode == 1) {
            mScreenLockPatternView.setCurrentPassWord(mCurrentPassword);
        }
    }

    /**
     * Mode 0 forgets the stored password and puts the view in mode 0. Any other value re-sends the
     * stored password and sets mode 1, so setMode(2) acts like setMode(1).
     */
    public void setMode(int mode) {
        if (mScreenMode == 0) {
            if (mode == 0) {
                mCurrentPassword = null;
                mScreenLockPassView.setMode(0);
            } else {
                mScreenLockPassView.setCurrentPassWord(mCurrentPassword);
                mScreenLockPassView.setMode(1);
            }
        } else if (mScreenMode == 1) {
            if (mode == 0) {
                mCurrentPassword = null;
                mScreenLockPatternView.setMode(0);
            } else {
                mScreenLockPatternView.setCurrentPassWord(mCurrentPassword);
                mScreenLockPatternView.setMode(1);
            }
         }
    }

    /**
     * A new view is built and announced through onInflateView only when the mode actually changes.
     * Setting the same mode keeps the current view and its state, and the earlier view object
     * stays referenced in its own field.
     */
    public void setScreenMode(int screenMode) {
        if (mScreenMode != screenMode) {
            mScreenMode = screenMode;
            inflateView();
        }
        mScreenMode = screenMode;
    }

    /**
     * Reaches only the view of the current screen mode.
     */
    public void setVisibilityForSetting(@Visibility int visibility) {
        if (mScreenMode == 0) {
            mScreenLockPassView.setVisibilityForSetting(visibility);
        } else if (mScreenMode == 1) {
            mScreenLockPatternView.setVisibilityForSetting(visibility);
        }
    }


}
