/*
 * Turns raw sensor angles into one callback for each real change of the display rotation.
 * registerListener records the current rotation and enables the sensor listener when the device
 * supports it. Each sensor event then compares the display's rotation with the last one reported.
 * unregisterListener disables the listener so a later register can start again.
 */
package com.selvora.mobile.floatView.listener;

import android.app.Activity;
import android.view.OrientationEventListener;

/**
 * 屏幕旋转监听，显示方向(Surface.ROTATION_*)变化时回调
 */
public class YJOrientationListener extends OrientationEventListener {

    private final Activity activity;
    private OnOrientationListener listener;
    private int lastRotation = -1;
    private boolean registered = false;

    public interface OnOrientationListener {
        void onOrientationChanged(int rotation);
    }

    public YJOrientationListener(Activity context) {
        super(context);
        this.activity = context;
    }

    public void setOrientationListener(OnOrientationListener l) {
        listener = l;
    }

    public void registerListener() {
        if (registered) {
            return;
        }
        // The baseline is taken at registration, so the first sensor event does not report the
        // current rotation as a change.
        lastRotation = currentRotation();
        // registered becomes true even when the sensor cannot be used, so repeated calls do not
        // try again until unregisterListener.
        if (canDetectOrientation()) {
            enable();
        }
        registered = true;
    }

    public void unregisterListener() {
        disable();
        registered = false;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        // The display rotation is read, not the sensor angle. Many sensor events during one turn
        // therefore give a single callback, for example when the rotation goes from 0 to 1.
        int rotation = currentRotation();
        if (rotation != lastRotation) {
            lastRotation = rotation;
            if (listener != null) {
                listener.onOrientationChanged(rotation);
            }
        }
    }

    private int currentRotation() {
        return activity.getWindowManager().getDefaultDisplay().getRotation();
    }
}
