/*
 * Switches the device flashlight through the camera2 torch API on the first camera ID and tracks
 * the torch state that the system reports back. The singleton keeps the application context. It
 * registers one TorchCallback, which stores each reported state, refreshes the notification when
 * that state changes and informs the optional listener. turnFlash relies on that callback when the
 * torch call succeeds. Otherwise it takes a fallback path: it releases the wake lock if the stored
 * state is off, shows or cancels the flash notification, and tells the listener the requested
 * state.
 */
package com.ralvarel.english.util;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.os.PowerManager;

import androidx.annotation.NonNull;

import com.lantatix.util.LogUtil;

public class CamManager {
    protected static final String TAG = "CamManager";

    /**
     * Released and cleared by close(false); no acquire appears in this class.
     */
    private PowerManager.WakeLock mWakeLock;
    private Context mContext;

    private static CamManager sigletone = null;
    /**
     * Written only by the torch callback, so it reflects the state the system reports rather than
     * the state last requested.
     */
    private boolean isFlahsLightOn;
    private CameraManager.TorchCallback torchCallback;

    private CamManager(Context context){
        mContext = context;
    }

    /**
     * Stores the application context, so the singleton does not keep a caller's activity alive.
     */
    public static CamManager getInstance(Context context){
        if (sigletone == null) {
            sigletone = new CamManager(context.getApplicationContext());
        }
        return sigletone;
    }

    private boolean isFlashLightOn(){
        return isFlahsLightOn;
    }

    /**
     * Returns true once setTorchMode has been issued without an exception, and false on any
     * exception, for example when the camera ID list is empty and index 0 throws.
     */
    private boolean turnOnFlashLight(boolean fOn){
        try {
            CameraManager mCameraManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
            String mCameraId = mCameraManager.getCameraIdList()[0];

            // The callback is created and registered only once and is then reused by every later
            // call.
            if(torchCallback == null) {
                torchCallback = new CameraManager.TorchCallback() {

                    // torch 모드 상태가 바뀔때 변화를 알려 주는것.
                    @Override
                    public void onTorchModeChanged(@NonNull String cameraId, boolean enabled) {
                        super.onTorchModeChanged(cameraId, enabled);

                        // The notification is refreshed only when the reported state differs from
                        // the stored one, so repeated reports of the same state leave it
                        // untouched.
                        if(getFlashLightOn(CamManager.this) != enabled) {
                            setFlashLightOn(CamManager.this, enabled);

                            try {
                                TNotificationManager.updateNotification(getContext(CamManager.this));
                            } catch (Exception e) {
                                LogUtil.printStackTrace(e);
                            }
                        }

                        // Unlike the notification, the listener is called on every report,
                        // including reports that repeat the current state.
                        if (getOnFlashModeChangeListener(CamManager.this) != null) {
                            getOnFlashModeChangeListener(CamManager.this).onFlashModeChange(queryFlashLightOn(CamManager.this));
                        }
                    }

                    // Torch 를 사용할 수 있는 상태가 변할때 변화를 알려 주는것.
                    @Override
                    public void onTorchModeUnavailable(@NonNull String cameraId) {
                        super.onTorchModeUnavailable(cameraId);

                    }
                };
                // Registered before the first setTorchMode, so the state change that call causes
                // is delivered through this callback.
                mCameraManager.registerTorchCallback(torchCallback, null);
            }
            mCameraManager.setTorchMode(mCameraId, fOn);
            return true;
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return false;
    }

    public boolean isFlashOn(){
        return isFlashLightOn();
    }

    /**
     * When the torch call succeeds, the method returns at once and leaves state, notification and
     * listener to the torch callback; the steps below run only when it failed.
     */
    public void turnFlash(boolean fOn){
        boolean setResult = turnOnFlashLight(fOn);

        if(setResult){
            return;
        }

        if (canCameraClosed()) { // 현재 카메라가 오픈 상태인때만 닫아준다.
            close();
        }

        try {
            // fOn selects between showing the flash notification and cancelling it.
            if (fOn) {
                TNotificationManager.showNotificationFlash(mContext);
            } else {
                TNotificationManager.doNotifyCancel(mContext, 947347);
            }

            TNotificationManager.updateNotification(mContext);

            // On this path the listener receives the requested state, because no torch report
            // confirmed it.
            if (mOnFlashModeChangeListener != null) {
                mOnFlashModeChangeListener.onFlashModeChange(fOn);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Releases the wake lock unless the close is part of an open.
     * @param forOpen
     */
    private void close(boolean forOpen) {
        // Only a close with forOpen false releases the wake lock; a close with forOpen true does
        // nothing.
        if (forOpen == false) {
            if (mWakeLock != null) {
                try {
                    mWakeLock.release();
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
                mWakeLock = null;
            }
        }
    }

    /**
     * True when the stored torch state is off.
     */
    private boolean canCameraClosed() {
        if (isFlashOn() == false) {
            return true;
        }
        return false;
    }

    /**
     * Static accessors like this one let the anonymous TorchCallback read and write the instance's
     * private state.
     */
    public static boolean getFlashLightOn(CamManager mCamManager){
        return mCamManager.isFlahsLightOn;
    }

    public static void setFlashLightOn(CamManager mCamManager, boolean flashLightOn){
        mCamManager.isFlahsLightOn = flashLightOn;
    }

    public static boolean queryFlashLightOn(CamManager mCamManager){
        return mCamManager.isFlashLightOn();
    }

    public static Context getContext(CamManager mCamManager){
        return mCamManager.mContext;
    }

    /**
     * flash 상태 변경에 따른 listener
     */
    private OnFlashModeChangeListener mOnFlashModeChangeListener = null;
    /**
     * Called with the stored state after each torch report, or with the requested state when the
     * torch call failed.
     */
    public interface OnFlashModeChangeListener {
        void onFlashModeChange(boolean isFlashLightOn);
    }

    public static OnFlashModeChangeListener getOnFlashModeChangeListener(CamManager mCamManager){
        return mCamManager.mOnFlashModeChangeListener;
    }

    public void setOnFlashModeChangeListener(OnFlashModeChangeListener listener) {
        mOnFlashModeChangeListener = listener;
    }

    private void close() {
        close(false);
    }

}
