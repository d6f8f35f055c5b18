/*
 * Base activity that owns one presenter of type P. initPresenter, run from BaseActivity.onCreate,
 * creates it once through createPresenter and hands it this activity. onResume hands it the
 * activity again, and onDestroy clears it after BaseActivity's cleanup.
 */
package com.torrelix.lib_common.ui.activity;

import app.cache.CacheValue;
import app.cache.ReferenceHolder;

public abstract class BaseMvpActivity<P extends ReferenceHolder> extends BaseActivity implements CacheValue {

    public P presenter;

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.setValue(this);
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        if (presenter == null) {
            presenter = createPresenter();
        }
        presenter.setValue(this);
    }

    /**
     * Called only when presenter is still null at initPresenter, so a subclass that assigns
     * presenter earlier keeps its own.
     */
    public abstract P createPresenter();
}
