/*
 * Creates a presenter and a view through two factory methods and attaches them before
 * BaseActivity's onCreate, so the initialization hooks can use mPresenter; detach runs after the
 * base teardown.
 */
package com.selvovel.android.library.ui.base;

import android.os.Bundle;

public abstract class MVPBaseActivity<V,P extends MVPBasePresenter<V>> extends BaseActivity {
    public P mPresenter;//Presenter
    public V mView;//view

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mPresenter=createPresenter();
        mView=createView();
        mPresenter.attachView(mView);
        super.onCreate(savedInstanceState);
    }

    public abstract P createPresenter();

    public abstract V createView();

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

}
