package app.cache;

import java.lang.ref.WeakReference;

public abstract class ReferenceHolder<V extends CacheValue> {
    public V value;
    /** The same view as value: the presenters read it under this name. */
    public V view;
    public WeakReference<V> ref;

    public void setValue(V value) {
        this.value = value;
        this.view = value;
        ref = new WeakReference<>(this.value);
    }

    public void clear() {
        if (ref != null) {
            ref.clear();
            ref = null;
        }
        value = null;
        view = null;
    }
}
