/*
 * Decides whether the device counts as a phone by comparing the screen's smallest width, in
 * density-independent pixels, against a 480dp threshold.
 */
package com.solvarix.weedmanagerplus.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

public class Utils {

    public static boolean isPhoneLayout(Context context) {
        // A 360dp-wide phone gives true, while a 600dp tablet gives false; exactly 480 counts as
        // not a phone.
        return smallestScreenWidthDp(context) < 480;
    }

    public static int smallestScreenWidthDp(Context context) {
        int smallestScreenWidthDp;
        // The configuration field exists only from API 13 on, so older devices work the value out
        // from raw display metrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Configuration configuration = context.getResources().getConfiguration();
            smallestScreenWidthDp = configuration.smallestScreenWidthDp;
        } else {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            float dpHeight = displayMetrics.heightPixels / displayMetrics.density;
            float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
            // Taking the minimum ignores orientation: for 1280x720 px at density 2, that is
            // 640x360 dp, giving 360. The cast truncates.
            smallestScreenWidthDp = (int) Math.min(dpWidth, dpHeight);
        }

        return smallestScreenWidthDp;
    }
}
