/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which isn't served here.
 * Written from this app's callers only.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * One title in a {@link net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator}
 * (normally also a View). The navigator tells it whether it is the selected page and, while the
 * pager moves, how far it has come into or gone out of view.
 */
public interface IPagerTitleView {

    /** This title's page became the selected page. */
    void onSelected(int index, int totalCount);

    /** This title's page is not the selected page. */
    void onDeselected(int index, int totalCount);

    /**
     * Scroll progress towards this title's page: 0 = not shown at all, 1 = fully shown.
     */
    void onEnter(int index, int totalCount, float enterPercent);

    /**
     * Scroll progress away from this title's page: 0 = still fully shown, 1 = gone.
     */
    void onLeave(int index, int totalCount, float leavePercent);
}
