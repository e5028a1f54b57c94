/*
 * Stand-in for the MagicIndicator library (not served by any registry): a tab strip built from an
 * adapter's title views that follows and drives a ViewPager. Only the members the app calls.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {
    /** Moves the indicator under the title view at position, shifted by offset toward the next one. */
    void onPageScrolled(List<View> titles, int position, float offset);
}
