/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which isn't served here.
 * Written from this app's callers only.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

/**
 * The marker a {@link net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator}
 * draws for the current page (normally also a View, laid out over the whole title row).
 */
public interface IPagerIndicator {

    /**
     * Where the titles are after a layout, in this indicator's coordinates. {@code titleBounds}
     * are the title views' edges; {@code contentBounds} the part holding their content (for a
     * text title, the text itself). Both lists have one entry per title, in order.
     */
    void onTitlesPositioned(List<Rect> titleBounds, List<Rect> contentBounds);

    /**
     * The pager shows page {@code position} moved {@code positionOffset} (0..1) of the way
     * towards page {@code position + 1}.
     */
    void onPageScrolled(int position, float positionOffset);
}
