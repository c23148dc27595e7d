/*
 * Builds and shows a configurable prompt dialog. Builder fills a Params object, and build()
 * inflates the default layout when no custom view was given, sets it as content and hands the
 * Params to a new dialog. When the dialog is first created, onCreate binds the child views by id
 * and copies texts, colors, backgrounds and listeners from Params onto them. It then starts the
 * enter animation and, if asked, makes the status bar transparent. Button, close, content and
 * outer-area clicks go through small handlers that call the caller's listener first and then
 * decide whether to dismiss.
 */
package com.pritario.xiaoqi.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.GravityInt;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

import com.netease.yunxin.kit.chatkit.ui.R;
import com.pritario.xiaoqi.utils.StatusBarUtil;
import com.pritario.xiaoqi.utils.ViewAnimator;

public class CommonDialog extends AppCompatDialog {

    /**
     * Child views are looked up in bindViews, and each stays null when the layout has no view with
     * that id, which is why applyParams checks most of them before use.
     */
    private ImageView ivClose;

    private TextView titleView;

    private TextView messageView;

    private TextView cancelButton;

    private TextView confirmButton;

    private TextView secondaryButton;

    private View singleButtonView;

    /**
     * This view is shown, and singleButtonView hidden, only when swapButtonLayout is set;
     * otherwise the layout's own visibility stands.
     */
    private View doubleButtonView;

    /**
     * This is the visible card and the view animated in. It has its own click listener, so taps
     * inside it are consumed there and do not reach the outer customView listener.
     */
    private ViewGroup contentContainer;

    private View bottomView;

    /**
     * The close icon dismisses whatever dismissOnClick says, after the optional close listener has
     * run.
     */
    private void onCloseClick(Params params, View view) {
        if (params.onCloseListener != null) {
            params.onCloseListener.onClick(view);
        }
        dismiss();
    }

    private void onConfirmClick(Params params, View view) {
        if (params.onConfirmListener != null) {
            params.onConfirmListener.onClick(view);
        }
        if (params.dismissOnClick) {
            dismiss();
        }
    }

    /**
     * The secondary button reports to the same onConfirmListener as the confirm button, so a
     * listener that must tell them apart has to check the clicked view.
     */
    private void onSecondaryClick(Params params, View view) {
        if (params.onConfirmListener != null) {
            params.onConfirmListener.onClick(view);
        }
        if (params.dismissOnClick) {
            dismiss();
        }
    }
    private void onCancelClick(Params params, View view) {
        if (params.onCancelListener != null) {
            params.onCancelListener.onClick(view);
        }
        if (params.dismissOnClick) {
            dismiss();
        }
    }
    /**
     * Content taps only notify the listener and never dismiss; the method is static because it
     * touches no dialog state.
     */
    private static void onContentClick(Params params, View view) {
        if(params.onContentClickListener != null) {
            params.onContentClickListener.onClick(view);
        }
    }
    /**
     * Handles taps on the custom view outside the content card. With cancelableOnClick false the
     * tap is ignored entirely, listener included; otherwise the listener runs and the dialog
     * closes.
     */
    private void onBottomClick(Params params, View view) {
        if (!params.cancelableOnClick) {
            return;
        }
        if(params.onBottomClickListener != null) {
            params.onBottomClickListener.onClick(view);
        }
        dismiss();
    }

    /**
     * Runs after the content is set, so the window exists. Because immersiveStatusBar defaults to
     * true, the status bar is made transparent with dark icons unless the flag is false.
     */
    private void applyWindowStyle(Params params) {
        if (!params.immersiveStatusBar) {
            return;
        }
        Window window = getWindow();
        StatusBarUtil.makeStatusBarTransparent(window);
        StatusBarUtil.setStatusBarDarkIcons(window, true);
    }

