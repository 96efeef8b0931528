package com.bytedance.msdk.adapter.mintegral.base.config;

import android.util.SparseArray;

import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.msdk.adapter.mintegral.base.proto.AdnAdapterValueSetBuilder;
import com.bytedance.msdk.adapter.mintegral.base.utils.MediationValueUtil;

/**
 * 广告位配置，由聚合端的ValueSet构造。键：
 * 9001 广告源代码位id，9002 竞价adm（token），9003 广告子类型，9004 渲染类型（1 模板，2 自渲染），
 * 9005 宽，9006 高（像素），9007 是否允许关闭，9008 是否静音，9009 AdChoice宽，9010 AdChoice高
 */
public class MediationAdSlotValueSet {

    private final SparseArray<Object> values;

    public MediationAdSlotValueSet(ValueSet valueSet) {
        values = AdnAdapterValueSetBuilder.converToSparseArray(valueSet);
    }

    public String getAdnId() {
        return MediationValueUtil.objectValue(values.get(9001), String.class, "");
    }

    public String getAdm() {
        return MediationValueUtil.objectValue(values.get(9002), String.class, "");
    }

    public int getAdSubType() {
        return intValue(9003);
    }

    public int getOriginType() {
        return intValue(9004);
    }

    public int getWidth() {
        return intValue(9005);
    }

    public int getHeight() {
        return intValue(9006);
    }

    public boolean isAllowShowCloseBtn() {
        return MediationValueUtil.objectValue(values.get(9007), Boolean.class, false);
    }

    public boolean isMuted() {
        return MediationValueUtil.objectValue(values.get(9008), Boolean.class, false);
    }

    public int getAdchoiceSizeWidth() {
        return intValue(9009);
    }

    public int getAdchoiceSizeHeight() {
        return intValue(9010);
    }

    private int intValue(int key) {
        return MediationValueUtil.objectValue(values.get(key), Integer.class, 0);
    }
}
