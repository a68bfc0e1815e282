package com.selroria.edu.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * A fragment that loads its data only once it is first shown to the user (as a pager page), through
 * lazyLoad. isDataLoaded tells whether that first load has run.
 */
public abstract class BaseVisibleFragment extends BaseFragment {

    protected boolean isDataLoaded = false;
    private boolean isViewCreated = false;

    protected abstract void lazyLoad();

    @Override
    protected void initData() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        loadIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        loadIfVisible();
    }

    @Override
    public void onDestroyView() {
        isViewCreated = false;
        isDataLoaded = false;
        super.onDestroyView();
    }

    private void loadIfVisible() {
        if (isViewCreated && getUserVisibleHint() && !isDataLoaded) {
            isDataLoaded = true;
            lazyLoad();
        }
    }
}