    /**
     * Looks up each child view by id in the given root, using ids from two different R classes;
     * any missing id leaves its field null.
     */
    protected void bindViews(View customView) {
        ivClose = customView.findViewById(R.id.iv_close);
        titleView = customView.findViewById(R.id.tvTitle);
        messageView = customView.findViewById(R.id.tvMessage);
        cancelButton = customView.findViewById(com.netease.yunxin.kit.conversationkit.ui.R.id.tvCancel);
        confirmButton = customView.findViewById(R.id.tvConfirm);
        secondaryButton = customView.findViewById(R.id.tvSecondary);
        singleButtonView = customView.findViewById(R.id.singleButtonLayout);
        doubleButtonView = customView.findViewById(R.id.doubleButtonLayout);
        contentContainer = customView.findViewById(R.id.layout_root);
        bottomView = customView.findViewById(R.id.tvBottom);
    }

    /**
     * params must already be set through setParams, as build() does, because binding and applying
     * both read it. Views are filled in before the enter animation is queued, so it measures the
     * final texts and visibility.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews(params.customView);
        applyParams(params);
        ViewAnimator.INSTANCE.playEnterWhenMeasured(contentContainer, bottomView);
        applyWindowStyle(params);
    }
    /**
     * Copies Params onto the bound views. Each text follows the same precedence: a non-empty
     * CharSequence wins, then a non-zero string resource, then a built-in fallback; for example,
     * confirmText null and confirmTextRes 0 give the fallback confirm label. A value of 0 in any
     * color, background or gravity field means it was not set.
     */
    protected void applyParams(Params params) {
        if (params.showCloseButton) {
            ivClose.setVisibility(View.VISIBLE);
            ivClose.setOnClickListener(view -> onCloseClick(params,view));
        }
        if (cancelButton != null) {
            // cancelTextColor holds a color resource id, resolved here against the dialog's
            // context; 0 keeps the layout's color.
            if (params.cancelTextColor != 0) {
                cancelButton.setTextColor(ContextCompat.getColor(getContext(), params.cancelTextColor));
            }
            cancelButton.setText(
                    !TextUtils.isEmpty(params.cancelText)  ?   params.cancelText
                            :
                            params.cancelTextRes != 0 ? getContext().getString(params.cancelTextRes) : "取消"
            );
            // With no custom background the cancel button gets a stroked default drawable, and the
            // confirm button below gets a filled one.
            cancelButton.setBackgroundResource(
                    params.cancelBackgroundRes == 0 ? com.pritario.xiaoqi.R.drawable.stroke_39d9cd_r20 : params.cancelBackgroundRes
            );

        }
        if (confirmButton != null) {
            if (params.confirmTextColor != 0) {
                confirmButton.setTextColor(ContextCompat.getColor(getContext(), params.confirmTextColor));
            }
            confirmButton.setText(
                    !TextUtils.isEmpty(params.confirmText)  ?   params.confirmText
                    :
                    params.confirmTextRes != 0 ? getContext().getString(params.confirmTextRes) : "确定"
            );
            confirmButton.setBackgroundResource(
                    params.confirmBackgroundRes == 0 ? com.pritario.xiaoqi.R.drawable.shape_39d9cd_r20 : params.confirmBackgroundRes
            );
        }

        // The secondary button mirrors the confirm button's color and text but keeps its layout
        // background.
        if (secondaryButton != null) {
            if (params.confirmTextColor != 0) {
                secondaryButton.setTextColor(ContextCompat.getColor(getContext(), params.confirmTextColor));
            }
            secondaryButton.setText(
                    !TextUtils.isEmpty(params.confirmText)  ?   params.confirmText
                            :
                            params.confirmTextRes != 0 ? getContext().getString(params.confirmTextRes) : "确定"
            );
        }

        if (titleView != null) {
            titleView.setText(
                    !TextUtils.isEmpty(params.title)  ?   params.title
                            :
                            params.titleRes != 0 ? getContext().getString(params.titleRes) : "提示"
            );
        }

        // The message falls back to an empty string, so a dialog with neither message nor
        // messageRes collapses the message view below.
        if (messageView != null) {
            if (params.gravity != 0) {
                messageView.setGravity(params.gravity);
            }
            messageView.setText(
                    !TextUtils.isEmpty(params.message)  ?   params.message
                            :
                            params.messageRes != 0 ? getContext().getString(params.messageRes) : ""
            );
        }

        // A zero height removes an empty view's space, so no blank gap remains where the text
        // would be.
        if (titleView != null && TextUtils.isEmpty(titleView.getText()))
            titleView.setHeight(0);

        if (messageView != null && TextUtils.isEmpty(messageView.getText()))
            messageView.setHeight(0);

        if (params.swapButtonLayout) {
            if (singleButtonView != null) {
                singleButtonView.setVisibility(View.GONE);
            }
            if (doubleButtonView != null) {
                doubleButtonView.setVisibility(View.VISIBLE);
            }
        }
        if (confirmButton != null) {
            confirmButton.setOnClickListener(view -> onConfirmClick(params, view));
        }
        if (secondaryButton != null) {
            secondaryButton.setOnClickListener(view -> onSecondaryClick(params, view));
        }

        if (cancelButton != null) {
            cancelButton.setOnClickListener(view -> onCancelClick(params, view));
        }

        if (contentContainer != null){
            contentContainer.setOnClickListener(view -> {
                onContentClick(params, view);
            });
        }

        // The root view's listener catches taps outside the content card, which act as the
        // outer-area dismiss.
        params.customView.setOnClickListener(view -> {
            onBottomClick(params, view);
        });

        // cancelable defaults to true, which lets back and outside touches cancel as with any
        // dialog.
        setCancelable(Params.isCancelable(params));

        // With interceptKeys set, onDialogKey consumes every key, including back, and a caller's
        // onKeyListener is ignored; that listener is installed only otherwise.
        if (Params.hasKeyListener(params)) {
            setOnKeyListener((di, keyCode, event) -> onDialogKey(di, keyCode, event));
        } else if (params.onKeyListener != null) {
            setOnKeyListener(params.onKeyListener);
        }

        // Dismiss, show and cancel listeners are set only when present, leaving the platform
        // defaults in place otherwise.
        if (params.onDismissListener != null) {
            setOnDismissListener(params.onDismissListener);
        }

        if (params.onShowListener != null) {
            setOnShowListener(params.onShowListener);
        }

        if (params.onCancelListener2 != null) {
            setOnCancelListener(params.onCancelListener2);
        }
    }

