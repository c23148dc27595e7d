/*
 * Rebuilds all its child views from the adapter on setAdapter and on each notifyDataChanged,
 * because the adapter calls back into bind. Each tag view that has no click listener of its own
 * gets one. That listener reports the tag's position to the OnTagClickListener current at click
 * time, so the listener may be set before or after the adapter.
 */
package com.pritario.xiaoqi.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A FlowLayout whose tags come from a TagAdapter; a tap on a tag is reported with its position.
 */
public class TagFlowLayout extends FlowLayout {
    public interface OnTagClickListener {
        /**
         * This layout ignores the returned boolean.
         */
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter<?> adapter;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagAdapter<?> getAdapter() {
        return adapter;
    }

    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        // Registers bind as the adapter's change hook, so notifyDataChanged rebuilds the tags.
        adapter.setOnDataChanged(this::bind);
        bind();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    @SuppressWarnings("unchecked")
    private void bind() {
        // Discards every tag view and makes each one anew; no view is reused.
        removeAllViews();
        TagAdapter<Object> tags = (TagAdapter<Object>) adapter;
        for (int i = 0; i < tags.getCount(); i++) {
            // Captured per view, so each listener reports its own position; the third tag reports
            // 2.
            final int position = i;
            View view = tags.getView(this, i, tags.getItem(i));
            if (!view.hasOnClickListeners()) { // a view that handles its own clicks keeps its listener
                view.setOnClickListener(v -> {
                    if (onTagClickListener != null) onTagClickListener.onTagClick(v, position, this);
                });
            }
            addView(view);
        }
    }

    /** Every view below this layout, depth first. */
    public java.util.List<View> getDescendants() {
        java.util.List<View> views = new java.util.ArrayList<>();
        collect(this, views);
        return views;
    }

    /**
     * Adds each child before that child's own children, so a parent always comes before its
     * descendants in the list.
     */
    private static void collect(android.view.ViewGroup group, java.util.List<View> views) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            views.add(child);
            if (child instanceof android.view.ViewGroup) {
                collect((android.view.ViewGroup) child, views);
            }
        }
    }
}
