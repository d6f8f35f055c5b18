/*
 * Adds a presenter to BaseFragment: createPresenter runs inside initData, setValue hands the
 * presenter this fragment again on every resume, and clear releases it in onDestroy.
 */
package app.base;

import app.cache.CacheValue;
import app.cache.ReferenceHolder;

public abstract class BaseMvpFragment<P extends ReferenceHolder> extends BaseFragment implements CacheValue {

    public P presenter;

    @Override
    public void initData() {
        super.initData();
        presenter = createPresenter();
        //presenter绑定view
        presenter.setValue(this);
    }

    public abstract P createPresenter();

    @Override
    public void onDestroy() {
        // clear runs after super.onDestroy; an exception from either call is caught and dropped.
        try {
            super.onDestroy();
            presenter.clear();
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //view绑定presenter
        presenter.setValue(this);
    }


}
