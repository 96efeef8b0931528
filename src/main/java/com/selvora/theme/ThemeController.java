/*
 * Provides the default theme. Each layout method returns a fixed resource name, while the progress
 * methods resolve drawable, layout and colour ids through ResLoader using the stored context. The
 * float-view methods derive the menu layout and the window size from getFloatViewMenuMode().
 * Because those calls go through virtual dispatch, a subclass such as DFTheme that overrides only
 * the mode changes both results. The action listener and theme UI hooks return null in this class.
 */
package com.selvora.theme;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.base.ISDK;
import com.selvora.game.sdk.base.IUI;
import com.selvora.mobile.floatView.IFloatView;
import com.selvora.mobile.floatView.YJFloatView;
import com.selvora.mobile.utils.ScreenUtils;
import com.selvora.mobile.utils.Utils;

public class ThemeController implements ITheme {
    protected Context context;
    protected IPresenter iPresenter;
    protected ITheme parentTheme;
    /**
     * The progress-dialog size in dp, converted to pixels in getProgressSize().
     */
    private static final int BACKGROUND_WIDTH = 255;
    private static final int BACKGROUND_HEIGHT = 80;

    /**
     * This constructor is private, so every instance and subclass must use the constructor taking
     * a Context and an IPresenter, which is the one YJThemeFactory looks up by reflection.
     */
    private ThemeController() {

    }

    /**
     * The context is used later for resource lookup through ResLoader and for screen measurement.
     */
    public ThemeController(Context context, IPresenter iPresenter) {
        this.context = context;
        this.iPresenter = iPresenter;
    }

    @Override
    public void setParentTheme(ITheme parent) {
        parentTheme = parent;
    }

    @Override
    public IFloatView getFloatView() {
        return YJFloatView.getInstance();
    }

    @Override
    public String getThemeName() {
        return "Def";
    }

    @Override
    public int getFloatViewWindowGravity() {
        return Gravity.CENTER;
    }

    @Override
    public int getFloatViewMenuMode() {
        return 101;
    }

    @Override
    public String floatViewMenu(int gravity) {
        // Mode 101, the value this class returns, gives the dialog menu, and mode 102 gives the
        // nav menu. Any other mode falls through to a background chosen by gravity: the right
        // background for 10003 and the left background for every other value.
        if (getFloatViewMenuMode() == 101) {
            return "yj_view_floatview_menu_dialog";
        } else if (getFloatViewMenuMode() == 102) {
            return "df_view_float_menu_nav";
        }
        return gravity == 10003 ?
                "yj_floatview_right_bg" : "yj_floatview_left_bg";
    }

    @Override
    public int[] getFloatViewWindowSize() {
        // A size is returned only in mode 102 on a screen wider than it is tall. For example,
        // 1920x1080 gives WRAP_CONTENT width and MATCH_PARENT height, while 1080x1920, a square
        // screen or any other mode gives null.
        if (getFloatViewMenuMode() == 102) {
            int width = ScreenUtils.getScreenWidth(context);
            int height = ScreenUtils.getScreenHeight(context);
            if (width > height) {
                return new int[]{WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.MATCH_PARENT};
            }
        }
        return null;
    }

    @Override
    public int[] getFloatViewWindowSize(int orientation) {
        // Only 0 delegates to the no-argument form; every other value returns null.
        if (orientation == 0) {
            return getFloatViewWindowSize();
        }
        return null;
    }


    @Override
    public int getProgressLayout() {
        return getResource().layout("yj_view_progress");
    }

    @Override
    public int getProgressIcon() {
        return getResource().drawable("yj_progressdialog_icon");
    }

    @Override
    public int getProgressAnim() {
        // Returns 0 in place of an animation resource id.
        return 0;
    }

    @Override
    public int getProgressBackground() {
        return getResource().drawable("yj_head_bg");
    }

    @Override
    public int getProgressTextColor() {
        return getResource().color("yj_default_text_color");
    }

    @Override
    public int[] getProgressSize() {
        // Index 0 holds the width and index 1 the height, each converted from dp with Utils.dip2px
        // against the stored context.
        int[] size = new int[2];
        size[0] = Utils.dip2px(context, BACKGROUND_WIDTH);
        size[1] = Utils.dip2px(context, BACKGROUND_HEIGHT);
        return size;
    }

    @Override
    public String getPersonCenterHomeLayout() {
        return "yj_personcenter_homepage_fragment";
    }

