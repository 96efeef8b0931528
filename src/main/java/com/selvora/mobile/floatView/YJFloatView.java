/*
 * Shows a floating toolbar button in a popup window over a game activity, docks it to the left or
 * right edge, shrinks it after an idle period, and keeps its position consistent across rotations
 * and navigation-bar changes. startFloatView inflates and measures the icon, creates the
 * menu-state maps, and wires the shared touch-listener singleton and a per-start click listener;
 * onDestroyFloatView undoes this and clears isInit. The listeners drive the class by sending
 * integer codes to mHandler, whose handlers switch visibility, gravity, popup-menu state and icon
 * size. A java.util.Timer ticking every 100 ms first marks the icon small and then posts the
 * docked-icon change to the UI thread. Orientation and system-UI callbacks swap the stored screen
 * dimensions and move the window.
 */
package com.selvora.mobile.floatView;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.selvora.common.Log;
import com.selvora.common.ResLoader;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.base.IExtensionComponent;
import com.selvora.game.sdk.base.ILoginCredentials;
import com.selvora.mobile.floatView.listener.IFloatViewClickListener;
import com.selvora.mobile.floatView.listener.IFloatViewTouchListener;
import com.selvora.mobile.floatView.listener.YJFloatMenuOnClickListener;
import com.selvora.mobile.floatView.listener.YJFloatViewTouchListener;
import com.selvora.mobile.floatView.listener.YJOrientationListener;
import com.selvora.mobile.utils.ScreenUtils;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.widget.TipRadioButton;
import com.selvora.mobile.widget.YJFixedPopupWindow;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 悬浮工具栏显示界面
 **/
