package com.bytedance.msdk.adapter.mintegral.base.proto;

import android.util.SparseArray;

import java.util.function.Function;

/**
 * 把聚合端交来的桥对象当作函数使用
 */
public class AdnAdapterBridgeWrapper {

    @SuppressWarnings("unchecked")
    public static Function<SparseArray<Object>, Object> covertToFunction(Object bridge) {
        if (bridge instanceof Function) {
            return (Function<SparseArray<Object>, Object>) bridge;
        }
        return null;
    }
}
