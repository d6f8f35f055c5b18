package app.cache;

import java.lang.ref.WeakReference;

public abstract class ReferenceHolder<V extends CacheValue> {
    public V value;
    public WeakReference<V> ref;

    public void setValue(V value) {
        this.value = value;
        ref = new WeakReference<>(this.value);
    }

    public void clear() {
        if (ref != null) {
            ref.clear();
            ref = null;
        }
    }
}
