// Stand-in for DensityUtil of SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves.
package com.scwang.smartrefresh.layout.util;

import android.content.res.Resources;

public class DensityUtil {

    /**
     * dp to pixels with the system display density, rounded.
     */
    public static int dp2px(float dpValue) {
        return (int) (0.5f + dpValue * Resources.getSystem().getDisplayMetrics().density);
    }
}
