package com.pritario.xiaoqi.base;

import android.os.Bundle;
import android.view.View;

/**
 * A tab of the main screen: initView2 runs after initViews, and the main screen asks the shown
 * tab to loadData when it is re-selected.
 */
public abstract class BaseHomeFragment<P extends BasePresenter<?>> extends BaseFragment<P> {

    public void initView2(View view) {
    }

    public void loadData(long requestCode) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView2(view);
    }
}
