/*
 * Runs onCreate in a fixed order. initParam comes first. The window is then made immersive and the
 * layout is set. Next the presenter is created and the EventBus registration is made. The hooks
 * initWidgets, initView, initAll and initData run last, in that order. onDestroy undoes the
 * registration and hides the loading dialog, so subclasses override hooks rather than onCreate.
 */
package com.pritario.xiaoqi.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import androidx.appcompat.app.AppCompatActivity;
import com.pritario.xiaoqi.utils.StatusBarUtil;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's screens: sets the layout from getLayoutId(), creates the presenter, runs the
 * init hooks and receives BaseEvents from the default EventBus in onEvent.
 */
public abstract class BaseActivity<P extends BasePresenter<?>> extends AppCompatActivity {
    /**
     * Null unless a subclass overrides createPresenter; assigned only after the layout is set.
     */
    protected P mPresenter;
    /**
     * Created by the first showLoading(true) and reused by later calls.
     */
    private Dialog loadingDialog;

    protected abstract int getLayoutId();

    protected P createPresenter() {
        return null;
    }

    public P getPresenter() {
        return mPresenter;
    }

    public Context getContext() {
        return this;
    }

    /**
     * A subclass returns false to keep the system's status bar colour.
     */
    protected boolean isImmersionEnabled() {
        return true;
    }

    public void initParam() {
    }

    protected void initWidgets(Bundle savedInstanceState) {
    }

    protected void initAll(Bundle savedInstanceState) {
    }

    protected void initView(Bundle savedInstanceState) {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so no views exist yet here.
        initParam();
        if (isImmersionEnabled()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(getLayoutId());
        mPresenter = createPresenter();
        // EventBus throws if a subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initWidgets(savedInstanceState);
        initView(savedInstanceState);
        initAll(savedInstanceState);
        initData(savedInstanceState);
    }

    /**
     * Subclasses override this to react to events; EventBus delivers them on the main thread
     * whatever thread posted them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEvent event) {
    }

    /** A transparent status bar, with dark icons when dark is true. */
    public void setTransparentStatusBar(boolean dark) {
        StatusBarUtil.makeStatusBarTransparent(getWindow());
        StatusBarUtil.setStatusBarDarkIcons(getWindow(), dark);
    }

    public boolean isActivityDead() {
        // True once the activity is finishing or destroyed, so late callbacks can skip UI work.
        return isFinishing() || isDestroyed();
    }

    public void showLoading(boolean show) {
        if (show) {
            if (loadingDialog == null) {
                loadingDialog = new Dialog(this);
                loadingDialog.setContentView(new ProgressBar(this));
                loadingDialog.setCancelable(false);
            }
            // Showing a dialog on a finishing activity's window can fail, so it is skipped then.
            if (!isFinishing()) loadingDialog.show();
        } else if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Dismissing here keeps the dialog from outliving the activity's window.
        showLoading(false);
        super.onDestroy();
    }
}
