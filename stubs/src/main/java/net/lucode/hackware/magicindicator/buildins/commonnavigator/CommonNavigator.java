/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which isn't served here.
 * Written from this app's callers only.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of titles from a {@link CommonNavigatorAdapter}, with the adapter's indicator drawn
 * behind them over the whole row.
 * <ul>
 * <li>Adjust mode: the titles share this view's width by {@link CommonNavigatorAdapter#getTitleWeight}
 * (equal by default) and nothing scrolls.
 * <li>Otherwise (the default): each title takes its own width, and the row scrolls sideways to
 * keep the current title centred where it can.
 * </ul>
 * The row is built from the adapter when the navigator is put into a MagicIndicator, and again
 * on {@link #notifyDataSetChanged()}, on a new adapter and on a change of adjust mode once it is in one. The
 * selected page survives rebuilds and starts at 0.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {

    /** ViewPager's SCROLL_STATE_IDLE. */
    private static final int SCROLL_STATE_IDLE = 0;

    private CommonNavigatorAdapter adapter;
    private boolean adjustMode;
    private boolean started;

    private HorizontalScrollView scrollView;
    private LinearLayout titleRow;
    private IPagerIndicator indicator;
    /** One entry per adapter position; null where the adapter's title is not a View. */
    private final List<IPagerTitleView> titles = new ArrayList<>();
    private final List<View> titleViews = new ArrayList<>();
    private final List<Rect> titleBounds = new ArrayList<>();

    private int selectedIndex;
    private int scrollState = SCROLL_STATE_IDLE;
    private int lastPosition;
    private float lastOffset;

    public CommonNavigator(Context context) {
        super(context);
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (this.adapter == adapter) {
            return;
        }
        this.adapter = adapter;
        if (started) {
            build();
        }
    }

    public boolean isAdjustMode() {
        return adjustMode;
    }

    /** Same as {@link #isAdjustMode()}; lets Kotlin callers write {@code adjustMode}. */
    public boolean getAdjustMode() {
        return adjustMode;
    }

    public void setAdjustMode(boolean adjustMode) {
        if (this.adjustMode == adjustMode) {
            return;
        }
        this.adjustMode = adjustMode;
        if (started) {
            build();
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        started = true;
        build();
    }

    @Override
    public void onDetachFromMagicIndicator() {
        started = false;
    }

    /** Rebuilds the titles and indicator from the adapter (e.g. after its count changed). */
    @Override
    public void notifyDataSetChanged() {
        if (started) {
            build();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        lastPosition = position;
        lastOffset = positionOffset;
        int count = titles.size();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = titles.get(i);
            if (title == null) {
                continue;
            }
            if (i == position) {
                title.onLeave(i, count, positionOffset);
            } else if (i == position + 1) {
                title.onEnter(i, count, positionOffset);
            } else {
                title.onLeave(i, count, 1f);
            }
        }
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset);
        }
        followScroll();
    }

    @Override
    public void onPageSelected(int position) {
        selectedIndex = position;
        applySelection();
        if (scrollState == SCROLL_STATE_IDLE) {
            // No scroll is coming to move things there (e.g. a jump without animation).
            onPageScrolled(position, 0f, 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        if (state == SCROLL_STATE_IDLE) {
            onPageScrolled(selectedIndex, 0f, 0);
        }
    }

    private void build() {
        removeAllViews();
        titles.clear();
        titleViews.clear();
        titleBounds.clear();
        scrollView = null;
        titleRow = null;
        indicator = null;
        if (adapter == null) {
            return;
        }
        Context context = getContext();

        FrameLayout content = new FrameLayout(context);
        if (adjustMode) {
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            scrollView = new HorizontalScrollView(context);
            scrollView.setHorizontalScrollBarEnabled(false);
            addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            scrollView.addView(content,
                    new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }

        indicator = adapter.getIndicator(context);
        if (indicator instanceof View) {
            content.addView((View) indicator,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        titleRow = new LinearLayout(context);
        titleRow.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(titleRow, new LayoutParams(
                adjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT));

        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(context, i);
            titles.add(title);
            View view = title instanceof View ? (View) title : null;
            titleViews.add(view);
            if (view == null) {
                continue;
            }
            LinearLayout.LayoutParams params;
            if (adjustMode) {
                float weight = adapter.getTitleWeight(context, i);
                params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT,
                        weight > 0f ? weight : 1f);
            } else {
                params = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            titleRow.addView(view, params);
        }

        if (selectedIndex >= count) {
            selectedIndex = Math.max(0, count - 1);
        }
        applySelection();
        onPageScrolled(selectedIndex, 0f, 0);
    }

    private void applySelection() {
        int count = titles.size();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = titles.get(i);
            if (title == null) {
                continue;
            }
            if (i == selectedIndex) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (titleRow == null) {
            return;
        }
        // Title positions are only known now: hand them to the indicator, then re-centre.
        int rowLeft = titleRow.getLeft();
        int rowTop = titleRow.getTop();
        List<Rect> contentBounds = new ArrayList<>();
        titleBounds.clear();
        for (View view : titleViews) {
            if (view == null) {
                titleBounds.add(new Rect());
                contentBounds.add(new Rect());
                continue;
            }
            Rect outer = new Rect(view.getLeft() + rowLeft, view.getTop() + rowTop,
                    view.getRight() + rowLeft, view.getBottom() + rowTop);
            titleBounds.add(outer);
            contentBounds.add(contentOf(view, outer));
        }
        if (indicator != null) {
            indicator.onTitlesPositioned(titleBounds, contentBounds);
        }
        followScroll();
    }

    /**
     * The part of a laid-out title holding its content: the (centred, one-line) text of a
     * TextView, else the area inside its padding.
     */
    private static Rect contentOf(View view, Rect outer) {
        int innerLeft = outer.left + view.getPaddingLeft();
        int innerRight = outer.right - view.getPaddingRight();
        int innerTop = outer.top + view.getPaddingTop();
        int innerBottom = outer.bottom - view.getPaddingBottom();
        if (!(view instanceof TextView)) {
            return new Rect(innerLeft, innerTop, innerRight, innerBottom);
        }
        TextView textView = (TextView) view;
        Paint paint = textView.getPaint();
        CharSequence text = textView.getText();
        float textWidth = Math.min(paint.measureText(text, 0, text.length()),
                Math.max(0, innerRight - innerLeft));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float textHeight = Math.min(metrics.descent - metrics.ascent,
                Math.max(0, innerBottom - innerTop));
        float centerX = (innerLeft + innerRight) / 2f;
        float centerY = (innerTop + innerBottom) / 2f;
        return new Rect(Math.round(centerX - textWidth / 2f), Math.round(centerY - textHeight / 2f),
                Math.round(centerX + textWidth / 2f), Math.round(centerY + textHeight / 2f));
    }

    /** Scrolls the row (outside adjust mode) so the current scroll position is centred. */
    private void followScroll() {
        if (scrollView == null || titleBounds.isEmpty()) {
            return;
        }
        int last = titleBounds.size() - 1;
        int from = Math.max(0, Math.min(lastPosition, last));
        int to = Math.max(0, Math.min(lastPosition + 1, last));
        float fromCenter = titleBounds.get(from).exactCenterX();
        float center = fromCenter + (titleBounds.get(to).exactCenterX() - fromCenter)
                * (from == to ? 0f : lastOffset);
        scrollView.scrollTo(Math.round(center - scrollView.getWidth() / 2f), 0);
    }
}
