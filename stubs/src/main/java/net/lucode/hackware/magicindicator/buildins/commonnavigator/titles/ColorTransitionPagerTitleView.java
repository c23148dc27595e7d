/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which isn't served here.
 * Written from this app's callers only.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;

/**
 * A {@link SimplePagerTitleView} whose text colour follows the pager as it moves, blending from
 * the normal to the selected colour while its page comes in and back while it goes out. Colour is
 * set only from that scroll progress (the navigator also reports it, at rest, after every
 * selection), so selecting and deselecting change nothing by themselves and don't make the colour
 * jump mid-swipe.
 */
public class ColorTransitionPagerTitleView extends SimplePagerTitleView {

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
    }

    @Override
    public void onDeselected(int index, int totalCount) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent) {
        setTextColor(blend(getNormalColor(), getSelectedColor(), enterPercent));
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent) {
        setTextColor(blend(getSelectedColor(), getNormalColor(), leavePercent));
    }

    /** Each ARGB channel moved {@code fraction} (clamped to 0..1) of the way from one to two. */
    private static int blend(int from, int to, float fraction) {
        float f = Math.max(0f, Math.min(1f, fraction));
        int result = 0;
        for (int shift = 0; shift <= 24; shift += 8) {
            int a = (from >>> shift) & 0xff;
            int b = (to >>> shift) & 0xff;
            result |= (Math.round(a + (b - a) * f) & 0xff) << shift;
        }
        return result;
    }
}
