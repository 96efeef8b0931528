package com.bytedance.msdk.adapter.mintegral.base.proto;

import android.util.SparseArray;

import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.msdk.adapter.mintegral.base.config.MediationAdSlotValueSet;
import com.bytedance.msdk.adapter.mintegral.base.utils.MediationValueUtil;

import java.util.function.Function;

/**
 * 交给聚合端的广告对象。聚合端用call(方法码, ValueSet, 类型)或apply(SparseArray)调用它，
 * apply把-99999987（方法码）和-99999985（返回类型）拆出来交给applyFunction；
 * 广告事件经mGMAd送回聚合端。
 */
public abstract class MediationBaseAdBridge implements Function<SparseArray<Object>, Object> {

    protected Function<SparseArray<Object>, Object> mGMAd;
    private final MediationAdSlotValueSet adSlotValueSet;

    protected MediationBaseAdBridge(MediationAdSlotValueSet adSlotValueSet, Function<SparseArray<Object>, Object> gmAd) {
        this.adSlotValueSet = adSlotValueSet;
        this.mGMAd = gmAd;
    }

    public abstract ValueSet values();

    public abstract <T> T call(int method, ValueSet data, Class<T> tClass);

    public abstract <T> T applyFunction(int method, SparseArray<Object> objectMap, Class<T> tClass);

    public abstract boolean hasDestroyed();

    public abstract void onDestroy();

    @Override
    public Object apply(SparseArray<Object> objectMap) {
        int method = MediationValueUtil.objectValue(objectMap.get(-99999987), Integer.class, 0);
        Class<?> tClass = MediationValueUtil.objectValue(objectMap.get(-99999985), Class.class, Object.class);
        return applyFunction(method, objectMap, tClass);
    }

    /**
     * 2 可展示，4 不可展示。广告桥只在加载成功后才交给聚合端，所以未销毁即可展示
     */
    public Integer isReadyStatus() {
        return hasDestroyed() ? 4 : 2;
    }

    /**
     * 按聚合端要的类型返回就绪状态：Integer返回状态码，Boolean返回是否可展示
     */
    public Object isReadyStatusForProto2(Integer status, SparseArray<Object> objectMap, Class<?> tClass) {
        if (tClass == Boolean.class || tClass == boolean.class) {
            return status != null && status == 2;
        }
        if (tClass == Integer.class || tClass == int.class || tClass == Object.class) {
            return status;
        }
        return MediationValueUtil.checkClassType(tClass);
    }

    public String getAdnId() {
        return adSlotValueSet != null ? adSlotValueSet.getAdnId() : "";
    }

    public String getAdm() {
        return adSlotValueSet != null ? adSlotValueSet.getAdm() : "";
    }
}
