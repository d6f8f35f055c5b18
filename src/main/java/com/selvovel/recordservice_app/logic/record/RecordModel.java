package com.selvovel.recordservice_app.logic.record;

/** The record screen's model part, kept by its presenter. */
public class RecordModel {
    public final RecordPresenter presenter;

    public RecordModel(RecordPresenter presenter) {
        this.presenter = presenter;
    }
}
