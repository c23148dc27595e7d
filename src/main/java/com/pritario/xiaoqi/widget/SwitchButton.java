/*
 * Draws itself entirely in onDraw from isChecked(): a pill-shaped track in one of two colours,
 * with a white round thumb. It measures 48 by 28 dp unless the parent sets another size.
 * CompoundButton's click handling toggles the checked state and tells the listener; the change in
 * drawing is not animated.
 */
package com.pritario.xiaoqi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch: a rounded track with a round thumb at its right end when checked. A tap
 * toggles it and tells the OnCheckedChangeListener.
 */
public class SwitchButton extends CompoundButton {
    private static final int TRACK_ON = 0xFF39D9CD;
    private static final int TRACK_OFF = 0xFFDDDDDD;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable, so a tap reaches CompoundButton's performClick, which toggles the state.
        setClickable(true);
        setFocusable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps 48 x 28 dp when the spec is UNSPECIFIED or AT_MOST a larger size; at
        // density 3 that is 144 x 84 px.
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        // The radius is half the height, so the track's ends are semicircles and the thumb's
        // centre sits one radius in from an end.
        float radius = h / 2f;
        track.set(0, 0, getWidth(), h);
        paint.setColor(isChecked() ? TRACK_ON : TRACK_OFF);
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(0xFFFFFFFF);
        float cx = isChecked() ? getWidth() - radius : radius;
        // The thumb is 2 dp smaller in radius than the track's ends, which leaves a rim; with an
        // 84 px height at density 3 it is 42 - 6 = 36 px.
        canvas.drawCircle(cx, radius, radius - 2 * getResources().getDisplayMetrics().density, paint);
    }
}
