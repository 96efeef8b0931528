/*
 * Supplies the DF variant of the theme. It keeps the base ThemeController behaviour but
 * substitutes DF layout names for the login, home page, official-account and customer-service
 * screens, and a DF float-view menu. It also provides its own progress icon, background and text
 * colour.
 */
package com.selvora.theme;

import android.content.Context;

import com.selvora.game.sdk.base.IPresenter;

public class DFTheme extends ThemeController {

    public DFTheme(Context context, IPresenter iPresenter) {
        super(context, iPresenter);
    }

    @Override
    public String getThemeName() {
        return "DF";
    }

    @Override
    public int getFloatViewMenuMode() {
        // This is the same mode value as the base class; floatViewMenu below depends on it being
        // 101.
        return 101;
    }

    @Override
    public String floatViewMenu(int gravity) {
        if (getFloatViewMenuMode() == 101) {
            return "df_view_floatview_menu";
        }
        // This is reached only if a subclass changes the mode, in which case the base chooses the
        // layout from the mode and the gravity.
        return super.floatViewMenu(gravity);
    }

    @Override
    public String loginLayout() {
        return "df_custom_login";//渠道的登录界面
    }

    @Override
    public String homeLayout() {
        return "df_view_homepage";//渠道的个人中心首页
    }

    @Override
    public String gzhLayout() {
        return "df_custom_view_gzh";//渠道的微信公众号内容
    }

    @Override
    public String customerServiceLayout() {
        return "df_theme_service";//渠道的客服内容
    }

    @Override
    public int getProgressIcon() {
        return getResource().drawable("df_custom_icon_loading");//不想使用默认进度框可自定义
    }

    @Override
    public int getProgressBackground() {
        return getResource().drawable("df_custom_bg_progress");//不想使用默认进度框可自定义
    }

    @Override
    public int getProgressTextColor() {
        // Returns a platform colour resource id, not a resolved colour value.
        return android.R.color.white;//不想使用默认进度框可自定义
    }

}
