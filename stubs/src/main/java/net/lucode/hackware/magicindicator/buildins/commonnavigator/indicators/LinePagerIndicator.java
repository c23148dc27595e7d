/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which isn't served here.
 * Written from this app's callers only.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A (rounded) line under the current title, sliding and stretching between titles as the pager
 * moves. Its horizontal extent depends on {@link #getMode()}:
 * <ul>
 * <li>{@link #MODE_NORMAL}: the title's content (its text), less {@link #getXOffset()} each side;
 * <li>{@link #MODE_MATCH_EDGE}: the whole title view, less {@link #getXOffset()} each side;
 * <li>{@link #MODE_EXACTLY}: {@link #getLineWidth()} centred on the title (xOffset unused).
 * </ul>
 * The line is {@link #getLineHeight()} tall (3dp unless set) and its bottom sits
 * {@link #getYOffset()} above the bottom edge. Its colour is the current page's entry of
 * {@link #setColors}, cycling and blending between neighbouring pages; black if none are set.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    public static final int MODE_NORMAL = 0;
    public static final int MODE_MATCH_EDGE = 1;
    public static final int MODE_EXACTLY = 2;

    private int mode = MODE_NORMAL;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private float xOffset;
    private float yOffset;
    private int[] colors = new int[0];

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();
    private List<Rect> titleBounds = Collections.emptyList();
    private List<Rect> contentBounds = Collections.emptyList();
    private int position;
    private float positionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        lineHeight = UIUtil.dip2px(context, 3);
    }

    public int getMode() {
        return mode;
    }

    /** One of {@link #MODE_NORMAL}, {@link #MODE_MATCH_EDGE}, {@link #MODE_EXACTLY}. */
    public void setMode(int mode) {
        if (mode != MODE_NORMAL && mode != MODE_MATCH_EDGE && mode != MODE_EXACTLY) {
            throw new IllegalArgumentException("unknown mode " + mode);
        }
        this.mode = mode;
        invalidate();
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        invalidate();
    }

    public float getXOffset() {
        return xOffset;
    }

    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
        invalidate();
    }

    public float getYOffset() {
        return yOffset;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
        invalidate();
    }

    /** Line colours by page index, cycling; one colour for all pages is the usual case. */
    public void setColors(int... colors) {
        this.colors = colors == null ? new int[0] : colors.clone();
        invalidate();
    }

    @Override
    public void onTitlesPositioned(List<Rect> titleBounds, List<Rect> contentBounds) {
        this.titleBounds = new ArrayList<>(titleBounds);
        this.contentBounds = new ArrayList<>(contentBounds);
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = Math.min(titleBounds.size(), contentBounds.size());
        if (count == 0) {
            return;
        }
        int from = Math.max(0, Math.min(position, count - 1));
        int to = Math.max(0, Math.min(position + 1, count - 1));
        float fraction = from == to ? 0f : Math.max(0f, Math.min(1f, positionOffset));

        float fromLeft = left(from);
        float fromRight = right(from);
        line.left = fromLeft + (left(to) - fromLeft) * fraction;
        line.right = fromRight + (right(to) - fromRight) * fraction;
        if (line.right < line.left) {
            // Offsets wider than the title: shrink to nothing at the middle.
            float middle = (line.left + line.right) / 2f;
            line.left = middle;
            line.right = middle;
        }
        line.bottom = getHeight() - yOffset;
        line.top = line.bottom - lineHeight;
        if (colors.length > 0) {
            paint.setColor(blend(colors[from % colors.length], colors[to % colors.length], fraction));
        }
        canvas.drawRoundRect(line, roundRadius, roundRadius, paint);
    }

    private float left(int index) {
        switch (mode) {
            case MODE_MATCH_EDGE:
                return titleBounds.get(index).left + xOffset;
            case MODE_EXACTLY:
                return titleBounds.get(index).exactCenterX() - lineWidth / 2f;
            default:
                return contentBounds.get(index).left + xOffset;
        }
    }

    private float right(int index) {
        switch (mode) {
            case MODE_MATCH_EDGE:
                return titleBounds.get(index).right - xOffset;
            case MODE_EXACTLY:
                return titleBounds.get(index).exactCenterX() + lineWidth / 2f;
            default:
                return contentBounds.get(index).right - xOffset;
        }
    }

    /** Each ARGB channel moved {@code fraction} of the way from one to two. */
    private static int blend(int from, int to, float fraction) {
        int result = 0;
        for (int shift = 0; shift <= 24; shift += 8) {
            int a = (from >>> shift) & 0xff;
            int b = (to >>> shift) & 0xff;
            result |= (Math.round(a + (b - a) * fraction) & 0xff) << shift;
        }
        return result;
    }
}
