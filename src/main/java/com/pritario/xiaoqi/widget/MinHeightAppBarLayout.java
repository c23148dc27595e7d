/*
 * An app bar layout that reads one extra dimension from XML. After inflation, it gives its first
 * child a minimum height equal to the status bar height plus that extra. onMeasure only defers to
 * the parent class.
 */
package com.pritario.xiaoqi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.pritario.xiaoqi.R;
import com.pritario.xiaoqi.utils.ScreenUtils;

public class MinHeightAppBarLayout extends AppBarLayout {

    /**
     * Set only by the XML constructor; the one-argument constructor leaves it at 0.
     */
    int extraMinHeight = 0;

    public MinHeightAppBarLayout(Context context) {
        super(context);
    }

    public MinHeightAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MinHeightAppBarLayout);
        // Index 0 is the first attribute of the styleable; a missing value gives 0, so only the
        // status bar height applies.
        extraMinHeight = ta.getDimensionPixelOffset(0, 0);
        ta.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first child is changed, and only when it is a ConstraintLayout or FrameLayout.
        // For example, a 24 px status bar and a 56 px extra give an 80 px minimum.
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            if (child instanceof ConstraintLayout || child instanceof FrameLayout) {
                child.setMinimumHeight(ScreenUtils.getStatusBarHeight() + extraMinHeight);
            }
        }
    }

    public int getExtraMinHeight() {
        return extraMinHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
