package com.bytedance.msdk.adapter.mintegral.base.utils;

public class MediationValueUtil {

    /**
     * 类型的默认值：数值为0，布尔为false，其它为null
     */
    @SuppressWarnings("unchecked")
    public static <T> T checkClassType(Class<T> tClass) {
        Object value = null;
        if (tClass == Boolean.class || tClass == boolean.class) {
            value = false;
        } else if (tClass == Integer.class || tClass == int.class) {
            value = 0;
        } else if (tClass == Long.class || tClass == long.class) {
            value = 0L;
        } else if (tClass == Float.class || tClass == float.class) {
            value = 0f;
        } else if (tClass == Double.class || tClass == double.class) {
            value = 0d;
        }
        return (T) value;
    }

    /** value是type的实例时返回它，否则返回def */
    public static <T> T objectValue(Object value, Class<T> type, T def) {
        if (type != null && type.isInstance(value)) {
            return type.cast(value);
        }
        return def;
    }
}
