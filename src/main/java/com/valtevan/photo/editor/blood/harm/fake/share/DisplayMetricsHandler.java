/*
 * Maps densityDpi to a bucket name by upper bounds, where each value up to and including a
 * bucket's dpi gets that bucket's name. For example, 420 is above XHIGH (320) and not above XXHIGH
 * (480), so it gives "XXHDPI"; anything above 480 gives "XXXHDPI".
 */
package com.valtevan.photo.editor.blood.harm.fake.share;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/** Names the density bucket of the screen. */
public class DisplayMetricsHandler {
    public static String getDPI() {
        // Resources.getSystem() gives the screen's metrics without needing a Context.
        int dpi = Resources.getSystem().getDisplayMetrics().densityDpi;
        if (dpi <= DisplayMetrics.DENSITY_LOW) return "LDPI";
        if (dpi <= DisplayMetrics.DENSITY_MEDIUM) return "MDPI";
        if (dpi <= DisplayMetrics.DENSITY_HIGH) return "HDPI";
        if (dpi <= DisplayMetrics.DENSITY_XHIGH) return "XHDPI";
        if (dpi <= DisplayMetrics.DENSITY_XXHIGH) return "XXHDPI";
        return "XXXHDPI";
    }
}
