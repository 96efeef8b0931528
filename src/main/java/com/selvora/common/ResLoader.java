package com.selvora.common;

import android.content.Context;

/**
 * 按名称查找应用包内的资源ID，找不到返回0
 */
public class ResLoader {

    private final Context context;

    private ResLoader(Context context) {
        this.context = context;
    }

    public static ResLoader get(Context context) {
        return new ResLoader(context);
    }

    public int layout(String name) {
        return find(context, name, "layout");
    }

    public int id(String name) {
        return find(context, name, "id");
    }

    public int drawable(String name) {
        return find(context, name, "drawable");
    }

    /**
     * 返回颜色的资源ID
     */
    public int color(String name) {
        return find(context, name, "color");
    }

    public static String getString(Context context, String name) {
        int id = find(context, name, "string");
        return id == 0 ? "" : context.getString(id);
    }

    private static int find(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
