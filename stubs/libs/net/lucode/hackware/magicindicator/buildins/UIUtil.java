/*
 * Stand-in for the MagicIndicator library (not served by any registry): a tab strip built from an
 * adapter's title views that follows and drives a ViewPager. Only the members the app calls.
 */
package net.lucode.hackware.magicindicator.buildins;

import android.content.Context;

public final class UIUtil {
    public static int dip2px(Context context, double dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5);
    }
}
