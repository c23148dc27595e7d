/*
 * Makes onPageSelected also fire for the page shown at creation, and when page 0 is requested
 * while page 0 is already current, by posting an extra dispatch to the view's message queue from
 * the constructor and from both setCurrentItem overrides. ViewPager keeps its listeners to itself,
 * so the add, remove and clear overrides mirror each listener into pageListeners.
 * setOnPageChangeListener also keeps its single listener in pageChangeListener, so that
 * dispatchOnPageSelected can reach both kinds. Touch interception swallows
 * IllegalArgumentException instead of letting it propagate.
 */
package com.pritario.xiaoqi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 补发 ViewPager 初始页面和重复选中第 0 页时的 onPageSelected 回调
 */
public class FixViewPager extends ViewPager {



    /**
     * The listener from the last setOnPageChangeListener call; each call replaces it, and null
     * clears it.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    private List<ViewPager.OnPageChangeListener> pageListeners;


    private void dispatchInitialPage() {
        dispatchOnPageSelected(getCurrentItem());
    }

    private void dispatchSelectedPage(final int position) {
        dispatchOnPageSelected(position);
    }

    private void dispatchOnPageSelected(int position) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }

        if (pageListeners != null) {
            // Iterating over a snapshot array lets a listener add or remove listeners during its
            // callback without a ConcurrentModificationException. A listener added twice is stored
            // twice and called twice.
            Object[] listeners = pageListeners.toArray();
            for (Object listener : listeners) {
                if (listener instanceof OnPageChangeListener) {
                    ((OnPageChangeListener) listener).onPageSelected(position);
                }
            }
        }
    }

    /**
     * 用集合把PageChangeListener保存下来，用于补发 onPageSelected
     */
    @Override
    public void addOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        super.addOnPageChangeListener(listener);

        if (pageListeners == null) {
            pageListeners = new ArrayList<>();
        }
        pageListeners.add(listener);
    }

    @Override
    public void clearOnPageChangeListeners() {
        super.clearOnPageChangeListeners();
        if (pageListeners != null) {
            pageListeners.clear();
        }
    }

    @Override
    public void removeOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        super.removeOnPageChangeListener(listener);

        if (pageListeners != null) {
            pageListeners.remove(listener);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        // 处理第一个ViewPager不回调onPageSelected()的问题
        final boolean dispatchSelected = (getCurrentItem() == 0 && item == 0);

        super.setCurrentItem(item);

        if (dispatchSelected) {
            post(() -> dispatchSelectedPage(item));
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // 处理第一个ViewPager不回调onPageSelected()的问题
        final boolean dispatchSelected = (getCurrentItem() == 0 && item == 0);

        super.setCurrentItem(item, smoothScroll);

        if (dispatchSelected) {
            post(() -> dispatchSelectedPage(item));
        }
    }

    /**
     * 重写 ViewPager 内置的 onPageChangeListener, 建议把 ViewPager 内置的 OnPageChangeListener 转移到 addOnPageChangeListener, 不要使用这方法直接设置
     *
     * @param listener Listener to set
     */
    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        super.setOnPageChangeListener(listener);
        this.pageChangeListener = listener;
    }


    public FixViewPager(@NonNull Context context) {
        this(context, null);
    }

    public FixViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);


        // Post 到消息队列来派发初始页面的 onPageSelected
        post(this::dispatchInitialPage);
    }

    /**
     * 避免 ViewPager 拦截触摸事件时抛出 IllegalArgumentException 导致 crash
     *
     * @param ev MotionEvent
     * @return 是否拦截
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false on the exception means the pager does not intercept that event, and it
        // goes on to the children.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

}
