/*
 * Converts dp to pixels using the app's display density, rounded to the nearest whole pixel.
 */
package com.tordatia.utils;

import com.tordatia.MainApplication;

public class Dp2PxKit {

    public static int dip2px(int dp) {
        float density = MainApplication.getApp().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 =
        // 5.0, so 5 px.
        return (int) (dp * density + 0.5f);
    }
}
