/*
 * Makes random dark colors for backgrounds that carry white text.
 */
package com.tordatia.utils;

import android.graphics.Color;

import java.util.Random;

public class ColorUtils {

    private static final Random random = new Random();

    /**
     * 随机的深色，白字可读
     */
    public static int getRandomColor() {
        // Each channel is drawn from 0 to 159, so no channel goes above 159 of 255.
        return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
    }
}
