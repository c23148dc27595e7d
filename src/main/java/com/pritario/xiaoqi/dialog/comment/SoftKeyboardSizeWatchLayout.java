/*
 * Relative layout that infers the soft keyboard height from how much the window's visible frame
 * shrinks on each global layout. It tells registered listeners when the keyboard appears, changes
 * height or disappears.
 */
package com.pritario.xiaoqi.dialog.comment;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * des  : 键盘显示隐藏布局
 */
public class SoftKeyboardSizeWatchLayout extends RelativeLayout {

    /**
     * The value -1 marks that no layout pass has been seen yet, so the first pass records a
     * baseline without notifying.
     */
    private int lastKeyboardHeight = -1;

    private int lastLayoutHeight = -1;

    private List<OnResizeListener> resizeListeners;

    private int keyboardHeight = -1;

    /**
     * Bottom of the visible frame at the first layout pass, used as the keyboard-free reference.
     */
    protected int rootBottom = 0;

    protected boolean keyboardVisible = false;


    public SoftKeyboardSizeWatchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();

                        // r will be populated with the coordinates of your view that area still visible.
                        getWindowVisibleDisplayFrame(r);
                        if (rootBottom == 0)
                            rootBottom = r.bottom;
                        // For example, rootBottom 2000 and a frame bottom of 1200 give 800, which
                        // fires onKeyboardShown(800); back at 2000 the height is 0 and
                        // onKeyboardHidden fires.
                        keyboardHeight = rootBottom - r.bottom;
                        if (lastKeyboardHeight != -1) {
                            // Only a change fires listeners, so a new positive height, such as 800
                            // to 900, calls onKeyboardShown again, while repeated equal layouts
                            // stay silent.
                            if (keyboardHeight != lastKeyboardHeight) {
                                if (keyboardHeight > 0) {
                                    keyboardVisible = true;
                                    if (resizeListeners != null) {

                                        for(OnResizeListener listener: resizeListeners){
                                            listener.onKeyboardShown(keyboardHeight);
                                        }
                                    }
                                } else {
                                    keyboardVisible = false;
                                    if (resizeListeners != null) {
                                        for(OnResizeListener listener: resizeListeners){
                                            listener.onKeyboardHidden();
                                        }
                                    }
                                }
                            }
                        }
                        lastKeyboardHeight = keyboardHeight;
                    }
                });
    }

    public interface OnResizeListener {
        void onKeyboardShown(int keyboardSize);

        void onKeyboardHidden();
    }

    /**
     * Add on resize listener.
     * 添加监听键盘隐藏与显示的监听接口
     * @param onResizeListener the on resize listener
     */
    public void addOnResizeListener(OnResizeListener onResizeListener) {
        // The list is created on first use, and a listener added twice is called twice.
        if (resizeListeners == null) {
            resizeListeners = new ArrayList<>();
        }
        resizeListeners.add(onResizeListener);
    }
}
