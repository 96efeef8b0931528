/*
 * Defines what a theme must supply to the SDK UI. That covers layout resource names as strings,
 * progress-dialog resource ids and sizes as ints, and float-view window settings, along with an
 * optional parent theme, action listener and UI. YJThemeFactory creates implementations by
 * reflection from a class name, and @Keep marks the interface to be retained by code shrinking.
 */
package com.selvora.theme;

import android.support.annotation.Keep;

import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.base.ISDK;
import com.selvora.game.sdk.base.IUI;
import com.selvora.mobile.floatView.IFloatView;

/**
 * 主题接口
 */
@Keep
public interface ITheme {

    /**
     * YJThemeFactory calls this after building the child theme, passing the theme named under the
     * parent key.
     */
    void setParentTheme(ITheme parent);

    IFloatView getFloatView();

    String getThemeName();

    int getFloatViewWindowGravity();

    /**
     * The argument is a gravity value; ThemeController uses it only when no menu mode matches,
     * treating 10003 as the right side and anything else as the left.
     */
    String floatViewMenu(int gravity);

    int getProgressLayout();

    int getProgressIcon();

    int getProgressAnim();

    int getProgressBackground();

    int getProgressTextColor();

    /**
     * ThemeController returns a two-element array, with width at index 0 and height at index 1,
     * both in pixels.
     */
    int[] getProgressSize();

    int getFloatViewMenuMode();

    IActionListener getActionListener(ISDK sdk);

    IUI getThemeUI();

    int[] getFloatViewWindowSize();

    /**
     * ThemeController answers only for an argument of 0 and returns null for any other value.
     */
    int[] getFloatViewWindowSize(int gravity);

    String getPersonCenterHomeLayout();

    String getPersonCenterMailLayout();

    String getPersonCenterGiftLayout();

    String getPersonCenterCustomerServiceLayout();

    String getPersonCenterWechatLayout();

    String payLayout(String sdkName);

    /**
     * Takes the same registration pattern values that YJSDKUIImpl.showRegisterDialog switches on.
     */
    String registerLayout(int regPattern);

    String homeLayout();

    String gzhLayout();

    String welcomeLayout();

    String loginWelcomeLayout();

    String onlineServiceLayout();

    String loginLayout();

    String exitLayout();

    String customerServiceLayout();

    String bulletinLayout();

    String realNameLayout();

    String agreementLayout();

    String bindAccountLayout();

    String setPwdLayout();

    @Deprecated
    String forgetPwdLayout();

    String findPwdAccountItemLayout();

    String findPwdLayout();

    String bindPhoneLayout();

    String changePwdLayout();

    String loginHistoryAccountItemLayout();

    String tipLayout();

    String giftLayout();

    String giftDetailLayout();

    String giftCodeLayout();

    String accountShowLayout();

    String mailLayout();

    String mailDetailLayout();

    String messageTipsLayout();

}
