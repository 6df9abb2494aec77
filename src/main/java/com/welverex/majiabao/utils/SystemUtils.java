/*
 * Reads the screen size in pixels from the context's display metrics.
 */
package com.welverex.majiabao.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class SystemUtils {

    /**
     * The screen's {width, height} in pixels.
     */
    public static int[] getDeviceWh(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A new array on each call, width first, then height.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
