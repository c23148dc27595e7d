/*
 * Resizes an activity's content view when the soft keyboard opens or closes. It watches global
 * layout passes and compares the window's visible frame with the root view's height. The
 * constructor registers the listener and keeps the layout params that adjustHeight later edits.
 * The first layout pass records the baseline height that is restored when the keyboard closes.
 * assist is the only entry point, and the content frame must already have a child.
 */
package app.web;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.pritario.xiaoqi.utils.ScreenUtils;

/**
 * 适配键盘
 */
public class KeyboardAdjuster {
    private View contentView;// 目标view, 通过android.R.id.content的getChildAt(0)得到
    private FrameLayout.LayoutParams contentParams;// contentView的params, 便于重绘时设置
    private int statusBarHeight;// 状态栏高度, 单位像素

    private int lastDisplayHeight;// 上一次可见视图区域的高度
    private int keyboardHeight;// 首次布局时记录的内容高度, 键盘收起时恢复为该高度

    /**
     * Stays true until the first layout pass has stored the baseline height in keyboardHeight.
     */
    private boolean pendingResize = true;
    private boolean fullScreen;// 是否全屏

    /**
     * @param activity  the activity
     * @param fullScreen is full screen
     */
    private KeyboardAdjuster(final Activity activity, boolean fullScreen) {
        this.fullScreen = fullScreen;
        statusBarHeight = ScreenUtils.getStatusBarHeight();
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isPendingResize()) {
                    //记录首次布局时的高度
                    setKeyboardHeight(getContentView().getHeight());
                    setPendingResize(false);
                }
                adjustHeight();
            }
        });
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    /**
     * get visible frame height
     *
     * @return the visible frame height
     */
    private int getVisibleFrameHeight() {
        Rect rect = new Rect();
        // 获取当前页面窗口的显示范围
        contentView.getWindowVisibleDisplayFrame(rect);
        return (rect.bottom - rect.top);//返回的是可见区域的高度
    }

    private void adjustHeight() {
        int usableHeight = getVisibleFrameHeight();
        // Acts only when the visible height has changed, so repeated layout passes with the same
        // frame do not request layout again.
        if (usableHeight != lastDisplayHeight) {//根据可见区域的高度变化适配
            // 根视图高度
            int rootViewHeight = contentView.getRootView().getHeight();
            // 根视图高度与可见区域高度之差
            int heightDifference = rootViewHeight - usableHeight;
            // Example: root 1920 and visible 1000 give a difference of 920, which is more than
            // 480, so the keyboard counts as open. Outside full screen the height becomes 1920 -
            // 920 + statusBarHeight, which is the visible height plus the status bar.
            if (heightDifference > (rootViewHeight / 4)) {
                // 如果高度差超过屏幕的四分之一则认为键盘弹出了；当键盘弹出的时候，减少内容的高度，
                // 这样键盘弹出的时候就相当于把界面整体上顶，使用户仍然可看到 UI 的全貌
                if (fullScreen) {
                    contentParams.height = rootViewHeight - heightDifference;
                } else {
                    // Adds back statusBarHeight, which the visible frame's top-to-bottom height
                    // leaves out while the status bar is shown.
                    contentParams.height = rootViewHeight - heightDifference + statusBarHeight;
                }
            } else {
                // 键盘收起的时候，就把内容的高度恢复为首次布局时的高度
                contentParams.height = keyboardHeight;
            }
            contentView.requestLayout();//重绘
            // Remembered so that the next pass can tell whether the visible frame changed.
            lastDisplayHeight = usableHeight;
        }
    }

    private void setPendingResize(boolean pendingResize) {
        this.pendingResize = pendingResize;
    }


    private boolean isPendingResize() {
        return pendingResize;
    }

    private View getContentView() {
        return contentView;
    }

    private void setKeyboardHeight(int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
    }

    public static void assist(final Activity activity, boolean fullScreen) {
        // Nothing is returned; the instance is reachable only through the layout listener it
        // registers.
        new KeyboardAdjuster(activity, fullScreen);
    }
}
