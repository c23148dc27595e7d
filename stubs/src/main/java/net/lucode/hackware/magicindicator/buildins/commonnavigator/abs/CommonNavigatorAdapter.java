/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which isn't served here.
 * Written from this app's callers only.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/**
 * Supplies a {@link net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator}
 * with its titles and its indicator. Subclasses override either {@link #getTitleView} or
 * {@link #getPagerTitleView} (both names are in use), and likewise {@link #getIndicator} or
 * {@link #getPagerIndicator}.
 */
public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    /** The title view for page {@code index}; by default whatever {@link #getPagerTitleView} gives. */
    public IPagerTitleView getTitleView(Context context, int index) {
        return getPagerTitleView(context, index);
    }

    /** Other name for {@link #getTitleView}; one of the two must be overridden. */
    public IPagerTitleView getPagerTitleView(Context context, int index) {
        throw new IllegalStateException(getClass().getName()
                + " overrides neither getTitleView nor getPagerTitleView");
    }

    /**
     * The indicator, or null for none; by default whatever {@link #getPagerIndicator} gives.
     */
    public IPagerIndicator getIndicator(Context context) {
        return getPagerIndicator(context);
    }

    /** Other name for {@link #getIndicator}; by default there is no indicator (null). */
    public IPagerIndicator getPagerIndicator(Context context) {
        return null;
    }

    /**
     * In adjust mode, the share of the row's width title {@code index} gets (a LinearLayout
     * weight; 0 or less counts as 1). Unused outside adjust mode. Default 1: equal widths.
     */
    public float getTitleWeight(Context context, int index) {
        return 1f;
    }
}
