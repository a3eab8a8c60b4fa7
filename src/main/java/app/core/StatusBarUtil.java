/*
 * Static helpers that style, show and hide the status and navigation bars of an Activity or
 * Window. On Android 14 and later, as decided by AppUtils.isAndroid14Plus, they work through a
 * WindowController from WindowControllerFactory and insets from InsetsHelper. Below that, they use
 * StatusBarBuilder, window flags, setStatusBarColor and system UI visibility flags. The view
 * tagged status_bar_bg is shared state: the insets listener installed by setupStatusBarWithInsets
 * creates it, and the show and hide methods recolour, slide and toggle it, leaving it alone when
 * it is absent, so that listener must have run first. Below Android 14, a dimming view with id
 * statusbarutil_translucent_view is added to the content view instead.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.core.WindowInsetsCompat.InsetType;

import com.ralterix.bible.R;

public class StatusBarUtil {
    /**
     * 应用中性状态栏（适配深色/浅色模式）
     */
    public static void applyNeutralStatusBar(Activity activity) {
        // A dark theme takes the light neutral colour and a light theme the dark one. The same
        // isDark value picks light icons, and the bar slides in over 400 ms with its colour
        // applied. setLightStatusBarIcons then shows every system bar, navigation included.
        if (AppUtils.isAndroid14Plus()) {
            // Android 14+
            int color = ThemeUtils.isDark() ? activity.getResources().getColor(R.color.neutral_10_color_light) :
                    activity.getResources().getColor(R.color.neutral_10_color_dark);

            showStatusBarAnimated(activity, color, true, ThemeUtils.isDark(), 400);
            setLightStatusBarIcons(activity);
        } else {
            // 低版本使用原有方式
            StatusBarBuilder builder = StatusBarBuilder.with(activity)
                    .fullScreen(false)
                    .fitsSystemWindows(false)
                    .keyboardEnable(true);
            // Older versions configure StatusBarBuilder instead: not full screen, no
            // fitsSystemWindows, keyboard handling on, the colour resource chosen as in the
            // Android 14 branch, and the bar shown. init() is called last, after every setting.
            if (ThemeUtils.isDark()) {
                builder.barColor(R.color.neutral_10_color_light);
            } else {
                builder.barColor(R.color.neutral_10_color_dark);
            }
            builder.hideBar(BarFlags.FLAG_SHOW_BAR)
                    .init();
        }
    }

    /**
     * 显示状态栏 - 带动画效果
     * @param activity 目标Activity
     * @param backgroundColor 状态栏背景颜色
     * @param isTranslucent 是否显示背景颜色（false 时背景透明）
     * @param isLightIcons 是否使用浅色图标
     * @param duration 动画时长（毫秒）
     */
    public static void showStatusBarAnimated(Activity activity,
                                             int backgroundColor,
                                             boolean isTranslucent,
                                             boolean isLightIcons,
                                             long duration) {
        Window window = activity.getWindow();
        ViewGroup decorView = (ViewGroup) window.getDecorView();

        // 查找状态栏背景视图
        View statusBarBackground = decorView.findViewWithTag("status_bar_bg");
        WindowController controller = WindowControllerFactory.getController(window, decorView);

        // If there is no background view (the insets listener in setupStatusBarWithInsets
        // creates it), nothing changes, including bar visibility and icon style. A running
        // animation is stopped first, so a pending hide end action does not run.
        if (statusBarBackground == null) {
            return;
        }
        statusBarBackground.animate().cancel();

        // 获取状态栏高度
        WindowInsetsCompat windowInsets = InsetsHelper.getRootInsets(decorView);
        // Without root insets the height is 0 and the view has nothing to slide. With a top inset
        // of 63 px, a hidden view starts at translationY -63 and moves to 0 over duration ms.
        int statusBarHeight = windowInsets != null ? windowInsets.getInsets(InsetType.systemBars()).top : 0;

        // 设置初始状态 (the slide starts from the top only when the view was hidden)
        if (statusBarBackground.getVisibility() != View.VISIBLE) {
            // A view that is still visible, for example halfway through a hide slide, keeps its
            // current offset and slides back to 0 from there.
            statusBarBackground.setTranslationY(-statusBarHeight);
            statusBarBackground.setVisibility(View.VISIBLE);
        }
        // With isTranslucent false the background is colour 0, fully transparent, whatever
        // backgroundColor is.
        statusBarBackground.setBackgroundColor(isTranslucent ? backgroundColor : 0);

        // 设置动画
        statusBarBackground.animate()
                .translationY(0)
                .setDuration(duration)
                .withStartAction(() -> {
                    // The start action runs when the animation actually starts, so bar visibility
                    // and icon style change at the start of the slide, not during this call.
                    controller.show(InsetType.statusBars());
                    controller.setLightStatusBars(isLightIcons);
                })
                .start();
    }

    /**
     * 立即显示状态栏（无动画）
     */
    public static void showStatusBarBackgroundNow(Activity activity,
                                                  int backgroundColor,
                                                  boolean isTranslucent,
                                                  boolean isLightIcons) {
        Window window = activity.getWindow();
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        WindowController controller = WindowControllerFactory.getController(window, decorView);

        // 立即显示状态栏
        controller.show(InsetType.statusBars());
        controller.setLightStatusBars(isLightIcons);

        // 确保背景视图正确显示
        decorView.post(() -> {
            // This runs later on the UI thread, so the lookup sees a background view added by the
            // insets listener before then. If none exists, only the bars themselves change.
            View statusBarBackground = decorView.findViewWithTag("status_bar_bg");
            if (statusBarBackground != null) {
                statusBarBackground.setTranslationY(0);
                statusBarBackground.setVisibility(View.VISIBLE);
                statusBarBackground.setBackgroundColor(isTranslucent ? backgroundColor : 0);
            }
        });
    }

    /**
     * 显示系统栏
     */
    public static void setLightStatusBarIcons(Activity activity) {
        Window window = activity.getWindow();
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        WindowController controller = WindowControllerFactory.getController(window, decorView);
        // Shows every system bar, status and navigation, through the controller.
        controller.show(InsetType.systemBars());
    }

    /**
     * 隐藏系统栏
     */
    public static void setDarkStatusBarIcons(Activity activity) {
        Window window = activity.getWindow();
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        WindowController controller = WindowControllerFactory.getController(window, decorView);
        // Hides every system bar, status and navigation.
        controller.hide(InsetType.systemBars());
    }

    /**
     * 使状态栏透明化
     */
    public static void makeStatusBarTransparent(Activity activity) {
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect, and
        // FLAG_TRANSLUCENT_STATUS is cleared so it does not override that colour; navigation stays
        // translucent.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * 设置状态栏半透明效果
     */
    public static void setTranslucentStatusBarAlpha(Activity activity, int statusBarAlpha) {
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        // The dimming view is looked up by id, so repeated calls reuse one view instead of
        // stacking new ones.
        View fakeStatusBarView = contentView.findViewById(R.id.statusbarutil_translucent_view);
        if (fakeStatusBarView != null) {
            // Only GONE is undone; an INVISIBLE view gets its new colour but stays invisible.
            if (fakeStatusBarView.getVisibility() == View.GONE) {
                fakeStatusBarView.setVisibility(View.VISIBLE);
            }
            // Black with the given alpha, meant as 0 to 255: 0 is clear, 128 about half dark and
            // 255 solid black.
            fakeStatusBarView.setBackgroundColor(Color.argb(statusBarAlpha, 0, 0, 0));
        } else {
            contentView.addView(createTranslucentView(activity, statusBarAlpha));
        }
    }

    /**
     * 创建半透明状态栏View
     */
    public static View createTranslucentView(Activity activity, int statusBarAlpha) {
        View statusBarView = new View(activity);
        // The height comes from the status_bar_height resource, or 0 if that lookup fails.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
        statusBarView.setLayoutParams(lp);
        statusBarView.setBackgroundColor(Color.argb(statusBarAlpha, 0, 0, 0));
        // This id is what lets setTranslucentStatusBarAlpha find the view on later calls.
        statusBarView.setId(R.id.statusbarutil_translucent_view);
        return statusBarView;
    }

    /**
     * 获取状态栏高度（Compat版本，兼容Android 14+）
     */
    public static int getStatusBarHeightCompat(Activity activity) {
        if (AppUtils.isAndroid14Plus()) {
            // Android 14+ 使用WindowInsets
            WindowInsetsCompat windowInsets = InsetsHelper.getRootInsets(activity.getWindow().getDecorView());

            if (windowInsets != null) {
                return windowInsets.getInsets(InsetType.systemBars()).top;
            }
        }
        return getStatusBarHeight(activity);
    }

    /**
     * 获取状态栏高度（传统方式）
     */
    public static int getStatusBarHeight(Context context) {
        try {
            // getIdentifier returns 0 when the resource is missing; getDimensionPixelSize then
            // throws, and the catch turns that into a height of 0.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            return context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 保持沉浸式状态
     */
    public static void keepImmersive(Window window) {
        // 隐藏导航栏
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // Replaces any earlier visibility listener. Each visibility change, for example the user
        // swiping the bars in, reapplies the full immersive sticky flag set, which the first call
        // above does not include.
        window.getDecorView().setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @SuppressLint("ObsoleteSdkInt")
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        window.getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        );
                    }
                });
    }

    /**
     * 隐藏状态栏（兼容所有版本）
     */
    public static void hideStatusBar(Activity activity) {
        if (AppUtils.isAndroid14Plus()) {
            // Android 14+
            hideStatusBarAnimated(activity, 400);
            // Bars behaviour 2 is set on the controller before setDarkStatusBarIcons hides every
            // system bar; that hide runs even when the animated hide returned early.
            WindowController controller = WindowControllerFactory.getController(activity.getWindow(), activity.getWindow().getDecorView());
            controller.setBarsBehavior(2);
            setDarkStatusBarIcons(activity);
        } else {
            // 低版本
            StatusBarBuilder builder = StatusBarBuilder.with(activity)
                    .fitsSystemWindows(false)
                    .fullScreen(true)
                    .keyboardEnable(true);
            // Older versions go through StatusBarBuilder in full-screen mode with the bar hidden,
            // and the colour resource is chosen as in applyNeutralStatusBar.
            if (ThemeUtils.isDark()) {
                builder.barColor(R.color.neutral_10_color_light);
            } else {
                builder.barColor(R.color.neutral_10_color_dark);

            }
            builder.hideBar(BarFlags.FLAG_HIDE_BAR)
                    .init();
        }
    }

    /**
     * 隐藏状态栏 - 带动画效果
     */
    public static void hideStatusBarAnimated(Activity activity, long duration) {
        Window window = activity.getWindow();
        ViewGroup decorView = (ViewGroup) window.getDecorView();

        // 查找状态栏背景视图
        View statusBarBackground = decorView.findViewWithTag("status_bar_bg");
        WindowController controller = WindowControllerFactory.getController(window, decorView);

        // A missing or already hidden background makes this a no-op, so the status bar is not
        // hidden through the controller either.
        if (statusBarBackground == null || statusBarBackground.getVisibility() != View.VISIBLE) {
            return;
        }

        // 获取状态栏高度
        WindowInsetsCompat windowInsets = InsetsHelper.getRootInsets(decorView);
        int statusBarHeight = windowInsets != null ? windowInsets.getInsets(InsetType.systemBars()).top : 0;

        // The bar is hidden at once while the background slides up by the bar height. The
        // background turns INVISIBLE only when the slide completes, not when a show cancels it.
        controller.hide(InsetType.statusBars());

        // 设置动画
        statusBarBackground.animate()
                .translationY(-statusBarHeight)
                .setDuration(duration)
                .withEndAction(() -> {
                    statusBarBackground.setVisibility(View.INVISIBLE);
                })
                .start();
    }

    /**
     * 立即隐藏状态栏（无动画）
     */
    public static void hideStatusBarBackgroundNow(Activity activity) {
        Window window = activity.getWindow();
        ViewGroup decorView = (ViewGroup) window.getDecorView();

        View statusBarBackground = decorView.findViewWithTag("status_bar_bg");

        WindowController controller = WindowControllerFactory.getController(window, decorView);

        // Both the background and the bar are left alone when the tagged view does not exist.
        if (statusBarBackground != null) {
            statusBarBackground.setVisibility(View.INVISIBLE);

            controller.hide(InsetType.statusBars());
        }
    }

    /**
     * 设置状态栏颜色方法2
     */
    public static void setStatusBarColor2(Activity activity, int colorOn5x) {
        // With alpha 0, blendColor returns the colour unchanged, so the bar gets exactly
        // colorOn5x.
        setStatusBarColorWithAlpha(activity, colorOn5x, 0);
    }

    /**
     * 设置状态栏颜色，添加透明度
     */
    public static void setStatusBarColorWithAlpha(Activity activity, int statusColor, int alpha) {
        // Same flag handling as makeStatusBarTransparent: the window draws bar backgrounds and
        // translucent status is cleared before the blended colour is set.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().setStatusBarColor(blendColor(statusColor, alpha));
    }

    /**
     * 色值计算
     */
    public static int blendColor(int color, int alpha) {
        // Darkens the colour toward black by alpha/255 and rounds each channel. The result is
        // always opaque, except when alpha is 0, where the input comes back as is.
        if (alpha == 0) return color;
        float a = 1 - alpha / 255f;
        int red = color >> 16 & 0xff;
        int green = color >> 8 & 0xff;
        int blue = color & 0xff;
        // Example: 0xFF6496C8 with alpha 51 gives a = 0.8, so red 100 becomes 80, green 150
        // becomes 120 and blue 200 becomes 160, for a result of 0xFF5078A0; alpha 255 gives black.
        red = (int) (red * a + 0.5);
        green = (int) (green * a + 0.5);
        blue = (int) (blue * a + 0.5);
        return 0xff << 24 | red << 16 | green << 8 | blue;
    }

    /**
     * 设置子布局的fitsSystemWindows
     */
    public static void setChildrenFitsSystemWindows(Activity activity) {
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        for (int i = 0; i < contentView.getChildCount(); i++) {
            View childView = contentView.getChildAt(i);
            // Only direct children of the content view that are ViewGroups get fitsSystemWindows
            // and clipToPadding; plain views are skipped.
            if (childView instanceof ViewGroup) {
                childView.setFitsSystemWindows(true);
                ((ViewGroup) childView).setClipToPadding(true);
            }
        }
    }

    /**
     * 设置透明状态栏（简化版本）
     */
    public static void setTranslucentStatusBar(Activity activity, int statusColor, boolean changeStatusColor, boolean isSetFitSystemWindow, boolean isStatusColorLight) {
        // Arguments map by position: changeStatusColor becomes statusBar, isSetFitSystemWindow
        // becomes navigationBar and isStatusColorLight becomes statusBarIconLight, while
        // navigation icons and immersive sticky are false.
        setupStatusBar(activity, statusColor, changeStatusColor, isSetFitSystemWindow, isStatusColorLight, false, false);
    }

    /**
     * 设置透明状态栏（完整版本）
     */
    public static void setTranslucentStatusBarWithNav(Activity activity, int screenBgColor, boolean statusBar, boolean navigationBar, boolean statusBarIconLight, boolean navigationBarIconLight) {
        setupStatusBar(activity, screenBgColor, statusBar, navigationBar, statusBarIconLight, navigationBarIconLight, false);
    }

    /**
     * 设置状态栏
     */
    public static void setupStatusBar(Activity activity,
                                      int screenBgColor,
                                      boolean statusBar,
                                      boolean navigationBar,
                                      boolean statusBarIconLight,
                                      boolean navigationBarIconLight,
                                      boolean immersiveSticky) {
        // Below Android 14, only screenBgColor is applied, as an opaque bar colour through
        // setStatusBarColor2.
        if (AppUtils.isAndroid14Plus()) {
            // Android 14+
            setupStatusBarWithInsets(activity, screenBgColor, statusBar, navigationBar,
                    statusBarIconLight, navigationBarIconLight, immersiveSticky);
        } else {
            setStatusBarColor2(activity, screenBgColor);
        }
    }

    /**
     * 通过 WindowInsets 设置状态栏
     */
    public static void setupStatusBarWithInsets(Activity activity,
                                                int screenBgColor,
                                                boolean statusBar,
                                                boolean navigationBar,
                                                boolean statusBarIconLight,
                                                boolean navigationBarIconLight,
                                                boolean immersiveSticky) {
        Window window = activity.getWindow();
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        // The window no longer fits system windows, so content draws under the bars, and the
        // padding set below keeps it clear of them.
        WindowControllerFactory.setDecorFitsSystemWindows(window, false);

        // 1. 设置状态栏背景
        View statusBarBg = decorView.findViewWithTag("status_bar_bg");
        if (statusBarBg != null) {
            // An existing background is recoloured at once: transparent when statusBarIconLight is
            // set, screenBgColor otherwise.
            statusBarBg.setBackgroundColor(statusBarIconLight ? 0 : screenBgColor);
        }
        // 2. 检查软键盘模式
        boolean adjustResize = false;
        // 0xf0 masks the adjust bits of softInputMode and 0x10 is adjustResize. Only then, and
        // never in immersive sticky mode, is keyboard height added to the bottom padding.
        if (!immersiveSticky && (activity.getWindow().getAttributes().softInputMode & 0xf0) == 0x10) {
            adjustResize = true;
        }

        // 3. 获取内容视图
        View contentView = activity.findViewById(android.R.id.content);

        // 按当前 Insets 预先设置内边距
        if (contentView != null) {
            // Padding is set right away from the current root insets so the layout does not wait
            // for the listener; when none are available this step is skipped.
            WindowInsetsCompat initialInsets = InsetsHelper.getRootInsets(decorView);
            if (initialInsets != null) {
                Insets systemBarInsets = initialInsets.getInsets(InsetType.systemBars());

                // Example: top 80, bottom 48 and keyboard 700, with navigationBar and
                // adjustResize, give top padding 80 (0 if statusBar is false) and bottom padding
                // max(48, 700) = 700.
                int bottomPadding = navigationBar ? systemBarInsets.bottom : 0;
                if (adjustResize) {
                    bottomPadding = Math.max(bottomPadding, initialInsets.getInsets(InsetType.ime()).bottom);
                }
                contentView.setPadding(
                        systemBarInsets.left,
                        statusBar ? systemBarInsets.top : 0,
                        systemBarInsets.right,
                        bottomPadding
                );
            }
        }

        // 4. 应用InsetsHelper监听器
        final boolean adjustResizeFinal = adjustResize;
        final View finalContentView = contentView;

        // Runs on each insets dispatch to the decor view, so sizes and padding follow rotation or
        // the keyboard.
        InsetsHelper.setOnApplyInsetsListener(decorView, (v, insets) -> {

            Insets systemBarInsets = insets.getInsets(InsetType.systemBars());
            Insets imeInsets = insets.getInsets(InsetType.ime());

            View statusBarBg2 = v.findViewWithTag("status_bar_bg");
            if (statusBarBg2 == null) {
                // Created once, at child index 0 but with the highest Z so it draws above siblings
                // with lower Z, and sized to the top inset; later dispatches only resize it.
                statusBarBg2 = new View(activity);
                statusBarBg2.setTag("status_bar_bg");
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, systemBarInsets.top);
                params.gravity = Gravity.TOP;
                statusBarBg2.setLayoutParams(params);
                statusBarBg2.setZ(Float.MAX_VALUE);  // 确保在最上层
                ((ViewGroup) v).addView(statusBarBg2, 0);  // 添加在第一层
            }else {
                ViewGroup.LayoutParams params = statusBarBg2.getLayoutParams();
                params.height = systemBarInsets.top;
                statusBarBg2.setLayoutParams(params);
            }
            statusBarBg2.setBackgroundColor(statusBarIconLight ? 0 : screenBgColor);

            // 5. 导航栏处理
            if (navigationBar) {
                View navBg = v.findViewWithTag("navigation_bar_bg");
                if (navBg == null) {
                    // The navigation background is handled like the status one, but it is added
                    // last, pinned to the bottom and sized to the bottom inset.
                    navBg = new View(activity);
                    navBg.setTag("navigation_bar_bg");
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, systemBarInsets.bottom);
                    params.gravity = Gravity.BOTTOM;
                    navBg.setLayoutParams(params);
                    navBg.setZ(Float.MAX_VALUE);
                    ((ViewGroup) v).addView(navBg);
                } else {
                    ViewGroup.LayoutParams params = navBg.getLayoutParams();
                    params.height = systemBarInsets.bottom;
                    navBg.setLayoutParams(params);
                }
                // Transparent when navigationBarIconLight is set, screenBgColor otherwise.
                navBg.setBackgroundColor(navigationBarIconLight ? 0 : screenBgColor);
            }

            // 调整Content
            if (finalContentView != null) {
                // 底部padding
                int bottomPadding = navigationBar ? systemBarInsets.bottom : 0;
                if (adjustResizeFinal) {
                    bottomPadding = Math.max(bottomPadding, imeInsets.bottom);
                }
                finalContentView.setPadding(
                        systemBarInsets.left,
                        statusBar ? systemBarInsets.top : 0,
                        systemBarInsets.right,
                        bottomPadding
                );
            }

            // In immersive sticky mode the insets pass on to child views unchanged; otherwise they
            // are consumed here, so children receive none.
            if (immersiveSticky) {
                return insets;
            } else {
                return WindowInsetsCompat.CONSUMED;
            }
        });

        // 6. 设置系统栏颜色（透明）
        window.setStatusBarColor(Color.TRANSPARENT);
        // Both system bars are transparent so the tagged views supply the visible colours; the
        // request that follows makes the listener run.
        window.setNavigationBarColor(Color.TRANSPARENT);

        // 7. 请求应用Insets
        InsetsHelper.requestApplyInsets(decorView);
    }

    /**
     * 设置状态栏图标颜色（兼容版本）
     */
    public static void setLightStatusBar(Activity activity) {
        // Android 14 and later change only the icon style. Older versions replace all system UI
        // flags with just the light status bar flag, clearing any others such as fullscreen.
        if (AppUtils.isAndroid14Plus()) {
            // Android 14+
            WindowController controller = WindowControllerFactory.getController(activity.getWindow(), activity.getWindow().getDecorView());
            controller.setLightStatusBars(true);
        } else {
            // 原有实现
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 清除浅色状态栏
     */
    public static void clearLightStatusBar(Activity activity) {
        // Older versions set the flags to 0, which clears every system UI flag, not just the light
        // status bar.
        if (AppUtils.isAndroid14Plus()) {
            // Android 14+
            WindowController controller = WindowControllerFactory.getController(activity.getWindow(), activity.getWindow().getDecorView());
            controller.setLightStatusBars(false);
        } else {
            // 原有实现
            activity.getWindow().getDecorView().setSystemUiVisibility(0);
        }
    }

    /**
     * 设置默认状态栏
     */
    public static void setDefaultStatusBar(Activity activity) {
        // Overlay alpha 0 gives a fully transparent dimming view.
        setStatusBarColorAndTranslucent(activity, 0);
    }

    /**
     * 设置状态栏颜色和半透明
     */
    public static void setStatusBarColorAndTranslucent(Activity activity, int statusColor) {
        // The bar is made transparent first, then statusColor is used as the alpha of the black
        // dimming view.
        makeStatusBarOverlay(activity);
        setTranslucentStatusBarAlpha(activity, statusColor);
    }

    /**
     * 使状态栏覆盖在布局上
     * @param activity 要设置的 Activity
     */
    public static void makeStatusBarOverlay(Activity activity) {
        makeStatusBarTransparent(activity);
        // Layout children are set to fit system windows so their content stays below the now
        // transparent bar.
        setChildrenFitsSystemWindows(activity);
    }

    /**
     * The screens' usual status bar: the neutral bar of the current day/night theme.
     */
    public static void applyStatusBar(Activity activity) {
        applyNeutralStatusBar(activity);
    }

    public static void applyStatusBarStyle(Activity activity) {
        applyNeutralStatusBar(activity);
    }

    /**
     * Sets the status bar to the opaque colour {@code color} (a colour value, not a resource).
     */
    public static void setStatusBarColor(Activity activity, int color) {
        setStatusBarColor2(activity, color);
    }

    /**
     * Shows the status bar again after {@link #hideStatusBar(Activity)}, with the neutral bar.
     */
    public static void showStatusBar(Activity activity) {
        // On Android 14 and later the status bar is shown first. applyNeutralStatusBar then shows
        // all system bars and slides the background in if it exists.
        if (AppUtils.isAndroid14Plus()) {
            WindowController controller = WindowControllerFactory.getController(activity.getWindow(), activity.getWindow().getDecorView());
            controller.show(InsetType.statusBars());
        }
        applyNeutralStatusBar(activity);
    }

    public static void show(Activity activity) {
        showStatusBar(activity);
    }

    public static void hide(Activity activity) {
        hideStatusBar(activity);
    }

    /**
     * A screen that draws under a transparent status bar, its content kept clear of the bar.
     */
    public static void setup(Activity activity) {
        makeStatusBarOverlay(activity);
    }

    public static void setTransparent(Activity activity) {
        makeStatusBarTransparent(activity);
    }

    /**
     * A full-screen window (a dialog over a video): no status bar, navigation kept hidden.
     */
    public static void applyFullScreen(Window window) {
        // FLAG_FULLSCREEN hides the status bar for this window; keepImmersive then keeps the
        // navigation bar hidden.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        keepImmersive(window);
    }
}
