/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which isn't served here.
 * Written from this app's callers only.
 */
package net.lucode.hackware.magicindicator.abs;

/**
 * What a {@link net.lucode.hackware.magicindicator.MagicIndicator} hosts: receives the pager
 * callbacks the app forwards to the MagicIndicator. Usually also a View, which the MagicIndicator
 * then shows filling itself.
 */
public interface IPagerNavigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Called when the navigator is put into a MagicIndicator. */
    void onAttachToMagicIndicator();

    /** Called when the navigator is taken out of its MagicIndicator. */
    void onDetachFromMagicIndicator();

    /** The data behind the navigator changed: rebuild from it. Does nothing unless overridden. */
    default void notifyDataSetChanged() {
    }
}