    /**
     * titleView is bound in onCreate, so both title setters need the dialog to have been created,
     * for example after show().
     */
    @Override
    public void setTitle(int titleId) {
        titleView.setText(getContext().getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title == null ? "" : title);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Holds the configuration from the Builder that created this dialog; onCreate and every click
     * handler read it.
     */
    private Params params;

    protected void setParams(Params params) {
        this.params = params;
    }

    /**
     * The constructor is protected so that instances come from Builder.build(), which also
     * supplies params.
     */
    protected CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Holds everything the Builder collects. Its int fields are resource ids or gravity, where 0
     * means unset.
     */
    protected static class Params {
        protected Context context;

        private int themeResId;

        protected Params(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        CharSequence title;

        int titleRes;

        CharSequence message;

        int messageRes;

        CharSequence cancelText;

        int cancelTextRes;

        int cancelTextColor;

        int cancelBackgroundRes;

        CharSequence confirmText;

        int confirmTextRes;

        int gravity;

        int confirmTextColor;

        int confirmBackgroundRes;

        /**
         * Flag defaults are: immersive status bar on, close icon hidden, button clicks dismiss and
         * outer taps dismiss.
         */
        boolean immersiveStatusBar = true;

        boolean showCloseButton = false;

        boolean swapButtonLayout;

        boolean dismissOnClick = true;

        boolean cancelableOnClick = true;

        protected View customView;


        /**
         * These are per-view click callbacks, and each runs before any dismiss its handler
         * performs.
         */
        View.OnClickListener onCancelListener;

        View.OnClickListener onConfirmListener;

        View.OnClickListener onCloseListener;

        View.OnClickListener onContentClickListener;

        View.OnClickListener onBottomClickListener;

        private boolean cancelable = true;

        private boolean interceptKeys = false;

        DialogInterface.OnKeyListener onKeyListener;

        /**
         * These window-level callbacks are passed straight to the dialog. onCancelListener2 is the
         * DialogInterface cancel callback, distinct from the cancel button's onCancelListener.
         */
        DialogInterface.OnCancelListener onCancelListener2;

        DialogInterface.OnDismissListener onDismissListener;

        DialogInterface.OnShowListener onShowListener;


        /**
         * These static accessors let the dialog read the private flags and the theme.
         */
        static boolean isCancelable(Params params) {
            return params.cancelable;
        }

        static boolean hasKeyListener(Params params) {
            return params.interceptKeys;
        }

        static int getThemeResId(Params params) {
            return params.themeResId;
        }

    }

    /**
     * Each setter writes one Params field and returns this, and build() turns the collected values
     * into a dialog.
     */
    public static class Builder {

        protected Params params;

        /**
         * Uses the transparent base dialog style as the default theme.
         */
        public Builder(Context context) {
            this(context, com.pritario.xiaoqi.R.style.commons_base_style_dialog_transparent);
        }

        public Builder(Context context, @StyleRes int themeResId) {
            params = new Params(context, themeResId);
        }

        public Builder setOnConfirmListener(@Nullable View.OnClickListener onConfirmListener) {
            params.onConfirmListener = onConfirmListener;
            return this;
        }

        public Builder setTitle(CharSequence title){
            params.title=title;
            return this;
        }

        /**
         * setTitle2 and setContent below are aliases that delegate to setTitle and setMessage.
         */
        public Builder setTitle2(CharSequence title) {
            return setTitle(title);
        }

        public Builder setMessage(CharSequence message) {
            params.message = message;
            return this;
        }

        public Builder setContent(CharSequence message) {
            return setMessage(message);
        }

        public Builder setCancelText(CharSequence cancelText) {
            params.cancelText = cancelText;
            return this;
        }

        public Builder setConfirmText(CharSequence confirmText) {
            params.confirmText = confirmText;
            return this;
        }

        public Builder setCancelTextColor(@ColorRes int textColorRes) {
            params.cancelTextColor = textColorRes;
            return this;
        }

        public Builder setConfirmTextColor(@ColorRes int textColorRes) {
            params.confirmTextColor = textColorRes;
            return this;
        }

        public Builder setCancelBackgroundRes(@DrawableRes int res) {
            params.cancelBackgroundRes = res;
            return this;
        }

        public Builder setConfirmBackgroundRes(@DrawableRes int res) {
            params.confirmBackgroundRes = res;
            return this;
        }

        public Builder setCancelBackground(@DrawableRes int res) {
            return setCancelBackgroundRes(res);
        }

        public Builder setConfirmBackground(@DrawableRes int res) {
            return setConfirmBackgroundRes(res);
        }

        public Builder setGravity(@GravityInt int gravity) {
            params.gravity = gravity;
            return this;
        }


        public Builder setSwapButtonLayout(boolean value) {
            params.swapButtonLayout = value;
            return this;
        }

        /**
         * Inflates the default layout only when no custom view was supplied, then sets it as
         * content before handing over params. Binding the views waits until the dialog's onCreate.
         */
        public CommonDialog build() {
            if (params.customView == null) {
                params.customView = LayoutInflater
                        .from(params.context)
                        .inflate(com.pritario.xiaoqi.R.layout.commons_dialog, null, false);
            }

            CommonDialog dialog = new CommonDialog(params.context, Params.getThemeResId(params));
            dialog.setContentView(params.customView);
            dialog.setParams(params);
            return dialog;
        }

    }

    /**
     * Consumes every key event by returning true, so keys never reach the dialog's default
     * handling.
     */
    private static boolean onDialogKey(
            DialogInterface dialogInterface,
            int keyCode,
            KeyEvent keyEvent
    ) {
        return true;
    }
}
