/*
 * Static helpers: isInteger tries Integer.parseInt on the trimmed text, and the two converters
 * scale by display density, adding 0.5 so the cast rounds to the nearest pixel.
 */
package com.dorlara.framework.util;

import android.content.Context;

/**
 * Small helpers for text checks and screen units.
 */
public class SealineUtils {
    public static boolean isInteger(String str) {
        try {
            // A null str throws NullPointerException, which is not caught here.
            Integer.parseInt(str.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
