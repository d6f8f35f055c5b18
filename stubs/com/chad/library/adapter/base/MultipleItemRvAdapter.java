/* STAND-IN for BaseRecyclerViewAdapterHelper 2.x (not served by a registry): rows bound by the provider registered for each item's view type. */
package com.chad.library.adapter.base;

import android.util.SparseArray;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import java.util.List;

public abstract class MultipleItemRvAdapter<T, V extends BaseViewHolder> extends BaseQuickAdapter<T, V> {

    public static class ProviderDelegate {
        final SparseArray<BaseItemProvider> providers = new SparseArray<>();

        public void registerProvider(BaseItemProvider provider) {
            providers.put(provider.viewType(), provider);
        }
    }

    protected ProviderDelegate mProviderDelegate;

    public MultipleItemRvAdapter(List<T> data) {
        super(data);
    }

    protected abstract int getViewType(T t);

    public abstract void registerItemProvider();

    public void finishInitialize() {
        mProviderDelegate = new ProviderDelegate();
        registerItemProvider();
    }

    @Override
    protected int getDefItemViewType(int position) {
        return getViewType(mData.get(position));
    }

    @Override
    protected int getLayoutId(int viewType) {
        return mProviderDelegate.providers.get(viewType).layout();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void convert(V helper, T item) {
        // Only convert is routed to the provider here; the library also forwards row clicks and
        // long clicks to the provider's onClick and onLongClick.
        BaseItemProvider provider = mProviderDelegate.providers.get(helper.getItemViewType());
        provider.mContext = helper.itemView.getContext();
        provider.convert(helper, item, helper.getLayoutPosition() - getHeaderLayoutCount());
    }
}
