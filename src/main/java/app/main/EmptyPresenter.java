package app.main;

import app.cache.ReferenceHolder;

public class EmptyPresenter extends ReferenceHolder<Object> {
}
