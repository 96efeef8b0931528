package com.bytedance.msdk.adapter.mintegral.base;

import android.content.Context;
import android.util.SparseArray;

import com.bytedance.msdk.adapter.mintegral.base.config.MediationAdSlotValueSet;
import com.bytedance.msdk.adapter.mintegral.base.proto.MediationBaseAdBridge;

import java.util.function.Function;

/**
 * 广告加载器基类。聚合端调用loadAd交给加载器一个广告位和回调函数，加载结果经回调函数送回：
 * 事件码放在-99999987，期望的返回类型放在-99999985（与广告事件1008/1009等相同）。
 * 1001 加载成功：9101 = 广告桥（MediationBaseAdBridge，聚合端之后经它的call/apply取广告）
 * 1002 加载失败：9102 = 错误码（80001、80006），9103 = 错误信息
 */
public abstract class MediationAdLoaderBaseFunction {

    private Function<SparseArray<Object>, Object> gmBridge;

    public void loadAd(Context context, MediationAdSlotValueSet adSlotValueSet,
                       Function<SparseArray<Object>, Object> gmBridge) {
        this.gmBridge = gmBridge;
        realLoader(context, adSlotValueSet);
    }

    public abstract void realLoader(Context context, MediationAdSlotValueSet adSlotValueSet);

    public Function<SparseArray<Object>, Object> getGMBridge() {
        return gmBridge;
    }

    public void notifyAdSuccess(MediationBaseAdBridge bridge, Function<SparseArray<Object>, Object> gmAd) {
        Function<SparseArray<Object>, Object> callback = gmAd != null ? gmAd : gmBridge;
        if (callback != null) {
            SparseArray<Object> valueSet = new SparseArray<>();
            valueSet.put(-99999987, 1001);
            valueSet.put(-99999985, Void.class);
            valueSet.put(9101, bridge);
            callback.apply(valueSet);
        }
    }

    public void notifyAdFailed(int code, String msg) {
        if (gmBridge != null) {
            SparseArray<Object> valueSet = new SparseArray<>();
            valueSet.put(-99999987, 1002);
            valueSet.put(-99999985, Void.class);
            valueSet.put(9102, code);
            valueSet.put(9103, msg);
            gmBridge.apply(valueSet);
        }
    }
}
