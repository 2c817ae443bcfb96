/*
 * Applies immersive-sticky flags to an activity's decor view to hide the navigation bar. Content
 * is laid out as if the bar were hidden, with stable layout insets.
 */
package com.fenrania.road.ui.view;

import android.app.Activity;
import android.view.View;

/**
 * 系统栏设置
 */
public class SystemBarHelper {

    /**
     * 隐藏虚拟导航栏（沉浸式，从屏幕边缘滑动时临时显示）
     */
    public static void hideNavigation(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
