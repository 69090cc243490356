/*
 * Base click listener that passes a click on to onSingleClick at most once per MIN_CLICK_INTERVAL
 * per instance, timed with uptimeMillis. Clicks inside the window are dropped, not queued.
 */
package com.valtevan.photo.editor.blood.harm.fake.custom;

import android.os.SystemClock;
import android.view.View;

/** A click listener that ignores a second click within MIN_CLICK_INTERVAL milliseconds. */
public abstract class OnSingleClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_INTERVAL = 1000;
    /**
     * Starting at -1000 lets the very first click pass even when uptime is under a second: now -
     * (-1000) >= 1000.
     */
    private long lastClickTime = -MIN_CLICK_INTERVAL;

    public abstract void onSingleClick(View view);

    @Override
    public final void onClick(View view) {
        long now = SystemClock.uptimeMillis();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        // Only accepted clicks restart the window: with clicks at 0, 600 and 1100 ms, 600 is
        // dropped and 1100 passes because 1100 - 0 >= 1000.
        lastClickTime = now;
        onSingleClick(view);
    }
}