public class YJFloatView extends YJFixedPopupWindow implements IFloatView, View.OnSystemUiVisibilityChangeListener,
        YJOrientationListener.OnOrientationListener {
    /**
     * Item id to visibility flag. This and the two maps below are null before startFloatView and
     * after onDestroyFloatView, so every setter is skipped and every getter returns its default
     * (false or 0) while they are null.
     */
    private Map<Integer, Boolean> menuVisible;
    // 菜单的状态，是否可用
    private Map<Integer, Boolean> menuStatus;
    // 菜单上面提示数值
    private Map<Integer, Integer> menuTipNumber;

    /**
     * Activity given to startFloatView; used for resource lookup, the window and the content root.
     */
    protected Activity context;
    /**
     * Created lazily by getInstance; the constructor is protected, but getInstance only ever
     * builds a plain YJFloatView.
     */
    private static YJFloatView mInstance;
    /**
     * Content view of the popup; the foreground and background handlers toggle its visibility.
     * createView returns it when already set, so a second start reuses the layout and the
     * floatView and animationGuide found on the first inflation.
     */
    private View floatLayout;
    /**
     * Last recorded window position, created lazily. move only writes it when isReCount is true,
     * so temporary shifts such as the docked-icon offset are not stored.
     */
    private Point positionPoint;

    protected View floatView;

    /**
     * Timer ticks since the last start or cancel, one per 100 ms; it is written on the Timer
     * thread and reset on the handler thread.
     */
    private int mCnt;
    private Timer mTimer;

    /**
     * Measured icon size in pixels, set once per start in setupData.
     */
    private int iconWidth;
    private int iconHeight;

    // 停靠位置：10013 左侧，10022 右侧
    private int mGravity = 10013;

    /**
     * First child of the window decor view; anchor for showAtLocation and passed to the click
     * listener.
     */
    protected View parentView;

    /**
     * Real screen size read in initView; resetOrientation swaps the two values so that screenWidth
     * stays the horizontal extent of the current orientation.
     */
    protected int screenWidth;
    protected int screenHeight;
    protected IExtensionComponent sdkExtension;

    /**
     * True while the icon is in its shrunken state; set by the timer at tick 28, by auto zoom and
     * by popup hide with a docked icon, and cleared by enlarge.
     */
    private boolean mIsFloatViewSmall;

    private IFloatViewClickListener mFloatViewOnClickListener;

    /**
     * Navigation bar height in pixels, read once per start.
     */
    private int navigationBarSize;
    /**
     * x of the left edge when the icon sits flush right, screenWidth minus iconWidth; for example
     * 2400 - 120 = 2280. Recomputed whenever the dimensions are swapped.
     */
    private int rightStartX;
    /**
     * Extra x applied to a right-docked small icon so that its narrower drawable still touches the
     * right edge; see setupData.
     */
    private int rightOffset = 0;

    private boolean mIsPopMenuShow;
    /**
     * Starts at -1, matching neither 0 (landscape) nor 1 (portrait), so the first resetOrientation
     * call never returns early.
     */
    private int screenOrientation = -1;
    /**
     * Last rotation passed to onOrientationChanged; read by getPosition and reused by
     * onSystemUiVisibilityChange.
     */
    private int screenRotation;

    private YJOrientationListener orientationListener;

    private int gameViewType = 0;

    /**
     * Set in startFloatView before resume and cleared at the end of onDestroyFloatView; resume,
     * pause and destroy return early while false, and the touch listener is only rebound to this
     * instance while true.
     */
    private boolean isInit = false;

    /**
     * The no-argument Handler binds to the looper of the thread that creates this instance; the
     * touch and click listeners post their codes here.
     */
    protected final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 10013 and 10022 are also the gravity values themselves, so the message code is
            // passed straight to handleSetMenuGravity.
            switch (msg.what) {
                case 10002:
                    handleRunOnBackground();
                    break;
                case 10017:
                    handleRunOnForeground();
                    break;
                case 10013:
                case 10022:
                    handleSetMenuGravity(msg.what);
                    break;
                case 10021:
                    handleFloatViewEnlarge();
                    break;
                case 10023:
                    cancelTimer();
                    break;
                case 10020:
                    handlePopShow();
                    break;
                case 10025:
                    handlePopHide();
                    break;
                // Only clears the touch listener's popup flag; mIsPopMenuShow is left as it is.
                case 10024:
                    getFloatViewTouchListener().setPopShow(false);
                    break;
                case 10026:
                    getFloatViewClickListener().menuAutoDismiss();
                    break;
                case 10027:
                    handleAutoZoomFloatView();
                    break;
                default:
                    dealMessage(msg);
                    break;
            }
            // Runs after every message, so handlers that restart the timer (gravity change,
            // foreground, enlarge) cannot shrink the icon while the popup menu is open.
            if (mIsPopMenuShow) {
                // 菜单显示时停止定时器
                cancelTimer();
            }
        }
    };
    // 首次登录标志
    private boolean mIsFirLogin = true;
    /**
     * Latched true the first time the clipping state really changes and never reset in this class;
     * the ROTATION_270 branch uses it for the left-docked x.
     */
    private boolean uiChange = false;
    /**
     * System UI flags of the decor view captured in changeClippingEnabled; any non-zero value
     * makes getPosition shift x instead of snapping it.
     */
    private int uiVisibility = 0;

    protected YJFloatView() {
    }

    /**
     * Lazily creates the single instance on first call, with no locking.
     */
    public static YJFloatView getInstance() {
        if (mInstance == null) {
            mInstance = new YJFloatView();
        }

        return mInstance;
    }

    /**
     * The idle timer restarts only when the icon is full size, so a shrunken icon stays shrunken
     * when the game returns to the foreground.
     */
    protected void handleRunOnForeground() {
        if (!mIsFloatViewSmall) {
            startTimer();
        }
        floatLayout.setVisibility(View.VISIBLE);
        getFloatViewClickListener().setPopToHint(false);
        getFloatViewTouchListener().setPopShow(false);
    }

    /**
     * Hides the button; if the current menu was not opened by a click, the click listener is told
     * setPopToHint(true), otherwise only the menu's click state is reset.
     */
    protected void handleRunOnBackground() {
        floatLayout.setVisibility(View.GONE);

        IMenu currentMenu = getFloatViewClickListener().getCurrentMenu();
        if (currentMenu == null || !currentMenu.isClickMenu()) {
            getFloatViewClickListener().setPopToHint(true);
        } else {
            currentMenu.resetClickMenu();
        }
    }

    /**
     * Stores the new edge, passes it to the click listener, and restarts the timer so the icon
     * later shrinks onto that edge.
     */
    protected void handleSetMenuGravity(int msg) {
        mGravity = msg;
        getFloatViewClickListener().setGravity(mGravity);
        startTimer();
    }

    /**
     * Restores the full-size icon and its red-point layout, then restarts the idle countdown.
     */
    protected void handleFloatViewEnlarge() {
        loadNormalIcon();
        mIsFloatViewSmall = false;
        getFloatViewTouchListener().setFloatSmall(false);
        startTimer();
    }


    /**
     * Marks the popup menu open, stops the shrink timer, and starts the recall timer of the
     * current menu when it is a YJMenu.
     */
    protected void handlePopShow() {
        mIsPopMenuShow = true;
        getFloatViewTouchListener().setPopShow(true);
        cancelTimer();
        IMenu currentMenu = mFloatViewOnClickListener.getCurrentMenu();
        if (currentMenu == null) {
            return;
        }

        if (currentMenu instanceof YJMenu) {
            ((YJMenu) currentMenu).startRecallTimer();
        }
    }

    /**
     * When the shown icon is not the normal one (already a docked drawable), the state is only
     * marked small; otherwise the idle timer restarts. The click listener's timer and the menu
     * recall timer are stopped in both cases.
     */
    protected void handlePopHide() {
        mIsPopMenuShow = false;
        getFloatViewTouchListener().setPopShow(false);

        if (currentIcon != getNormalIconId()) {
            mIsFloatViewSmall = true;
            getFloatViewTouchListener().setFloatSmall(true);
        } else {
            startTimer();
        }

        getFloatViewClickListener().cancelTimer();
        stopRecallTimer();
    }

    private void stopRecallTimer() {
        IMenu currentMenu = mFloatViewOnClickListener.getCurrentMenu();
        if (currentMenu == null) {
            return;
        }

        if (currentMenu instanceof YJMenu) {
            ((YJMenu) currentMenu).stopRecallTimer();
        }
    }

    /**
     * Shrinks and docks at once instead of waiting for the timer, then stops the timer.
     */
    protected void handleAutoZoomFloatView() {
        mIsFloatViewSmall = true;
        getFloatViewTouchListener().setFloatSmall(true);
        setSmallBackground();
        cancelTimer();
    }

    protected int getGravity() {
        return mGravity;
    }

    private int gameId;

    @Override
    public void setCurrentGameId(int id) {
        gameId = id;
    }

    @Override
    public int getCurrentGameId() {
        return gameId;
    }

    /**
     * Re-reads whether the navigation bar is shown into the clipping state, creates the
     * orientation listener once and registers it again on each call. startFloatView calls this
     * after setting isInit.
     */
    @Override
    public void resume() {
        if (!isInit) {
            return;
        }

        changeClippingEnabled(ScreenUtils.isShowNavigationBar(context));
        if (orientationListener == null) {
            orientationListener = new YJOrientationListener(context);
            orientationListener.setOrientationListener(this);
        }

        orientationListener.registerListener();
    }

    @Override
    public void pause() {
        if (!isInit) {
            return;
        }

        if (orientationListener != null) {
            orientationListener.unregisterListener();
        }
    }

    /**
     * In landscape with clipping enabled the navigation bar width is subtracted; for example
     * 2400x1080 with a 130 px bar gives 2270. Otherwise the full width is returned.
     */
    @Override
    public int getScreenWidth() {
        return screenWidth > screenHeight && isClippingEnabled() ? screenWidth - navigationBarSize : screenWidth;
    }

    /**
     * Mirrors getScreenWidth for portrait: the bar is subtracted from the height only when the
     * height is larger and clipping is enabled.
     */
    @Override
    public int getScreenHeight() {
        return screenHeight > screenWidth && isClippingEnabled() ? screenHeight - navigationBarSize : screenHeight;
    }

    /**
     * Returns the bar size only in landscape with clipping enabled, otherwise 0; getPosition
     * relies on this zero.
     */
    @Override
    public int getScreenOffsetX() {
        return screenWidth > screenHeight && isClippingEnabled() ? navigationBarSize : 0;
    }

    @Override
    public int getMenuHeight() {
        return getFloatViewClickListener().getMenuHeight();
    }

    @Override
    public int getIconWidth() {
        return iconWidth;
    }

    @Override
    public int getIconHeight() {
        return iconHeight;
    }

    /**
     * Left edge of the icon inside the popup layout, not a screen coordinate.
     */
    @Override
    public int getIconLeft() {
        return floatView.getLeft();
    }

    private int currentIcon;

    /**
     * Uses Gravity.NO_GRAVITY in the notification, which onBackgroundChanged ignores; the normal
     * icon id there selects the larger red point.
     */
    @Override
    public final void loadNormalIcon() {
        currentIcon = getNormalIconId();

        floatView.setBackgroundResource(currentIcon);
        notifyIconBackgroundChanged(Gravity.NO_GRAVITY, currentIcon);
    }

    @Override
    public void setRedPoint(boolean isShow) {
        if (floatView instanceof TipRadioButton) {
            ((TipRadioButton) floatView).changeTipStatus(isShow);
        }
    }

    @Override
    public boolean isShowRedPoint() {
        if (floatView instanceof TipRadioButton) {
            return ((TipRadioButton) floatView).isShowTip();
        }
        return false;
    }

    /**
     * status sets visibility, and needTip is stored as the menu status, which also notifies the
     * open menu.
     */
    @Override
    public void notifyMenuItemChanged(int item, boolean status, boolean needTip) {
        setMenuVisible(item, status);
        changeMenuStatus(item, needTip);
    }

    @Override
    public void refreshStatus() {
        IMenu currentMenu = getFloatViewClickListener().getCurrentMenu();
        if (currentMenu != null) {
            currentMenu.refreshFloatViewRedTip();
        }
    }

    @Override
    public void setExtension(Bundle bundle) {
        getFloatViewClickListener().setExtension(bundle);
    }

    @Override
    public void setOpenMenuListener(IMenu.OnMenuOpenListener listener) {
        getFloatViewClickListener().setOpenMenuListener(listener);
    }

    @Override
    public void setViewType(int type) {
        gameViewType = type;
    }

    @Override
    public int getViewType() {
        return gameViewType;
    }

    protected View animationGuide;

    /**
     * The 6-second auto stop is only scheduled when a non-running animation is started, so
     * repeated calls while it plays do not queue more stops. The background must be an
     * AnimationDrawable, or the cast fails.
     */
    @Override
    public void updateGuideView(final boolean visible) {
        if (animationGuide == null) {
            return;
        }

        if (visible) {
            animationGuide.setVisibility(View.VISIBLE);
            animationGuide.setBackgroundResource(getGuideBackgroundId());
            AnimationDrawable animationDrawable = (AnimationDrawable) animationGuide.getBackground();
            if (animationDrawable != null && !animationDrawable.isRunning()) {
                animationDrawable.start();

                // 6秒后停止引导动画
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateGuideView(false);
                    }
                }, 6000L);
            }
        } else {
            AnimationDrawable animationDrawable = (AnimationDrawable) animationGuide.getBackground();
            if (animationDrawable != null && animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
            animationGuide.setVisibility(View.GONE);
        }
    }

    protected ILoginCredentials userInfo;

    @Override
    public void setCurrentUser(ILoginCredentials loginInfo) {
        userInfo = loginInfo;
    }

    @Override
    public ILoginCredentials getCurrentUser() {
        return userInfo;
    }

    /**
     * Looked up through the content view's context, so it needs setContentView to have run;
     * handlePopHide compares currentIcon against this id.
     */
    protected int getNormalIconId() {
        return ResLoader.get(getContentView().getContext()).drawable("yj_toolbar_normalbtn");
    }

    /**
     * Landscape only. With clipping off or any system UI flag set, the x is shifted by the
     * navigation bar offset on the side the bar occupies for that rotation. Otherwise x snaps to 0
     * on the left or rightStartX minus the bar on the right. A copy of the stored Point is
     * returned, so the stored position is not shifted.
     */
    @Override
    public Point getPosition() {
        createPosition(0, 0);
        Point point = new Point(positionPoint);
        if (screenWidth > screenHeight) {
            // With clipping on, getScreenOffsetX returns the bar size, so for 2400x1080, a 130 px
            // bar, non-zero UI flags, left gravity and ROTATION_270, x grows by 130. With clipping
            // off, the offset is 0 and x is unchanged.
            if (!isClippingEnabled() || uiVisibility != 0) {
                if (mGravity == 10013 && screenRotation == Surface.ROTATION_270) {
                    point.x += getScreenOffsetX();
                } else if (mGravity == 10022 && screenRotation == Surface.ROTATION_90) {
                    point.x += -getScreenOffsetX();
                }
            } else {
                // Snap example on the right: rightStartX 2280 minus a 130 px bar gives x = 2150.
                if (mGravity == 10013) {
                    point.x = 0;
                } else {
                    point.x = rightStartX - navigationBarSize;
                }
            }
        }

        return point;
    }

    /**
     * Overwrites the existing Point in place, so copies returned earlier by getPosition do not
     * follow later moves.
     */
    protected final void setPosition(int x, int y) {
        if (positionPoint == null) {
            createPosition(x, y);
        } else {
            positionPoint.x = x;
            positionPoint.y = y;
        }
    }

    private void createPosition(int x, int y) {
        if (positionPoint == null) {
            positionPoint = new Point(x, y);
        }
    }

    @Override
    public void moveTo(int x, int y, boolean isReCount) {
        move(x, y, isReCount, 0);
    }

    /**
     * offset is added to x only. Clamping is done only with clipping disabled, and the right limit
     * includes the offset: screen 2400, icon 120 and offset 40 give a limit of 2320. update keeps
     * the current size (-1, -1), and only the clamped values are recorded.
     */
    protected void move(int x, int y, boolean isReCount, int offset) {
        int newX = x + offset;
        if (!isClippingEnabled()) {
            int rightX = screenWidth - iconWidth + offset;
            int bottomY = screenHeight - iconHeight;

            if (newX < 0) {
                newX = 0;
            } else if (newX > rightX) {
                newX = rightX;
            }

            if (y < 0) {
                y = 0;
            } else if (y > bottomY) {
                y = bottomY;
            }
        }

        update(newX, y, -1, -1);
        if (isReCount) {
            setPosition(newX, y);
        }
    }

    /**
     * Order matters: the click listener is cleared so that it is rebuilt with this activity;
     * isInit is set before the listeners are attached so the touch singleton binds to this
     * handler; the maps exist before initVisibleMenu; and resume runs last because it returns
     * early while isInit is false.
     */
    @Override
    public final void startFloatView(Activity act, IActionListener listener) {
        // 记录activity上下文与监听接口，方便后续使用
        context = act;
        actionListener = listener;
        // A new start binds a new click listener to this activity.
        mFloatViewOnClickListener = null;

        initView();
        // The extension receives the inflated icon view before it is measured in setupData.
        if (sdkExtension != null && sdkExtension.getFloatWinMenuView() != null) {
            sdkExtension.getFloatWinMenuView().onLoadedFloatView(act, floatView);
        }

        setupData();
        isInit = true;

        // Fresh maps for each start replace the ones nulled by onDestroyFloatView.
        menuVisible = new HashMap<>();
        menuStatus = new HashMap<>();
        menuTipNumber = new HashMap<>();
        initVisibleMenu();

        // 设置点击事件监听器
        floatView.setOnTouchListener(getFloatViewTouchListener());
        floatView.setOnClickListener(getFloatViewClickListener());

        // The listener sits on the activity's content root and reports navigation bar show and
        // hide changes to onSystemUiVisibilityChange.
        getRootView().setOnSystemUiVisibilityChangeListener(this);

        // 开启定时器
        startTimer();

        // 初始化完成后，需要主动调用resume方法初始化一次参数
        resume();

        onStartFloatView(act);
    }

    private View getRootView() {
        ViewGroup viewGroup = context.findViewById(android.R.id.content);
        return viewGroup.getChildAt(0);
    }

    /**
     * measure(0, 0) uses an UNSPECIFIED spec, so the icon gets its natural size. scale maps
     * drawable pixels to on-screen pixels: a 100 px normal drawable, a 60 px right drawable and a
     * 150 px measured width give scale 1.5 and rightOffset (100 - 60) * 1.5 = 60.
     */
    private void setupData() {
        floatView.measure(0, 0);
        iconWidth = floatView.getMeasuredWidth();
        iconHeight = floatView.getMeasuredHeight();

        Point normalIconSize = Utils.getDrawableSize(context, getNormalIconId());
        Point iconLeftSize = Utils.getDrawableSize(context, getRightToolBarIconId());
        float scale = iconWidth / (float) normalIconSize.x;
        rightOffset = (int) ((normalIconSize.x - iconLeftSize.x) * scale);

        navigationBarSize = ScreenUtils.getNavigationBarHeight(context);
        calculateRightStartX();
    }

    private void calculateRightStartX() {
        rightStartX = screenWidth - iconWidth;
    }

    @Override
    public final void setActionListener(IActionListener l) {
        actionListener = l;
    }

    protected IActionListener actionListener;

    @Override
    public void setSDKExtComponent(IExtensionComponent component) {
        sdkExtension = component;
    }

    @Override
    public IExtensionComponent getSDKExtComponent() {
        return sdkExtension;
    }

    /**
     * The screen size is read before gravity and position are chosen; showAtLocation only runs
     * when the popup is not already showing, so a repeated start keeps the old window position.
     */
    private void initView() {
        floatLayout = createView();
        initFloatViewRedPoint();

        // 获取activity根View
        parentView = ((ViewGroup) context.getWindow().getDecorView()).getChildAt(0);

        screenWidth = ScreenUtils.getScreenRealWidth(context);
        screenHeight = ScreenUtils.getScreenRealHeight(context);

        // 设置弹出框宽高
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(floatLayout);

        // 不获取焦点
        setFocusable(false);

        // 获取初始停靠位置
        mGravity = getInitialGravity();
        loadNormalIcon();
        if (!isShowing()) {
            setFloatViewPosition(parentView);
        }
    }

    protected void initFloatViewRedPoint() {
        updateRedPointPosition(0, 0);
    }

    /**
     * LEFT | TOP gravity makes x and y absolute from the top-left corner; the touch listener is
     * given the same start point so that its drag state agrees with the window.
     */
    private void setFloatViewPosition(View view) {
        int x = getInitialX();
        int y = getInitialY();
        showAtLocation(view, Gravity.LEFT | Gravity.TOP, x, y);

        // 记录当前位置
        getFloatViewTouchListener().setRecodePosition(true, x, y);
    }

    protected int getInitialY() {
        // Example: height 2400 gives 300.
        return screenHeight / 8;
    }

    protected int getInitialX() {
        return 0;
    }

    /**
     * Subclasses may return their own layout from getFloatLayout; floatView and animationGuide are
     * only assigned when this method inflates the layout.
     */
    protected View createView() {
        View rootView = getFloatLayout();
        if (rootView != null) {
            return rootView;
        }

        // 载入布局
        rootView = LayoutInflater.from(context).inflate(
                ResLoader.get(context).layout("yj_service_floatwindow"), null, false);

        floatView = rootView.findViewById(ResLoader.get(context).id("img_floatwindows"));
        animationGuide = rootView.findViewById(ResLoader.get(context).id("hx_animation_guide"));

        return rootView;
    }

    /**
     * Default red point for the docked icon: 4 dp at offset 0, 0.
     */
    protected void updateRedPointPosition(int x, int y) {
        updateRedPointView(4, x, y);
    }

    /**
     * Converts dp to pixels with the display density; at density 3.0, size 4 becomes 12 px. The
     * instanceof check also covers a null floatView.
     */
    protected final void updateRedPointView(int size, int x, int y) {
        if (floatView != null && floatView instanceof TipRadioButton) {
            float density = context.getResources().getDisplayMetrics().density;
            ((TipRadioButton) floatView).updateTipsSize(
                    (int) (size * density),
                    (int) (x * density),
                    (int) (y * density)
            );
        }
    }

    protected View getFloatLayout() {
        return floatLayout;
    }

    protected int getGuideBackgroundId() {
        return ResLoader.get(context).drawable("hx_guiding_img");
    }

    protected int getCurrentIcon() {
        return currentIcon;
    }

    /**
     * The touch listener is a process-wide singleton; after start, each call rebinds it to this
     * activity, handler and view. Before start, the unbound instance is returned.
     */
    @Override
    public IFloatViewTouchListener getFloatViewTouchListener() {
        if (isInit) {
            YJFloatViewTouchListener.getInstance().setFloatViewOnTouch(context, mHandler, this);
        }
        return YJFloatViewTouchListener.getInstance();
    }

    /**
     * Created once per start with the context, parentView and action listener current at that
     * moment. A later setActionListener only changes this class's field.
     */
    @Override
    public IFloatViewClickListener getFloatViewClickListener() {
        if (mFloatViewOnClickListener == null) {
            mFloatViewOnClickListener = new YJFloatMenuOnClickListener(context, mHandler, this, parentView);
            mFloatViewOnClickListener.setActionListener(actionListener);
        }

        return mFloatViewOnClickListener;
    }

    /**
     * Ignored before start or after destroy; otherwise the open menu is asked to redraw that item.
     */
    @Override
    public void changeMenuStatus(int item, boolean status) {
        if (menuStatus != null) {
            menuStatus.put(item, status);
            postMenuItemDataChanged(item);
        }
    }

    @Override
    public boolean getMenuStatus(int item) {
        if (menuStatus != null && menuStatus.containsKey(item)) {
            return menuStatus.get(item);
        }
        return false;
    }

    @Override
    public void setMenuVisible(int item, boolean visible) {
        if (menuVisible != null) {
            menuVisible.put(item, visible);
        }
    }

    @Override
    public boolean getMenuVisible(int item) {
        if (menuVisible != null && menuVisible.containsKey(item)) {
            return menuVisible.get(item);
        }
        return false;
    }

    @Override
    public void setMenuTipNumber(int item, int tipNum) {
        if (menuTipNumber != null) {
            menuTipNumber.put(item, tipNum);
            postMenuItemDataChanged(item);
        }
    }

    /**
     * Items 16 and 64 start visible; the extension may then change any item through this instance.
     */
    protected void initVisibleMenu() {
        setMenuVisible(16, true);
        setMenuVisible(64, true);

        if (sdkExtension != null && sdkExtension.getFloatWinMenuView() != null) {
            sdkExtension.getFloatWinMenuView().initMenuVisible(this);
        }
    }

    protected void postMenuItemDataChanged(int index) {
        IMenu currentMenu = getFloatViewClickListener().getCurrentMenu();
        if (currentMenu != null) {
            currentMenu.notifyItem(index);
        }
    }

    @Override
    public int getMenuTipNumber(int item) {
        if (menuTipNumber != null && menuTipNumber.containsKey(item)) {
            return menuTipNumber.get(item);
        }
        return 0;
    }

    /**
     * Cancels any earlier timer and resets the count. On the very first call only the first-login
     * flag is cleared; later calls also tell the touch listener that the timer started. The first
     * tick runs at once, so tick 28 lands at about 2.7 s and tick 30 at about 2.9 s.
     */
    private void startTimer() {
        getFloatViewTouchListener().setFloatSmall(false);
        mCnt = 0;

        // 避免多次长时间触发定时器
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (!mIsFirLogin) {
            getFloatViewTouchListener().setStartTimer(true);
        } else {
            mIsFirLogin = false;
        }

        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mCnt++;
                if (mCnt == 28) {
                    // 约2.8秒后，悬浮按钮变小
                    mIsFloatViewSmall = true;
                    getFloatViewTouchListener().setFloatSmall(true);
                }
                // The tick runs on the Timer thread, so the drawable change is posted to the
                // view's UI thread.
                if (mCnt >= 30) {
                    // 吸附到边缘
                    floatView.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("startTimer");
                            setSmallBackground();
                        }
                    });
                    // Cancelling from inside the running task is allowed by java.util.Timer and
                    // stops any further ticks.
                    cancelTimer();
                }
            }
        }, 0, 100);
    }

    /**
     * On the right, the narrower drawable is moved to rightStartX plus rightOffset at the touch
     * listener's y without recording it, so the stored position stays at the full-size location.
     * On the left, only the drawable changes.
     */
    private void setSmallBackground() {
        if (mGravity == 10022) {
            currentIcon = getRightToolBarIconId();
            floatView.setBackgroundResource(currentIcon);

            move(rightStartX, getFloatViewTouchListener().getY(), false, rightOffset);
        } else {
            currentIcon = getLeftToolBarIconId();
            floatView.setBackgroundResource(currentIcon);
        }

        notifyIconBackgroundChanged(mGravity, currentIcon);
    }

    /**
     * onBackgroundChanged runs whether or not an extension is present; the extension's result is
     * returned but not read by the callers here.
     */
    private boolean notifyIconBackgroundChanged(int gravity, int iconId) {
        boolean result = false;
        if (sdkExtension != null && sdkExtension.getFloatWinMenuView() != null) {
            result = sdkExtension.getFloatWinMenuView().onFloatViewIconChanged(gravity, iconId);
        }

        onBackgroundChanged(iconId);
        return result;
    }

    /**
     * The normal icon gets a 5 dp red point at offset 1, 1 dp; any docked drawable gets the 4 dp
     * default.
     */
    protected void onBackgroundChanged(int iconId) {
        if (iconId == getNormalIconId()) {
            updateRedPointView(5, 1, 1);
        } else {
            updateRedPointPosition(0, 0);
        }
    }

    protected int getLeftToolBarIconId() {
        return ResLoader.get(context).drawable("yj_toolbar_normalbtn_left");
    }

    protected int getRightToolBarIconId() {
        return ResLoader.get(context).drawable("yj_toolbar_normalbtn_right");
    }

    /**
     * mTimer keeps pointing to the cancelled timer; a later startTimer cancels it again before
     * replacing it.
     */
    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mCnt = 0;
    }

    /**
     * The recall timer is stopped while the click listener still holds its current menu, and the
     * window is dismissed before gravity is reset. pause runs before isInit is cleared, since it
     * returns early otherwise. The maps are nulled so later menu calls do nothing until the next
     * start.
     */
    @Override
    public final void onDestroyFloatView() {
        if (!isInit) {
            return;
        }

        // 停止菜单回收定时器
        stopRecallTimer();

        if (getFloatViewClickListener() != null) {
            getFloatViewClickListener().destroy();
        }

        if (isShowing()) {
            dismiss();
        }

        mGravity = getInitialGravity();
        if (getFloatViewClickListener() != null) {
            getFloatViewClickListener().setGravity(mGravity);
        }

        getFloatViewTouchListener().setPopShow(false);
        getFloatViewTouchListener().onDestroy();

        updateGuideView(false);
        cancelTimer();

        pause();

        menuStatus.clear();
        menuStatus = null;
        menuVisible.clear();
        menuVisible = null;
        menuTipNumber.clear();
        menuTipNumber = null;

        isInit = false;
    }

    /**
     * Left edge (10013) is the starting and post-destroy gravity; subclasses may override it.
     */
    protected int getInitialGravity() {
        return 10013;
    }

    @Override
    public void changeFloatViewState(boolean isFloatHint, int size) {
        getFloatViewTouchListener().isFloatHint(isFloatHint, size);
    }

    /**
     * Clipping is enabled when the navigation bar is not hidden, then the current rotation is
     * replayed to reposition the icon for the new bar state.
     */
    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        changeClippingEnabled((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0);
        onOrientationChanged(screenRotation);
    }

    /**
     * Captures the decor view's system UI flags for getPosition and latches uiChange on the first
     * real change of the clipping state.
     */
    private void changeClippingEnabled(boolean clippingEnabled) {
        boolean prevEnabled = isClippingEnabled();
        setClippingEnabled(clippingEnabled);
        uiVisibility = context.getWindow().getDecorView().getSystemUiVisibility();

        if (!uiChange && prevEnabled != clippingEnabled) {
            Log.d("ui changed");
            uiChange = true;
        }
    }

    /**
     * Rotations 90 and 270 count as landscape (0), others as portrait (1). Example: starting at
     * 1080x2400, a turn to ROTATION_90 makes the stored size 2400x1080 and, with a 120 px icon,
     * rightStartX 2280.
     */
    private void resetOrientation(int rotation) {
        // 0：横屏，1：竖屏
        int currentOrientation;
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            currentOrientation = 0;
        } else {
            currentOrientation = 1;
        }

        if (currentOrientation == screenOrientation) {
            return;
        }

        screenOrientation = currentOrientation;
        if (screenOrientation == 0 && screenHeight > screenWidth ||
                screenOrientation == 1 && screenWidth > screenHeight) {
            int temp = screenWidth;
            screenWidth = screenHeight;
            screenHeight = temp;

            calculateRightStartX();
        }
    }

    /**
     * Each rotation keeps the icon clear of the navigation bar. In ROTATION_0, with height 2400, a
     * 130 px bar and a 120 px icon, maxY = 2150. Clipping on clamps y to 2150 without recording
     * it; clipping off keeps y and records it.
     */
    @Override
    public void onOrientationChanged(int rotation) {
        resetOrientation(rotation);

        screenRotation = rotation;
        switch (rotation) {
            case Surface.ROTATION_0:
                int y0 = getFloatViewTouchListener().getY();
                // 判断y是否大于底边界
                int maxY = screenHeight - navigationBarSize - iconHeight;
                if (y0 > maxY) {
                    boolean clippingEnabled = isClippingEnabled();
                    int finalY = clippingEnabled ? maxY : y0;
                    boolean isReCount = !clippingEnabled;

                    refreshPosition(getPosition().x, finalY, isReCount);
                }
                break;
            // A right-docked icon goes to rightStartX, minus the bar when clipping is enabled; a
            // left-docked icon goes to x 0. The new position is recorded.
            case Surface.ROTATION_90:
                int x90 = 0;
                if (mGravity == 10022) {
                    x90 = isClippingEnabled() ? rightStartX - navigationBarSize : rightStartX;
                }
                refreshPosition(x90, getFloatViewTouchListener().getY(), true);
                break;
            // A y above navigationBarSize is raised to it when clipping is enabled and is
            // otherwise kept and recorded, mirroring the ROTATION_0 case.
            case Surface.ROTATION_180:
                int y180 = getFloatViewTouchListener().getY();
                // 判断y是否小于顶边界
                if (y180 < navigationBarSize) {
                    boolean clippingEnabled = isClippingEnabled();
                    int finalY = clippingEnabled ? navigationBarSize : y180;
                    boolean isReCount = !clippingEnabled;

                    refreshPosition(getPosition().x, finalY, isReCount);
                }
                break;
            case Surface.ROTATION_270:
                int x270 = 0;
                if (mGravity == 10013) {
                    // x becomes navigationBarSize only when clipping is enabled and uiChange has
                    // latched; otherwise a left-docked icon stays at 0.
                    if (isClippingEnabled() && (uiChange || !isClippingEnabled())) {
                        x270 = navigationBarSize;
                    }
                } else {
                    x270 = rightStartX;
                }
                refreshPosition(x270, getFloatViewTouchListener().getY(), true);
                break;
        }
        // The listeners refresh their state after the window has moved.
        getFloatViewTouchListener().notifyChange();
        getFloatViewClickListener().update();
    }

    /**
     * After the move, a small right-docked icon is shifted again by rightOffset at the touch
     * listener's y, unrecorded, as in setSmallBackground.
     */
    private void refreshPosition(int x, int y, boolean isReCount) {
        moveTo(x, y, isReCount);
        if (mIsFloatViewSmall && mGravity == 10022) {
            move(x, getFloatViewTouchListener().getY(), false, rightOffset);
        }
    }

    /**
     * Hook run at the end of startFloatView; empty here.
     */
    protected void onStartFloatView(Activity context) {

    }

    /**
     * Receives handler codes not matched above; empty here.
     */
    protected void dealMessage(Message msg) {

    }
}
