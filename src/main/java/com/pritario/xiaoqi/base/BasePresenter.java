package com.pritario.xiaoqi.base;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import com.uber.autodispose.ScopeProvider;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

/**
 * Presenter bound to a view. Its scope provider ends subscriptions when the view's lifecycle is
 * destroyed. Java, so that Kotlin callers may use both view and getView().
 */
public class BasePresenter<V> {
    private final V view;
    private ScopeProvider scopeProvider;

    public BasePresenter(V view) {
        this.view = view;
    }

    public BasePresenter() {
        this(null);
    }

    public V getView() {
        return view;
    }

    public ScopeProvider getScopeProvider() {
        if (scopeProvider == null) {
            Lifecycle lifecycle = null;
            if (view instanceof LifecycleOwner) {
                lifecycle = ((LifecycleOwner) view).getLifecycle();
            } else if (view instanceof LifecycleHost) {
                lifecycle = ((LifecycleHost<?>) view).getLifecycle();
            }
            scopeProvider = lifecycle == null ? ScopeProvider.UNBOUND
                    : AndroidLifecycleScopeProvider.from(lifecycle, Lifecycle.Event.ON_DESTROY);
        }
        return scopeProvider;
    }

    public ScopeProvider getProvider() {
        return getScopeProvider();
    }

    public ScopeProvider provider() {
        return getScopeProvider();
    }
}
