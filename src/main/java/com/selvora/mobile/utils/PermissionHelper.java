/*
 * Handles runtime permission requests. requestPermission checks each permission; if none is
 * missing it calls the granted callback at once. Otherwise it stores a PendingRequest under a
 * fresh integer code and asks the system only for the missing permissions. The host must forward
 * onRequestPermissionsResult and onResume. Whichever of them removes the pending entry first calls
 * granted or denied. The instance lock guards the map and the code counter, while callbacks run
 * outside the lock.
 */
package com.selvora.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.selvora.common.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 动态权限申请。调用方的字符串请求码映射为系统的整数请求码，结果回调时原样交回
 */
public class PermissionHelper {

    /**
     * Request codes start at this base and go up by one per request, so each pending request gets
     * its own system request code.
     */
    private static final int REQUEST_CODE_BASE = 0x5900;

    /**
     * Created on the first getInstance call; the context passed then is kept for the life of the
     * process, and contexts passed on later calls are ignored.
     */
    private static PermissionHelper instance;
    private final Context context;
    private int nextCode = REQUEST_CODE_BASE;
    /**
     * Maps each system request code to its pending request. An entry is removed by whichever
     * handler reaches it first, so each request gets at most one callback.
     */
    private final Map<Integer, PendingRequest> pending = new HashMap<>();

    public interface PermissionGrantedCallback {
        void onPermissionGranted(String requestCode, String... permissions);
    }

    public interface PermissionDeniedCallback {
        /**
         * The boolean this returns is not read anywhere in this class.
         */
        boolean onPermissionDenied(String requestCode, String... permissions);
    }

    private static class PendingRequest {
        String requestCode;
        String[] permissions;
        PermissionGrantedCallback granted;
        PermissionDeniedCallback denied;
    }

    private PermissionHelper(Context context) {
        this.context = context;
    }

    public static synchronized PermissionHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PermissionHelper(context);
        }
        return instance;
    }

    public boolean hasPermission(Context context, String permission) {
        // A null context falls back to the context stored in the singleton.
        Context ctx = context != null ? context : this.context;
        return ctx.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 全部已授权时直接回调授权，否则向系统申请未授权的权限
     */
    public void requestPermission(Activity activity, String requestCode, boolean isRequest, boolean isInitFinish,
                                  PermissionGrantedCallback granted, PermissionDeniedCallback denied,
                                  String... permissions) {
        List<String> lack = new ArrayList<>();
        // With null or empty permissions nothing is missing, so granted is called at once with the
        // same array, which may be null.
        if (permissions != null) {
            for (String permission : permissions) {
                if (!hasPermission(activity, permission)) {
                    lack.add(permission);
                }
            }
        }
        if (lack.isEmpty()) {
            if (granted != null) {
                granted.onPermissionGranted(requestCode, permissions);
            }
            return;
        }
        PendingRequest request = new PendingRequest();
        request.requestCode = requestCode;
        // The full array is stored, not just the missing permissions, so onResume and the result
        // handler can check every permission again and granted receives the caller's original
        // list.
        request.permissions = permissions;
        request.granted = granted;
        request.denied = denied;
        int code;
        synchronized (this) {
            // Example: the first stored request gets 0x5900 and the next gets 0x5901. The code is
            // taken and stored under the same lock, so two requests never share a code.
            code = nextCode++;
            pending.put(code, request);
        }
        Log.d("requestPermissions " + requestCode + " -> " + code + " " + lack);
        // Only the missing permissions are requested; the answer comes back to
        // onRequestPermissionsResult with this code.
        activity.requestPermissions(lack.toArray(new String[0]), code);
    }

    /**
     * 从设置页返回时，之前未完成的申请若已全部授权则回调授权
     */
    public void onResume(Activity activity) {
        // Codes are collected under the lock and handled afterwards, so callbacks run without
        // holding the lock and the map is never changed while it is being iterated.
        List<Integer> done = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<Integer, PendingRequest> entry : pending.entrySet()) {
                // A request is completed here only if every permission in it is now granted; a
                // partly granted request stays pending.
                if (allGranted(activity, entry.getValue().permissions)) {
                    done.add(entry.getKey());
                }
            }
        }
        for (Integer code : done) {
            PendingRequest request = remove(code);
            if (request != null && request.granted != null) {
                request.granted.onPermissionGranted(request.requestCode, request.permissions);
            }
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // An unknown code, or one already handled by onResume, returns without any callback.
        PendingRequest request = remove(requestCode);
        if (request == null) {
            return;
        }
        List<String> deniedList = new ArrayList<>();
        if (permissions != null && grantResults != null) {
            // The loop stops at the shorter of the two arrays, so arrays of different lengths do
            // not cause an out-of-range index.
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedList.add(permissions[i]);
                }
            }
        }
        // 用户取消时系统返回空数组，视为拒绝
        if (permissions == null || permissions.length == 0) {
            // request.permissions is the full original list, so permissions that were already
            // granted before the request are skipped by the check.
            for (String permission : request.permissions) {
                if (!hasPermission(activity, permission)) {
                    deniedList.add(permission);
                }
            }
        }
        if (deniedList.isEmpty()) {
            if (request.granted != null) {
                request.granted.onPermissionGranted(request.requestCode, request.permissions);
            }
        } else {
            Log.w("permission denied: " + deniedList);
            if (request.denied != null) {
                // The denied callback receives only the permissions that were refused, while
                // granted receives the full original list.
                request.denied.onPermissionDenied(request.requestCode, deniedList.toArray(new String[0]));
            }
        }
    }

    private synchronized PendingRequest remove(int code) {
        return pending.remove(code);
    }

    /**
     * Returns true for an empty array. It never receives null, because requests with null
     * permissions are answered at once and never stored.
     */
    private boolean allGranted(Context ctx, String[] permissions) {
        for (String permission : permissions) {
            if (!hasPermission(ctx, permission)) {
                return false;
            }
        }
        return true;
    }
}
