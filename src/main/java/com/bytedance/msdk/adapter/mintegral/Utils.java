package com.bytedance.msdk.adapter.mintegral;

import android.util.SparseArray;

import com.bytedance.msdk.adapter.mintegral.base.config.MediationViewBinder;

import java.util.function.Function;

public class Utils {

    /**
     * 从聚合端的view binder取控件id：方法码9201返回视频容器id（Integer）
     */
    public static MediationViewBinder buildViewBinder(Function<SparseArray<Object>, Object> binder) {
        MediationViewBinder viewBinder = new MediationViewBinder();
        if (binder != null) {
            SparseArray<Object> valueSet = new SparseArray<>();
            valueSet.put(-99999987, 9201);
            valueSet.put(-99999985, Integer.class);
            Object id = binder.apply(valueSet);
            if (id instanceof Integer) {
                viewBinder.mediaViewId = (Integer) id;
            }
        }
        return viewBinder;
    }
}
