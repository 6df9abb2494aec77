/*
 * Converts density-independent pixels to device pixels through a lazily created shared instance
 * that holds no state.
 */
package com.welverex.majiabao.utils;

import android.content.Context;

public class DpPxConversion {

    private static DpPxConversion instance;

    private DpPxConversion() {
    }

    public static synchronized DpPxConversion getInstance() {
        if (instance == null) {
            instance = new DpPxConversion();
        }
        return instance;
    }

    /**
     * dp to pixels at the screen's density, rounded.
     */
    public int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to nearest. For example, 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * density + 0.5f);
    }
}
