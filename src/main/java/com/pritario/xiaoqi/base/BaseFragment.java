/*
 * The presenter and the EventBus registration begin in onCreate and end in onDestroy, so they
 * outlive view recreation. The view is inflated in onCreateView. The hooks initViews, initAll and
 * initView then run in that order from onViewCreated. showLoading borrows the hosting
 * BaseActivity's dialog rather than keeping one.
 */
package com.pritario.xiaoqi.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's fragments: inflates getLayoutId(..), creates the presenter, runs the init
 * hooks and receives BaseEvents from the default EventBus in onEvent.
 */
public abstract class BaseFragment<P extends BasePresenter<?>> extends LifecycleFragment {
    protected P mPresenter;
    /**
     * Set in onAttach to the host context, and replaced on a later attach.
     */
    protected Context mContext;

    /**
     * Receives the saved state so a subclass may choose its layout from it.
     */
    protected abstract int getLayoutId(Bundle savedInstanceState);

    protected P createPresenter() {
        return null;
    }

    public P getPresenter() {
        return mPresenter;
    }

    protected void initViews(View view, Bundle savedInstanceState) {
    }

    protected void initAll(View view, Bundle savedInstanceState) {
    }

    protected void initView(View view, Bundle savedInstanceState) {
    }

    protected void clearViews() {
    }

    public Context requireAppContext() {
        return requireContext().getApplicationContext();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(savedInstanceState), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view, savedInstanceState);
        initAll(view, savedInstanceState);
        initView(view, savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEvent event) {
    }

    public void showLoading(boolean show) {
        // Does nothing when the host is not a BaseActivity or the fragment is detached, since
        // getActivity() is then null and instanceof fails.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity<?>) getActivity()).showLoading(show);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered here rather than in onDestroyView, pairing with the registration in
        // onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
