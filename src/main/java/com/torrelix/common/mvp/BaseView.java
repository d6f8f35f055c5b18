package com.torrelix.common.mvp;

/** A screen a presenter reports to. */
public interface BaseView {
}
