/*
 * Application class that hands its lifecycle to SDKManager and to a proxy listener created through
 * it. In attachBaseContext it initialises OAID, calls SDKManager.create for the listener, then
 * notifies the manager and the listener. onCreate and onConfigurationChanged forward to them, each
 * guarded by a null check on the listener. On Android 9 and later it also sets a field on
 * ActivityThread by reflection to stop the hidden-API warning dialog.
 */
package com.selvora.game.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.selvora.common.Log;
import com.selvora.game.sdk.base.IApplicationListener;
import com.selvora.mobile.utils.MiitInit;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class YJApplication extends Application {
    private IApplicationListener listener;

    /**
     * 关闭Android 9.0及以上的非公开API警告弹窗
     */
    private void disableAPIDialog() {
        // Returns at once below API 28. Any reflection failure is swallowed so app startup
        // continues.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return;
        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {

        }
    }

    @Override
    public void onCreate() {

        super.onCreate();


        disableAPIDialog();

        Log.d("YJApplication onCreate");
        SDKManager.getManager().onAppCreate();
        if (listener != null) {
            listener.onProxyCreate(SDKManager.getManager().getSDKConfig());
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.d("YJApplication attachBaseContext");

        MiitInit.initOaid(base);


        // This must happen here, because onCreate runs later and uses both getManager and the
        // listener created in this step.
        listener = SDKManager.create(base).newApplicationInstance();
        SDKManager.getManager().onAppAttachBaseContext(base);
        if (listener != null) {
            listener.onProxyAttachBaseContext(base);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("YJApplication onConfigurationChanged");
        if (listener != null) {
            listener.onProxyConfigurationChanged(newConfig);
        }

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Log.i("YJApplication onTerminate");
    }
}