    @Override
    public String getPersonCenterMailLayout() {
        return "yj_personcenter_msg_fragment";
    }

    @Override
    public String getPersonCenterGiftLayout() {
        return "yj_personcenter_gift_fragment";
    }

    @Override
    public String getPersonCenterCustomerServiceLayout() {
        return "yj_personcenter_download_fragment";
    }

    @Override
    public String getPersonCenterWechatLayout() {
        return "df_view_personcenter_wx_fragment";
    }

    @Override
    public IActionListener getActionListener(ISDK iSDK) {
        // The default theme supplies no action listener, and getThemeUI below likewise returns
        // null.
        return null;
    }

    @Override
    public IUI getThemeUI() {
        return null;
    }

    @Override
    public String payLayout(String sdkName) {
        // A null or empty name skips the matching and gets the default frame. Matching uses
        // equals, so it is case-sensitive, and a name such as huaweisdk also falls through to the
        // default.
        if (!TextUtils.isEmpty(sdkName)) {
            if (sdkName.equals("Huaweisdk")) {
                return "yj_pay_frame_huawei";
            } else if (sdkName.equals("Opposdk")) {
                return "yj_pay_frame_oppo";
            } else if (sdkName.equals("Vivosdk")) {
                return "yj_pay_frame_vivo";
            } else if (sdkName.equals("Xiaomisdk")) {
                return "yj_pay_frame_xiaomi";
            } else if (sdkName.equals("YSDK")) {
                return "yj_pay_frame_ysdk";
            }
        }
        return "yj_pay_frame_default";
    }

    /**
     * This method is final, so every subclass resolves resource ids by name the same way, through
     * ResLoader for the stored context.
     */
    protected final ResLoader getResource() {
        return ResLoader.get(context);
    }

    @Override
    public String bindAccountLayout() {
        return "yj_view_bound_account_list";
    }

    @Override
    public String agreementLayout() {
        return "yj_register_agreement";
    }

    @Override
    public String realNameLayout() {
        return "yj_fcm";
    }

    @Override
    public String registerLayout(int regPattern) {
        // The values 100 and 102 match the register dialog choices in YJSDKUIImpl; any other
        // pattern gets the phone registration layout.
        if (regPattern == 100) {
            return "yj_register";
        } else if (regPattern == 102) {
            return "hx_login_by_phone";
        }
        return "yj_view_register_phone";
    }

    @Override
    public String homeLayout() {
        return "yj_homepage";
    }

    @Override
    public String gzhLayout() {
        return "hx_view_gzh";
    }

    @Override
    public String welcomeLayout() {
        return "yj_view_welcome";
    }

    @Override
    public String loginWelcomeLayout() {
        return "yj_view_login_welcome_toast";
    }

    @Override
    public String onlineServiceLayout() {
        return "yj_online_service";
    }

    @Override
    public String loginLayout() {
        return "yj_login";
    }

    @Override
    public String exitLayout() {
        return "yj_exit_fragment";
    }

    @Override
    public String customerServiceLayout() {
        return "yj_kefu";
    }

    @Override
    public String bulletinLayout() {
        return "yj_annouce_dialog";
    }

    @Override
    public String setPwdLayout() {
        return "yj_setpwd";
    }

    @Override
    public String forgetPwdLayout() {
        return "yj_forgetpwd";
    }

    @Override
    public String findPwdAccountItemLayout() {
        return "yj_view_item_bound_account";
    }

    @Override
    public String findPwdLayout() {
        return "yj_view_findpwd";
    }

    @Override
    public String bindPhoneLayout() {
        return "yj_bindingphone";
    }

    @Override
    public String changePwdLayout() {
        return "yj_changepwd";
    }

    @Override
    public String loginHistoryAccountItemLayout() {
        return "yj_login_history_popup";
    }

    @Override
    public String tipLayout() {
        return "yj_tip_dialogfragment";
    }

    @Override
    public String giftLayout() {
        return "yj_gift";
    }

    @Override
    public String giftDetailLayout() {
        return "yj_gift_fragment_detail";
    }

    @Override
    public String giftCodeLayout() {
        return "yj_getgiftcode_pop";
    }

    @Override
    public String accountShowLayout() {
        return "yj_view_account_show";
    }

    @Override
    public String mailLayout() {
        return "yj_msg";
    }

    @Override
    public String mailDetailLayout() {
        return "yj_msg_fragment_detail";
    }

    @Override
    public String messageTipsLayout() {
        return "yj_view_msg_tips_dialog";
    }
}
