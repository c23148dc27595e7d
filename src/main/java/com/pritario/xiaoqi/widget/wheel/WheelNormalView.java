/*
 * A picker column that draws its entries as text centred across the view, with the current entry
 * between two divider lines, and turns vertical drags into a change of the current index. Touch
 * events build up a pixel offset that onDraw adds to every entry's position. On release, that
 * offset is rounded to whole rows and passed to setCurrentIndex, which clamps it and notifies the
 * listener. currentIndex, dragOffset and lastY are shared by onTouchEvent and onDraw, and
 * setEntries clamps currentIndex again so it stays valid after the list shrinks.
 */
package com.pritario.xiaoqi.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A vertical wheel of text entries: the current entry sits in the middle between two divider
 * lines, with its neighbours above and below. Dragging moves the wheel and it settles on the
 * nearest entry; every change of the current index tells the OnWheelChangedListener.
 */
public class WheelNormalView extends View {
    /** Told when the current index changes, from a drag or from setCurrentIndex. */
    public interface OnWheelChangedListener {
        void onChanged(WheelNormalView wheel, int oldIndex, int newIndex);
    }

    /**
     * Number of rows the preferred height makes room for: five rows of 40dp ask for 200dp.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final List<CharSequence> entries = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final float itemHeight;
    /**
     * Kept within 0 to entries.size() - 1 while entries exist; an empty list leaves it at 0.
     */
    private int currentIndex;
    /**
     * Pixels the wheel has moved since the touch went down, positive when dragged downwards; it
     * goes back to 0 on release.
     */
    private float dragOffset;
    private float lastY;
    private OnWheelChangedListener listener;

    public WheelNormalView(Context context) {
        this(context, null);
    }

    public WheelNormalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Row height in px: 40dp, for example 120px at density 3.
        itemHeight = 40 * density;
        // scaledDensity makes the text follow the user's font-size setting as well as the screen
        // density.
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFEEEEEE);
        linePaint.setStrokeWidth(density);
    }

    /** Replaces the entries; the current index is kept, or moved to the last entry. */
    public void setEntries(Collection<? extends CharSequence> items) {
        entries.clear();
        if (items != null) {
            entries.addAll(items);
        }
        int oldIndex = currentIndex;
        // With no entries, min(index, -1) gives -1 and max(0, -1) gives 0, so the index is 0 even
        // for an empty list.
        currentIndex = Math.max(0, Math.min(currentIndex, entries.size() - 1));
        invalidate();
        if (oldIndex != currentIndex && listener != null) {
            listener.onChanged(this, oldIndex, currentIndex);
        }
    }

    public void setCurrentIndex(int index) {
        if (entries.isEmpty()) {
            return;
        }
        // Out-of-range requests are pulled to the nearest end: with 4 entries, 9 becomes 3 and -2
        // becomes 0.
        int newIndex = Math.max(0, Math.min(index, entries.size() - 1));
        int oldIndex = currentIndex;
        currentIndex = newIndex;
        invalidate();
        // The listener hears only real changes, so picking the current entry again stays silent.
        if (oldIndex != newIndex && listener != null) {
            listener.onChanged(this, oldIndex, newIndex);
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /** The entry at the index, or null outside the entries. */
    public CharSequence getItemAt(int index) {
        return index >= 0 && index < entries.size() ? entries.get(index) : null;
    }

    public CharSequence getCurrentItem() {
        return getItemAt(currentIndex);
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows of height unless the parent's spec limits or fixes it; the width
        // takes whatever the spec allows.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        for (int i = 0; i < entries.size(); i++) {
            // Each entry is placed by its distance from the current one: with currentIndex 2 and
            // 120px rows, entry 4 sits 240px below the centre, plus the drag offset.
            float y = centerY + (i - currentIndex) * itemHeight + dragOffset;
            // Entries more than a row above or below the view are skipped.
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            // The entry within half a row of the centre is drawn dark and bold, so during a drag
            // the highlight moves to whichever entry crosses the centre band.
            boolean centred = Math.abs(y - centerY) < itemHeight / 2;
            textPaint.setColor(centred ? 0xFF333333 : 0xFFBBBBBB);
            textPaint.setFakeBoldText(centred);
            CharSequence text = entries.get(i);
            // ascent is negative, so subtracting half of ascent plus descent puts the middle of
            // the glyphs on y.
            canvas.drawText(text, 0, text.length(), x, y - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                // no dragging past the first or the last entry
                dragOffset = Math.max(-(entries.size() - 1 - currentIndex) * itemHeight, Math.min(currentIndex * itemHeight, dragOffset));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Rounds to the nearest row: a 170px drag down with 120px rows gives 1 step, so
                // the index drops by one and an earlier entry becomes current.
                int steps = Math.round(dragOffset / itemHeight);
                dragOffset = 0;
                // setCurrentIndex clamps the result and tells the listener.
                setCurrentIndex(currentIndex - steps);
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
