package com.bytedance.msdk.adapter.mintegral.base.proto;

import android.util.SparseArray;

import com.bykv.vk.openvk.api.proto.ValueSet;

public class AdnAdapterValueSetBuilder {

    /** ValueSet转成键值表，null得到空表 */
    public static SparseArray<Object> converToSparseArray(ValueSet valueSet) {
        SparseArray<Object> map = new SparseArray<>();
        if (valueSet != null && valueSet.keys() != null) {
            for (int key : valueSet.keys()) {
                map.put(key, valueSet.objectValue(key));
            }
        }
        return map;
    }
}
