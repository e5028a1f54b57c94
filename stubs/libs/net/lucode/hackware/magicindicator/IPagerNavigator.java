/*
 * Stand-in for the MagicIndicator library (not served by any registry): a tab strip built from an
 * adapter's title views that follows and drives a ViewPager. Only the members the app calls.
 */
package net.lucode.hackware.magicindicator;

public interface IPagerNavigator {
    void onAttachToMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);
}
