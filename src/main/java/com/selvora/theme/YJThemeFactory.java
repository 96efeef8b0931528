/*
 * Builds the process-wide theme from an assets properties file. The class named under
 * YJ_THEME_NAME is instantiated by reflection. If the parent key is present and its class can be
 * constructed, that theme is attached as the parent. ThemeController is the fallback when no theme
 * could be built. create must run before get, which otherwise throws.
 */
package com.selvora.theme;

import android.content.Context;
import android.text.TextUtils;

import com.selvora.game.sdk.base.IPresenter;
import com.selvora.mobile.utils.Utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * 主题工厂
 */

public final class YJThemeFactory {
    /**
     * Holds the theme that create and get return; it is written only inside the class lock in
     * create.
     */
    private static ITheme singleton;
    private static final String THEME_KEY = "YJ_THEME_NAME";//主题名
    private static final String THEME_PARENT_KEY = "YJ_PARENT_THEME_NAME";//父主题名
    private static final String THEME_FILE_NAME = "yj_theme_config.properties";//主题列表

    public static ITheme create(IPresenter iPresenter, Context context) {
        synchronized (YJThemeFactory.class) {
            //获取已配置的主题列表
            Map<String, String> configMaps =
                    Utils.getAssetPropConfig(context, THEME_FILE_NAME);
            // When the file is missing, empty or lacks the theme key, the existing singleton is
            // kept, so a second create call without config returns the earlier theme.
            if (configMaps != null && !configMaps.isEmpty() && configMaps.containsKey(THEME_KEY)) {
                // A failed load sets singleton to null here, so the fallback below replaces it
                // with the default theme.
                singleton = createTheme(context, iPresenter, configMaps.get(THEME_KEY));
                if (singleton != null && configMaps.containsKey(THEME_PARENT_KEY)) {
                    //获取父主题
                    ITheme parent = createTheme(context, iPresenter, configMaps.get(THEME_PARENT_KEY));
                    // A parent that fails to load is skipped, and the child theme is used on its
                    // own.
                    if (parent != null) {
                        singleton.setParentTheme(parent);
                    }
                }
            }

            if (singleton == null) {
                singleton = new ThemeController(context, iPresenter);
            }
        }
        return singleton;
    }

    public static ITheme get() {
        if (singleton == null) {
            throw new IllegalArgumentException("YJThemeFactory must be create");
        }
        return singleton;
    }


    /**
     * 通过反射创建主题
     *
     * @param context    上下文
     * @param className  className 带包名
     */
    private static ITheme createTheme(Context context, IPresenter iPresenter,
                                      String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        ITheme theme = null;
        try {
            // The class must be on the classpath and have a public constructor taking a Context
            // and an IPresenter; any of the caught reflective failures prints a stack trace and
            // returns null.
            Class<?> cls = Class.forName(className);
            Constructor<ITheme> constructor =
                    (Constructor<ITheme>) cls.getConstructor(Context.class, IPresenter.class);
            theme = constructor.newInstance(context, iPresenter);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return theme;
    }


}
