/*
 * Reads the display cutout from the decor view's root insets. Before Android P, or while the view
 * has no insets yet, it finds no cutout, so hasNotchScreen is false and the size is 0.
 */
package com.wellavan.tools;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * 刘海屏判断（API 28+ 的 DisplayCutout）
 */
public class NotchUtil {

    public static boolean hasNotchScreen(Activity activity) {
        return getCutout(activity) != null;
    }

    // 刘海尺寸：四边安全距离的最大值，没有时为 0
    public static int getNotchSize(Activity activity) {
        DisplayCutout cutout = getCutout(activity);
        if (cutout == null) {
            return 0;
        }
        // Takes the largest of the four safe insets: a top inset of 80 px with the others at 0
        // gives 80.
        return Math.max(Math.max(cutout.getSafeInsetTop(), cutout.getSafeInsetBottom()),
                Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()));
    }

    private static DisplayCutout getCutout(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }
}
