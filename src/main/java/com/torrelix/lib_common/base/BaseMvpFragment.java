/*
 * MVP base fragment in which BaseFragment's initPresenter step creates the presenter through
 * createPresenter and attaches this fragment as its view. onResume attaches it again, and
 * onDestroy detaches it after the base teardown.
 */
package com.torrelix.lib_common.base;

import com.torrelix.common.mvp.BasePresenter;
import com.torrelix.common.mvp.BaseView;

/**
 * @desc: MVPFragment基类
 */
public abstract class BaseMvpFragment<P extends BasePresenter> extends BaseFragment implements BaseView {

    protected P presenter;

    protected abstract P createPresenter();

    @Override
    protected void initPresenter() {
        super.initPresenter();
        presenter = createPresenter();
        presenter.attachView(this);
    }


    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            presenter.detachView();
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.attachView(this);
    }

}
