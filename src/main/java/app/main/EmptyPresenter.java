/*
 * Presenter with no behaviour of its own, holding a plain CacheValue reference.
 */
package app.main;

import app.cache.CacheValue;
import app.cache.ReferenceHolder;

public class EmptyPresenter extends ReferenceHolder<CacheValue> {
}
