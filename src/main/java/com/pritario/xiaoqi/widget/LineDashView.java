/*
 * Draws one straight stroke, either horizontal along the top edge when line_orientation is 0 or
 * vertical along the left edge when it is 1, and dashes it when dashWidth is positive. The
 * constructor reads the attributes once and builds the Paint and Path. onMeasure stores the
 * measured size and sets the stroke width, and onDraw rebuilds the path from that size on every
 * draw.
 */
package com.pritario.xiaoqi.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.pritario.xiaoqi.R;

public class LineDashView extends View {

    private Paint paint;
    private Path path;
    private float orientation;
    private int height;
    private int width;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        path.reset();

        // Any orientation other than 0 or 1 leaves the path empty, so nothing is drawn.
        if (orientation == 0) {
            path.moveTo(0, 0);
            path.lineTo(width, 0);
        } else if (orientation == 1) {
            path.moveTo(0, 0);
            path.lineTo(0, height);
        }

        canvas.drawPath(path, paint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // MeasureSpec.getSize returns the offered size whatever the mode, so the line's length
        // follows what the parent offers. The stroke width is then set to the measured width, so
        // the view's width sets the line's thickness in either orientation.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

        paint.setStrokeWidth(width);
    }

    public LineDashView(Context context) {
        this(context, null);
    }

    public LineDashView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineDashView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LineDashView, defStyleAttr, 0);

        float spaceWidth = typedArray.getDimension(R.styleable.LineDashView_dashGap, 0);
        float dashWidth = typedArray.getDimension(R.styleable.LineDashView_dashWidth, 0);
        orientation = typedArray.getInt(R.styleable.LineDashView_line_orientation, 0);
        ColorStateList colorStateList = typedArray.getColorStateList(R.styleable.LineDashView_color);
        typedArray.recycle();

        // Without a color attribute, a single fixed color is used for every state.
        if (colorStateList == null) {
            colorStateList = ColorStateList.valueOf(0xFF000000);
        }

        // The color is resolved once, for the drawable state at construction, so later state
        // changes do not recolor the line.
        int color = colorStateList.getColorForState(getDrawableState(), 0);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);

        PathEffect pathEffect = null;
        // The intervals are dash length then gap, starting at phase 0: dashWidth 6 with dashGap 3
        // draws 6 on and 3 off, repeating. With dashWidth 0 or unset, no effect is applied and the
        // line is solid.
        if (dashWidth > 0) {
            pathEffect = new DashPathEffect(new float[]{dashWidth, spaceWidth}, 0);
        }
        paint.setPathEffect(pathEffect);

        path = new Path();
    }
}
